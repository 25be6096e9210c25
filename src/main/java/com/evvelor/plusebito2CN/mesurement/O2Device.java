/*
 * Holds one device's information record, persisted by xUtils DbManager in the o2device table,
 * where mSN is the non-generated primary key and a unique index on mSN is created with the table.
 * decodeO2Device turns JSON text into an instance through the JSON constructor. That constructor
 * copies each string field, splits the comma-separated FileList into mFiles and mDeviceFiles, and
 * keeps its bytes in myFiles. decodeFileList repeats the same split for a bare string.
 * getSleepData uses the stored SN to fetch matching SleepData rows.
 */
package com.evvelor.plusebito2CN.mesurement;

import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * 设备信息类
 */
@Table(
        name = "o2device",
        onCreated = "CREATE UNIQUE INDEX index_name ON o2device(mSN)"
)
public class O2Device {
    /**
     * 生产地
     */
    @Column(name = "mRegion")
    private String mRegion;
    /**
     * 机器型号
     */
    @Column(name = "mModel")
    private String mModel;

    /**
     * 硬件版本
     */
    @Column(name = "mHardwareVer")
    private String mHardwareVer;

    /**
     * 软件版本
     */
    @Column(name = "mSoftwareVer")
    private String mSoftwareVer;

    /**
     * 单片机版本
     */
    @Column(name = "mBootloaderVer")
    private String mBootloaderVer;

    /**
     * SN码
     */
    @Column(isId = true, autoGen = false, name = "mSN")
    private String mSN;

    /**
     * 当前的时间
     */
    @Column(name = "mCurTIME")
    private String mCurTIME;
    /**
     * 当前的电量
     */
    @Column(name = "mCurBAT")
    private String mCurBAT;
    /**
     * 当前电池状态
     */
    @Column(name = "mCurBatState")
    private String mCurBatState;
    /**
     * 当前的阈值
     */
    @Column(name = "mCurOxiThr")
    private String mCurOxiThr;
    /**
     * 当前的马达等级
     */
    @Column(name = "mCurMotor")
    private String mCurMotor;
    /**
     * 当前的步数
     */
    @Column(name = "mCurPedtar")
    private String mCurPedtar;

    /**
     * 当前的模式
     */
    @Column(name = "mCurMode")
    private String mCurMode;
    /**
     * 当前的状态
     */
    @Column(name = "mCurState")
    private String mCurState = "1";

    /**
     * 设备存储的文件列表
     */
    @Column(name = "mFileList")
    private String mFileList;

    /**
     * 存储终端可识别的对象列表
     */
    @Column(name = "myFiles")
    private byte[] myFiles;
    /**
     * 终端保存的设备名字
     */
    @Column(name = "mDeviceName")
    private String mDeviceName;


    /**
     * 设备存储的文件列表
     */
    private String[] mDeviceFiles;
    /**
     * 设备存储的文件列表集合
     */
    private ArrayList<String> mFiles;
    private StringBuffer mFileName;
    public O2Device(){

    }

    /**
     * Selects every SleepData row whose mSN column equals this device's SN, so mSN must be set
     * first; any DbException goes to the caller.
     */
    public List<SleepData> getSleepData(DbManager db) throws DbException {
        return db.selector(SleepData.class).where("mSN", "=", mSN).findAll();
    }

    /**
     * 解析文件列表
     *
     * @param jsonObject
     * @param deviceName
     * @throws JSONException
     */
    public O2Device(JSONObject jsonObject, String deviceName) throws JSONException {
        // Each getString here throws JSONException when its key is absent, so all of these keys
        // are required and one missing key aborts construction.
        this.mRegion = jsonObject.getString("Region");
        this.mModel = jsonObject.getString("Model");
        this.mHardwareVer = jsonObject.getString("HardwareVer");
        this.mSoftwareVer = jsonObject.getString("SoftwareVer");
        this.mBootloaderVer = jsonObject.getString("BootloaderVer");
        this.mCurPedtar = jsonObject.getString("CurPedtar");
        this.mSN = jsonObject.getString("SN");
        this.mCurTIME = jsonObject.getString("CurTIME");
        this.mCurBAT = jsonObject.getString("CurBAT");
        this.mCurBatState = jsonObject.getString("CurBatState");
        this.mCurOxiThr = jsonObject.getString("CurOxiThr");
        this.mCurMotor = jsonObject.getString("CurMotor");
        this.mCurMode = jsonObject.getString("CurMode");
        this.mFileList = jsonObject.getString("FileList");
        // CurState alone is optional: any failure to read it is logged and mCurState keeps its
        // default "1".
        try {
            this.mCurState  = jsonObject.getString("CurState");
        }catch (Exception e){
            SuperLogUtils.d("数据解析SPCPVer时异常"+e.getMessage());
        }
        // Splits on commas one character at a time, adding a name only when a comma ends it.
        // "a.dat,b.dat," gives [a.dat, b.dat], and "a,,b," gives [a, "", b]. Text after the last
        // comma stays in mFileName and is not added.
        char[] mFile = this.mFileList.toCharArray();
        this.mFileName = new StringBuffer();
        //解析文件列表
        this.mFiles = new ArrayList<>();
        for (int i = 0; i < mFile.length; i++) {
            if (mFile[i] != ',') {
                mFileName.append(mFile[i]);
            } else {
                mFiles.add(mFileName.toString());
                mFileName.setLength(0);
            }
        }
        //名字保存到数组
        this.mDeviceFiles = new String[mFiles.size()];
        // Copies the list into an array of the same length; an empty FileList gives a zero-length
        // array.
        for (int i = 0; i < mFiles.size(); i++) {
            this.mDeviceFiles[i] = mFiles.get(i);
        }
        // Keeps the unsplit list as bytes in the platform default charset; these bytes are what
        // the myFiles column stores.
        this.myFiles = this.mFileList.getBytes();
        this.mDeviceName = deviceName;
    }

