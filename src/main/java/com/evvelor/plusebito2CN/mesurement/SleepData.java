/*
 * Turns one sleep-recording file into a database row. The constructor decodes a fixed
 * little-endian header from the raw bytes into summary columns and keeps the records that follow
 * the header in o2DataBuf. For file version 3 the constructor rebuilds both buffers so that every
 * record appears twice, and dataBuf then holds the header plus this doubled record area.
 * getSleepDataItem re-parses dataBuf into a SleepDataItem, while getO2List slices o2DataBuf into
 * O2Item objects. Both therefore see the same records as long as the two buffers are not changed
 * separately through their setters.
 */
package com.evvelor.plusebito2CN.mesurement;

import static com.evvelor.plusebito2CN.mesurement.MesurementConstant.COMMONITEM_LEN;
import static com.evvelor.plusebito2CN.mesurement.MesurementConstant.O2ITEM_LEN;

import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "sleepData")
public class SleepData {
    @Column(name = "mId", autoGen = true, isId = true)
    private int mId;

    @Column(name = "mSN")
    private String mSN;

    @Column(name = "mFileName")
    private String mFileName;

    /**
     * Holds the full buffer as parsed, header followed by records; for version 3 files this is the
     * rebuilt, doubled copy and not the array that was passed in.
     */
    @Column(name = "dataBuf")
    private byte[] dataBuf;

    @Column(name = "mIsRead")
    private boolean mIsRead;

    @Column(name = "mFileVer")
    private byte mFileVer;

    @Column(name = "mDeviceMode")
    private byte mDeviceMode;

    /**
     * Start of the recording in epoch milliseconds, built from header bytes 2 to 8 in the JVM's
     * default time zone.
     */
    @Column(name = "mStartTime")
    private Long mStartTime;

    @Column(name = "mSize")
    private int mSize;

    @Column(name = "mRecordingTime")
    private int mRecordingTime;

    @Column(name = "mSleepTime")
    private int mSleepTime;

    @Column(name = "mAverageSPO2")
    private byte mAverageSPO2;

    @Column(name = "mLowestSPO2")
    private byte mLowestSPO2;

    @Column(name = "m3PercentODI")
    private byte m3PercentODI;

    @Column(name = "m4PercentODI")
    private byte m4PercentODI;

    @Column(name = "mPercentOfAsleepTime")
    private byte mPercentOfAsleepTime;

    @Column(name = "mLowSPO2Time")
    private int mLowSPO2Time;

    @Column(name = "mDropTimes")
    private int mDropTimes;

    /**
     * Text form of the score: header byte 25 times 0.1, or "--" when that byte is 0xff.
     */
    @Column(name = "mO2Score")
    private String mO2Score;

    @Column(name = "mStepResult")
    private int mStepResult;

    /**
     * Record area only, without the header; getO2List reads from here.
     */
    @Column(name = "o2DataBuf")
    private byte[] o2DataBuf;

    @Column(name = "mIsUploaded")
    private boolean mIsUploaded;

    @Column(name = "note")
    private String note;

    /**
     * The empty constructor lets the database layer create instances when it reads rows back.
     */
    public SleepData() {
    }

