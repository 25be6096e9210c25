/*
 * Turns raw device bytes into non-negative numbers: one byte to 0–255, and a little-endian pair to
 * 0–65535, or to 0–32767 with the high byte's top bit dropped.
 */
package com.evvelor.plusebito2CN.utils;

public class NumUtils
{
    // little-endian: byteA is the low byte
    public static int bbToi(byte byteA, byte byteB)
    {
        return (0xff & byteA) + ((0xff & byteB) << 8);
    }

    public static short bbTos(byte byteA, byte byteB)
    {
        return (short) ((0xff & byteA) + ((0x7f & byteB) << 8));
    }

    public static int bToi(byte byteA)
    {
        return (0xff & byteA);
    }
}