    /**
     * 解析设备信息
     *
     * @param O2Info
     */
    public static O2Device decodeO2Device(String O2Info,String deviceName) {
        // Returns null for null or empty input, and also when the text is not valid JSON or lacks
        // a required key, so callers must check for null.
        O2Device mO2Device = null;
        if (O2Info == null || O2Info.length() == 0)
            return mO2Device;

        try {
            mO2Device = new O2Device(new JSONObject(O2Info),deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
            SuperLogUtils.d("解析数据异常");
        }

        return mO2Device;
    }

    /**
     * 解析文件列表
     *
     * @param fileList
     * @return
     */
    public static String[] decodeFileList(String fileList) {
        // Performs the same split as the JSON constructor but with local state only. fileList must
        // be non-null. "x,y," returns {x, y}, while a string containing no comma returns an empty
        // array.
        char[] mFile = fileList.toCharArray();
        StringBuffer mFileName = new StringBuffer();
        //解析文件列表
        ArrayList<String> mFiles = new ArrayList<>();
        for (int i = 0; i < mFile.length; i++) {
            if (mFile[i] != ',') {
                mFileName.append(mFile[i]);
            } else {
                mFiles.add(mFileName.toString());
                mFileName.setLength(0);
            }
        }
        //名字保存到数组
        String[] mDeviceFiles = new String[mFiles.size()];
        for (int i = 0; i < mFiles.size(); i++) {
            mDeviceFiles[i] = mFiles.get(i);
        }
        return mDeviceFiles;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getHardwareVer() {
        return mHardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        mHardwareVer = hardwareVer;
    }

    public String getSoftwareVer() {
        return mSoftwareVer;
    }

    public void setSoftwareVer(String softwareVer) {
        mSoftwareVer = softwareVer;
    }


    public String getSN() {
        return mSN;
    }

    public void setSN(String SN) {
        mSN = SN;
    }

    public String getCurTIME() {
        return mCurTIME;
    }

    public void setCurBAT(String curBAT) {
        mCurBAT = curBAT;
    }

    public void setCurTIME(String curTIME) {
        mCurTIME = curTIME;
    }

    public String getCurBAT() {
        return mCurBAT;
    }

    public void setCurOxiThr(String curOxiThr) {
        mCurOxiThr = curOxiThr;
    }

    public String getCurOxiThr() {
        return mCurOxiThr;
    }

    public void setCurMotor(String curMotor) {
        mCurMotor = curMotor;
    }

    public String getCurMotor() {
        return mCurMotor;
    }

    /**
     * Replaces only the raw string; mFiles, mDeviceFiles and myFiles keep the values from the last
     * parse.
     */
    public void setFileList(String fileList) {
        mFileList = fileList;
    }

    /**
     * Does not update mDeviceFiles, so the list and the array can differ after this call.
     */
    public void setFiles(ArrayList<String> files) {
        mFiles = files;
    }

    public String getFileList() {
        return mFileList;
    }

    /**
     * Returns the held list itself, so changes made by the caller change this object.
     */
    public ArrayList<String> getFiles() {
        return mFiles;
    }

    public String getCurPedtar() {
        return mCurPedtar;
    }

    public void setCurPedtar(String curPedtar) {
        mCurPedtar = curPedtar;
    }

    public String[] getDeviceFiles() {
        return mDeviceFiles;
    }

    public void setDeviceFiles(String[] deviceFiles) {
        mDeviceFiles = deviceFiles;
    }

    public byte[] getMyFiles() {
        return myFiles;
    }

    public void setMyFiles(byte[] myFiles) {
        this.myFiles = myFiles;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getCurMode() {
        return mCurMode;
    }

    public void setCurMode(String curMode) {
        mCurMode = curMode;
    }

    public String getBootloaderVer() {
        return mBootloaderVer;
    }

    public void setBootloaderVer(String bootloaderVer) {
        mBootloaderVer = bootloaderVer;
    }

    public String getCurBatState() {
        return mCurBatState;
    }

    public void setCurBatState(String curBatState) {
        mCurBatState = curBatState;
    }

    public String getCurState() {
        return mCurState;
    }

    public void setCurState(String curState) {
        mCurState = curState;
    }

    @Override
    public String toString() {
        // Includes the fields without columns, and expands byte arrays with Arrays.toString.
        return "O2Device{" +
                "mRegion='" + mRegion + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mHardwareVer='" + mHardwareVer + '\'' +
                ", mSoftwareVer='" + mSoftwareVer + '\'' +
                ", mSN='" + mSN + '\'' +
                ", mCurTIME='" + mCurTIME + '\'' +
                ", mCurBAT='" + mCurBAT + '\'' +
                ", mCurOxiThr='" + mCurOxiThr + '\'' +
                ", mCurMotor='" + mCurMotor + '\'' +
                ", mCurPedtar='" + mCurPedtar + '\'' +
                ", mCurMode='" + mCurMode + '\'' +
                ", mFileList='" + mFileList + '\'' +
                ", myFiles=" + Arrays.toString(myFiles) +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceFiles=" + Arrays.toString(mDeviceFiles) +
                ", mFiles=" + mFiles +
                ", mFileName=" + mFileName +
                ", mCurState=" + mCurState +
                '}';
    }
}
