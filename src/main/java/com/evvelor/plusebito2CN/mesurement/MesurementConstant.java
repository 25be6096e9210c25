package com.evvelor.plusebito2CN.mesurement;

/**
 * O2ITEM_LEN is 5 because HR takes two bytes. O2Item requires exactly that length.
 */
public class MesurementConstant {
    public static final int COMMONITEM_LEN = 40;

    /**
     * 0.SPO2 primary data / 原始脉象数据
     * 1.HR
     * 2.Move value
     * 3.Step increase / step decrease
     */
    public static final int O2ITEM_LEN = 5;
}