    // dataBuf: 前40字节为文件头，之后每5字节为一条血氧记录
    public SleepData(String sn, String fileName, byte[] dataBuf, boolean mIsRead) {
        // dataBuf must be at least COMMONITEM_LEN long, or the array size two lines below is
        // negative and the constructor throws NegativeArraySizeException; the header reads below
        // also go up to index 29.
        mSN = sn;
        mFileName = fileName;
        // Copies the records after the header; for most versions this copy becomes o2DataBuf
        // directly, and for version 3 it is the source that gets doubled.
        byte[] oldO2DataBuf = new byte[dataBuf.length - COMMONITEM_LEN];
        System.arraycopy(dataBuf, COMMONITEM_LEN, oldO2DataBuf, 0, dataBuf.length - COMMONITEM_LEN);
        // Assigned here and again in both branches below, so the value at the end of the
        // constructor is the one the branch chooses.
        this.dataBuf = dataBuf;
        this.mIsRead = mIsRead;
        mFileVer = dataBuf[0];
        SuperLogUtils.d("File version:" + mFileVer);
        mDeviceMode = dataBuf[1];
        // Low byte first, so bytes 0x34 and 0x12 give 0x1234.
        int year = (dataBuf[2] & 0xff) + ((dataBuf[3] & 0xff) << 8);
        // The header stores months as 1 to 12 while Calendar counts from 0, hence the minus one; a
        // stored 0 gives -1, which the lenient GregorianCalendar rolls back into December of the
        // previous year.
        int month = (dataBuf[4] & 0xff) - 1;
        int day = dataBuf[5] & 0xff;
        int hourOfDay = dataBuf[6] & 0xff;
        int minute = dataBuf[7] & 0xff;
        int second = dataBuf[8] & 0xff;
        Calendar calendar = new GregorianCalendar(year, month, day, hourOfDay, minute, second);
        mStartTime = calendar.getTime().getTime();
        // Joins four little-endian bytes with OR; when byte 12 has its top bit set the result is
        // negative, because mSize is a signed int.
        mSize = dataBuf[9] & 0xff | (dataBuf[10] & 0xff) << 8 | (dataBuf[11] & 0xff) << 16 | (dataBuf[12] & 0xff) << 24;
        // Two-byte little-endian value, so it ranges from 0 to 65535; mSleepTime and mLowSPO2Time
        // are read the same way.
        mRecordingTime = dataBuf[13] & 0xff | (dataBuf[14] & 0xff) << 8;
        mSleepTime = dataBuf[15] & 0xff | (dataBuf[16] & 0xff) << 8;
        // These five header bytes are kept as signed Java bytes, so a stored value above 127 reads
        // back negative from the getters.
        mAverageSPO2 = dataBuf[17];
        mLowestSPO2 = dataBuf[18];
        m3PercentODI = dataBuf[19];
        m4PercentODI = dataBuf[20];
        mPercentOfAsleepTime = dataBuf[21];
        mLowSPO2Time = dataBuf[22] & 0xff | (dataBuf[23] & 0xff) << 8;
        // Masked with 0xff, unlike the byte fields above, so the count stays within 0 to 255.
        mDropTimes = dataBuf[24] & 0xff;
        // A stored 90 gives 9.0 and mO2Score "9.0"; a stored 0xff is caught on the next line and
        // gives "--" instead.
        float score = (float) (dataBuf[25] * 0.1);
        mO2Score = dataBuf[25] == (byte) 0xff ? "--" : "" + score;
        // Joins four little-endian bytes the same way as mSize.
        mStepResult = dataBuf[26] & 0xff | (dataBuf[27] & 0xff) << 8 | (dataBuf[28] & 0xff) << 16 | (dataBuf[29] & 0xff) << 24;
        // Starts as an empty string rather than null, so callers reading the note always get a
        // string.
        note = "";
        // 版本3的文件：每条记录复制一次，数据长度加倍，文件头不变
        if (mFileVer == 0x03) {
            // Twice the record area: with three records of O2ITEM_LEN 5 bytes the area is 15 bytes
            // and this array is 30.
            o2DataBuf = new byte[(dataBuf.length - COMMONITEM_LEN) * 2];
            // Runs length / 10 times, once per source record, and writes into 10-byte slots; a
            // slot holds exactly two copies only when O2ITEM_LEN is 5, so records A, B, C become A
            // A B B C C.
            for (int i = 0; i < o2DataBuf.length / 10; i++) {
                byte[] tempByte = new byte[O2ITEM_LEN];
                // Takes the i-th record from the undoubled copy.
                System.arraycopy(oldO2DataBuf, i * O2ITEM_LEN, tempByte, 0, O2ITEM_LEN);
                // 转换规则，把5字节的波形数据扩展成10个字节
                System.arraycopy(tempByte, 0, o2DataBuf, i * 10, O2ITEM_LEN);
                // Places the second copy directly after the first inside the same slot.
                System.arraycopy(tempByte, 0, o2DataBuf, i * 10 + O2ITEM_LEN, O2ITEM_LEN);
            }
            // Builds the new full buffer from the original header followed by the doubled record
            // area, so a SleepDataItem built from it finds twice as many records.
            byte[] newDataBuf = new byte[(dataBuf.length - COMMONITEM_LEN) * 2 + COMMONITEM_LEN];
            System.arraycopy(dataBuf, 0, newDataBuf, 0, COMMONITEM_LEN);
            System.arraycopy(o2DataBuf, 0, newDataBuf, COMMONITEM_LEN, o2DataBuf.length);
            // From here on, getSleepDataItem and getDataBuf see the doubled layout; the caller's
            // array is not modified.
            this.dataBuf = newDataBuf;
        } else {
            // Other versions keep the caller's array itself, not a copy, so later changes to that
            // array show through getDataBuf.
            this.dataBuf = dataBuf;
            this.o2DataBuf = oldO2DataBuf;
        }
    }

