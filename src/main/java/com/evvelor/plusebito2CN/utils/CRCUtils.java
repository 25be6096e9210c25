package com.evvelor.plusebito2CN.utils;

public class CRCUtils {

    private static final char Table_CRC8[]={

    };

    public static byte calCRC8(byte[] data){
        if(data==null || data.length==0)
        {
            return 0;
        }
        byte crc8 = 0; // 初始化
        for (int i=0 ; i < data.length-1; i++) //计算有用数据的校验值
        {
            crc8 = (byte) Table_CRC8[(data[i] ^ crc8) & 0xff];   //异或 查表
        }
        return crc8;
    }
}
