/*
 * Decodes a full recording buffer, a header followed by fixed-size records, into header fields
 * plus a list of O2Item objects, and offers reduced series for display. The header is read with
 * the same layout as in SleepData, except that the score and the drop count stay raw signed bytes.
 * Each getSimple* method cuts O2List into consecutive windows of step items and reduces each
 * window to one value: the lowest SpO2, the mean heart rate, the largest movement value, or
 * whether any item vibrated. Serialising an instance also writes O2List, so its O2Item elements
 * must be serialisable too.
 */
package com.evvelor.plusebito2CN.mesurement;

import static com.evvelor.plusebito2CN.mesurement.MesurementConstant.COMMONITEM_LEN;
import static com.evvelor.plusebito2CN.mesurement.MesurementConstant.O2ITEM_LEN;

import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SleepDataItem implements Serializable {
    /**
     * A fixed value, so Java serialisation does not derive one from the shape of the class.
     */
    private static final long serialVersionUID = 7489723040177818688L;

    private byte mFileVer;

    private byte mDeviceMode;

    /**
     * Epoch milliseconds in the JVM's default time zone.
     */
    private Long mStartTime;

    private int mSize;

    private int mRecordingTime;

    private int mSleepTime;

    private byte mAverageSPO2;

    private byte mLowestSPO2;

    private byte m3PercentODI;

    private byte m4PercentODI;

    private byte mPercentOfAsleepTime;

    private int mLowSPO2Time;

    private byte mDropTimes;

    /**
     * Raw header byte 25, not scaled or turned into text as it is in SleepData.
     */
    private byte mO2Score;

    private int mStepResult;

    /**
     * Null when the constructor rejected the buffer or after setO2List(null).
     */
    private ArrayList<O2Item> O2List;

    /**
     * Set only when parsing succeeds; stays null after the early return.
     */
    private byte[] buf;

    public SleepDataItem(byte[] buf) {
        // When the buffer is shorter than the header or the record area is not a multiple of 5,
        // the constructor returns early. Every field keeps its default, O2List stays null, and
        // all getSimple* methods return null.
        if (buf.length < COMMONITEM_LEN || (buf.length - COMMONITEM_LEN) % O2ITEM_LEN != 0) {
            SuperLogUtils.d("SleepDataItem length error!");
            return;
        }
        mFileVer = buf[0];
        mDeviceMode = buf[1];
        // Low byte first; the month on the next line is stored as 1 to 12 and shifted to
        // Calendar's 0-based months.
        int year = (buf[2] & 0xff) + ((buf[3] & 0xff) << 8);
        int month = (buf[4] & 0xff) - 1;
        int day = buf[5] & 0xff;
        int hourOfDay = buf[6] & 0xff;
        int minute = buf[7] & 0xff;
        int second = buf[8] & 0xff;
        Calendar calendar = new GregorianCalendar(year, month, day, hourOfDay, minute, second);
        mStartTime = calendar.getTime().getTime();
        // Joins four little-endian bytes; a set top bit in byte 12 makes the int negative.
        mSize = buf[9] & 0xff | (buf[10] & 0xff) << 8 | (buf[11] & 0xff) << 16 | (buf[12] & 0xff) << 24;
        mRecordingTime = buf[13] & 0xff | (buf[14] & 0xff) << 8;
        mSleepTime = buf[15] & 0xff | (buf[16] & 0xff) << 8;
        mAverageSPO2 = buf[17];
        mLowestSPO2 = buf[18];
        m3PercentODI = buf[19];
        m4PercentODI = buf[20];
        mPercentOfAsleepTime = buf[21];
        mLowSPO2Time = buf[22] & 0xff | (buf[23] & 0xff) << 8;
        // Unlike in SleepData, the drop count is kept signed, so a stored 200 reads back as -56.
        mDropTimes = buf[24];
        mO2Score = buf[25];
        mStepResult = buf[26] & 0xff | (buf[27] & 0xff) << 8 | (buf[28] & 0xff) << 16 | (buf[29] & 0xff) << 24;
        O2List = new ArrayList<O2Item>();
        // Exact, because the check above guarantees the record area is a whole multiple of
        // O2ITEM_LEN: 15 bytes after the header give 3 items.
        int o2ItemNum = (buf.length - COMMONITEM_LEN) / O2ITEM_LEN;
        for (int i = 0; i < o2ItemNum; i++) {
            byte[] temp = new byte[O2ITEM_LEN];
            System.arraycopy(buf, i * O2ITEM_LEN + COMMONITEM_LEN, temp, 0, O2ITEM_LEN);
            O2Item o2Item = new O2Item(temp);
            O2List.add(o2Item);
        }
        if (O2List.size() != o2ItemNum && O2List.size() != o2ItemNum * 2) {
            SuperLogUtils.d("O2List.size() != o2ItemNum----O2List size error!" + O2List.size() + "---" + o2ItemNum);
        }
        // Stored last, so getBuf returns null for a rejected buffer; it keeps the caller's array,
        // not a copy.
        this.buf = buf;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public byte getFileVer() {
        return mFileVer;
    }

    public void setFileVer(byte fileVer) {
        mFileVer = fileVer;
    }

    public byte getDeviceMode() {
        return mDeviceMode;
    }

    public void setDeviceMode(byte mDeviceMode) {
        this.mDeviceMode = mDeviceMode;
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

    public int getRecordingTime() {
        return mRecordingTime;
    }

    public void setRecordingTime(int mRecordingTime) {
        this.mRecordingTime = mRecordingTime;
    }

    public int getSleepTime() {
        return mSleepTime;
    }

    public void setSleepTime(int mSleepTime) {
        this.mSleepTime = mSleepTime;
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

    public byte getDropTimes() {
        return mDropTimes;
    }

    public void setDropTimes(byte mDropTimes) {
        this.mDropTimes = mDropTimes;
    }

    public byte getO2Score() {
        return mO2Score;
    }

    public void setO2Score(byte mO2Score) {
        this.mO2Score = mO2Score;
    }

    public int getStepResult() {
        return mStepResult;
    }

    public void setStepResult(int mStepResult) {
        this.mStepResult = mStepResult;
    }

    /**
     * Returns the live list, so changes made by the caller affect every getSimple* result.
     */
    public ArrayList<O2Item> getO2List() {
        return O2List;
    }

    /**
     * Each sample is the smallest SpO2 in its window, starting from 0xFF. sampleNum rounds down,
     * so a partial last window is dropped: 10 items with step 3 give 3 samples from items 0 to 8,
     * and fewer items than step give an empty list. Returns null when there is no list or step is
     * not positive.
     */
    public List<Integer> getSimpleSpO2List(int step) {
        if (O2List == null || step <= 0)
            return null;
        List<Integer> simpleSpo2List = new ArrayList<Integer>();
        int sampleNum = O2List.size() / step;
        for (int i = 0; i < sampleNum; i++) {
            int lowest = 0xFF;
            for (int j = 0; j < Math.min(step, O2List.size() - i * step); j++) {
                lowest = Math.min(lowest, O2List.get(i * step + j).getSPO2());
            }
            simpleSpo2List.add(lowest);
        }
        return simpleSpo2List;
    }

    /**
     * Averages the heart rate over the items in a window that are not 0xFFFF, using integer
     * division: values 60, 0xFFFF and 63 give (60 + 63) / 2 = 61. A window with no other value
     * yields 0xFFFF.
     */
    public List<Integer> getSimplePrList(int step) {
        if (O2List == null || step <= 0)
            return null;
        List<Integer> simplePrList = new ArrayList<Integer>();
        int sampleNum = O2List.size() / step;
        for (int i = 0; i < sampleNum; i++) {
            int average = 0;
            int availableNum = 0;
            for (int j = 0; j < Math.min(step, O2List.size() - i * step); j++) {
                // Items holding 0xFFFF are left out of both the sum and the count.
                if (O2List.get(i * step + j).getHR() != 0xFFFF) {
                    ++availableNum;
                    average += O2List.get(i * step + j).getHR();
                }
            }
            if (availableNum == 0)
                simplePrList.add(0xFFFF);
            else
                simplePrList.add(average / availableNum);
        }
        return simplePrList;
    }

    /**
     * Each sample is the largest movement value in its window; the windows and null cases follow
     * getSimpleSpO2List.
     */
    public List<Integer> getSimpleMovementList(int step) {
        if (O2List == null || step <= 0)
            return null;
        List<Integer> simpleMovementList = new ArrayList<Integer>();
        int sampleNum = O2List.size() / step;
        for (int i = 0; i < sampleNum; i++) {
            int lowest = -1;
            for (int j = 0; j < Math.min(step, O2List.size() - i * step); j++) {
                lowest = Math.max(lowest, O2List.get(i * step + j).getMovementValue());
            }
            simpleMovementList.add(lowest);
        }
        return simpleMovementList;
    }

    /**
     * Replaces the list used by every getSimple* method; buf and the header fields are not
     * updated.
     */
    public void setO2List(ArrayList<O2Item> o2List) {
        O2List = o2List;
    }

    /**
     * A window is true when at least one of its items reports vibrate; || stops calling isVibrate
     * once a true is found.
     */
    public List<Boolean> getSimpleVibrate(int step) {
        if (O2List == null || step <= 0)
            return null;
        List<Boolean> simpleVibrate = new ArrayList<Boolean>();
        int sampleNum = O2List.size() / step;
        for (int i = 0; i < sampleNum; i++) {
            Boolean vibrate = false;
            for (int j = 0; j < Math.min(step, O2List.size() - i * step); j++) {
                vibrate = vibrate || O2List.get(i * step + j).isVibrate();
            }
            simpleVibrate.add(vibrate);
        }
        return simpleVibrate;
    }

    /**
     * Null when the constructor returned early; otherwise the array that was passed in, not a
     * copy.
     */
    public byte[] getBuf() {
        return buf;
    }
}