    /**
     * Looks up the first O2Device row whose mSN equals this recording's serial number; any
     * DbException from the query passes to the caller.
     */
    public O2Device getO2Device(DbManager dbManager) throws DbException {
        return dbManager.selector(O2Device.class).where("mSN", "=", mSN).findFirst();
    }

    /**
     * Parses dataBuf again on each call and returns a new SleepDataItem; for version 3 it sees the
     * doubled records, and a buffer that is too short or misaligned yields an item with default
     * fields and a null list.
     */
    public SleepDataItem getSleepDataItem() {
        return new SleepDataItem(dataBuf);
    }

    /**
     * Requires o2DataBuf to be set; on a row whose buffer column is null this throws
     * NullPointerException.
     */
    public ArrayList<O2Item> getO2List() {
        ArrayList<O2Item> O2List = new ArrayList<O2Item>();
        // Integer division drops trailing bytes that do not fill a whole record: 23 bytes with
        // O2ITEM_LEN 5 yield 4 items.
        int o2ItemNum = o2DataBuf.length / O2ITEM_LEN;
        for (int i = 0; i < o2ItemNum; i++) {
            // Gives each O2Item its own copy of its bytes.
            byte[] temp = new byte[O2ITEM_LEN];
            System.arraycopy(o2DataBuf, i * O2ITEM_LEN, temp, 0, O2ITEM_LEN);
            O2Item o2Item = new O2Item(temp);
            O2List.add(o2Item);
        }
        if (O2List.size() != o2ItemNum) {
            SuperLogUtils.d("getO2List----O2List size error!");
        }
        return O2List;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getSN() {
        return mSN;
    }

    public void setSN(String sN) {
        mSN = sN;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this object.
     */
    public byte[] getDataBuf() {
        return dataBuf;
    }

    /**
     * Replaces only dataBuf; o2DataBuf and the parsed header fields stay as they were, so
     * getSleepDataItem and getO2List can then disagree.
     */
    public void setDataBuf(byte[] dataBuf) {
        this.dataBuf = dataBuf;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setRead(boolean isRead) {
        this.mIsRead = isRead;
    }

    public byte getDeviceMode() {
        return mDeviceMode;
    }

    public void setDeviceMode(byte mDeviceMode) {
        this.mDeviceMode = mDeviceMode;
    }

    public byte getFileVer() {
        return mFileVer;
    }

    public void setFileVer(byte fileVer) {
        mFileVer = fileVer;
    }

    public Long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int mSize) {
        this.mSize = mSize;
    }

    public int getSleepTime() {
        return mSleepTime;
    }

    public void setSleepTime(int mSleepTime) {
        this.mSleepTime = mSleepTime;
    }

    public int getRecordingTime() {
        return mRecordingTime;
    }

    public void setRecordingTime(int mRecordingTime) {
        this.mRecordingTime = mRecordingTime;
    }

    public byte getAverageSPO2() {
        return mAverageSPO2;
    }

    public void setAverageSPO2(byte mAverageSPO2) {
        this.mAverageSPO2 = mAverageSPO2;
    }

    public byte getLowestSPO2() {
        return mLowestSPO2;
    }

    public void setLowestSPO2(byte mLowestSPO2) {
        this.mLowestSPO2 = mLowestSPO2;
    }

    public byte getM3PercentODI() {
        return m3PercentODI;
    }

    public void setM3PercentODI(byte m3PercentODI) {
        this.m3PercentODI = m3PercentODI;
    }

    public byte getM4PercentODI() {
        return m4PercentODI;
    }

    public void setM4PercentODI(byte m4PercentODI) {
        this.m4PercentODI = m4PercentODI;
    }

    public byte getPercentOfAsleepTime() {
        return mPercentOfAsleepTime;
    }

    public void setPercentOfAsleepTime(byte mPercentOfAsleepTime) {
        this.mPercentOfAsleepTime = mPercentOfAsleepTime;
    }

    public int getLowSPO2Time() {
        return mLowSPO2Time;
    }

    public void setLowSPO2Time(int mLowSPO2Time) {
        this.mLowSPO2Time = mLowSPO2Time;
    }

    public int getDropTimes() {
        return mDropTimes;
    }

    /**
     * The byte is widened with its sign, so an argument above 127 becomes a negative count, unlike
     * the unsigned value the constructor reads.
     */
    public void setDropTimes(byte mDropTimes) {
        this.mDropTimes = mDropTimes;
    }

    public String getO2Score() {
        return mO2Score;
    }

    public void setO2Score(String mO2Score) {
        this.mO2Score = mO2Score;
    }

    public int getStepResult() {
        return mStepResult;
    }

    public void setStepResult(int mStepResult) {
        this.mStepResult = mStepResult;
    }

    public byte[] getO2DataBuf() {
        return o2DataBuf;
    }

    /**
     * Replaces only o2DataBuf, so only getO2List sees the change.
     */
    public void setO2DataBuf(byte[] o2DataBuf) {
        this.o2DataBuf = o2DataBuf;
    }

    public boolean isUploaded() {
        return mIsUploaded;
    }

    public void setUploaded(boolean isUploaded) {
        this.mIsUploaded = isUploaded;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // Prints both buffers in full, so the string grows with the length of the recording.
        return "SleepData{" +
                "mId=" + mId +
                ", mSN='" + mSN + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", dataBuf=" + Arrays.toString(dataBuf) +
                ", mIsRead=" + mIsRead +
                ", mIsUploaded=" + mIsUploaded +
                ", mFileVer=" + mFileVer +
                ", mDeviceMode=" + mDeviceMode +
                ", mStartTime=" + mStartTime +
                ", mSize=" + mSize +
                ", mRecordingTime=" + mRecordingTime +
                ", mSleepTime=" + mSleepTime +
                ", mAverageSPO2=" + mAverageSPO2 +
                ", mLowestSPO2=" + mLowestSPO2 +
                ", m3PercentODI=" + m3PercentODI +
                ", m4PercentODI=" + m4PercentODI +
                ", mPercentOfAsleepTime=" + mPercentOfAsleepTime +
                ", mLowSPO2Time=" + mLowSPO2Time +
                ", mDropTimes=" + mDropTimes +
                ", mO2Score='" + mO2Score + '\'' +
                ", mStepResult=" + mStepResult +
                ", o2DataBuf=" + Arrays.toString(o2DataBuf) +
                ", note='" + note + '\'' +
                '}';
    }
}
