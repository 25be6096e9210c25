/*
 * Stateless helpers that format and parse times, durations, version strings, battery text, byte
 * arrays and MAC addresses. Date formatters are created fresh on each call, and most follow the
 * default locale. makeStartTimeString writes the 14-digit layout that fileNameToDate reads back,
 * and makeSetTimeString writes the layout that isSetTimeAvailable parses.
 */
package com.evvelor.plusebito2CN.utils;

import android.text.TextUtils;
import android.text.format.Time;

import com.landatia.sdk.ble.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class StringUtils
{
    /**
     * Accepts only a 14-character yyyyMMddHHmmss string; other lengths log a message and return
     * null, and non-digit text throws NumberFormatException.
     */
    public static Date fileNameToDate(String fileName)
    {
        int year, month, day, hour, minute, second;
        if (fileName.length() != 14)
        {
            SuperLogUtils.d("字符串错误！");
            return null;
        }
        else
        {
            year = Integer.valueOf(fileName.substring(0, 4));
            month = Integer.valueOf(fileName.substring(4, 6));
            day = Integer.valueOf(fileName.substring(6, 8));
            hour = Integer.valueOf(fileName.substring(8, 10));
            minute = Integer.valueOf(fileName.substring(10, 12));
            second = Integer.valueOf(fileName.substring(12, 14));
        }

        // Calendar months are zero-based, hence the minus one. The calendar is lenient, so an
        // out-of-range field such as month 13 rolls into the next year instead of failing.
        Calendar calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);

        return calendar.getTime();
    }

    public static String makeDateString(Date mDate)
    {
        SimpleDateFormat sDateFormat2;
        // Chinese locales get the suffix 日 after the day number; other locales show only the month
        // abbreviation and day.
        if (Locale.getDefault().getLanguage().equals("zh"))
        {
            sDateFormat2 = new SimpleDateFormat("MMM dd日", Locale.getDefault());
        }
        else
        {
            sDateFormat2 = new SimpleDateFormat("MMM dd", Locale.getDefault());
        }

        return sDateFormat2.format(mDate);
    }

    public static String makeDataDateString(Date mDate)
    {
        SimpleDateFormat sDateFormat1 = new SimpleDateFormat("EEE", Locale.getDefault());
        String week = sDateFormat1.format(mDate);
        SimpleDateFormat sDateFormat2;
        if (Locale.getDefault().getLanguage().equals("zh"))
        {
            sDateFormat2 = new SimpleDateFormat("MMM dd日", Locale.getDefault());
        }
        else
        {
            sDateFormat2 = new SimpleDateFormat("MMM dd", Locale.getDefault());
        }

        String day = sDateFormat2.format(mDate);

        // A comma with no space joins the weekday abbreviation to the same month-day form that
        // makeDateString gives.
        return week + "," + day;
    }

    public static String makeTimeString(Date startTime, Date endTime)
    {
        SimpleDateFormat sDateFormat1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time1 = sDateFormat1.format(startTime);

        SimpleDateFormat sDateFormat2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time2 = sDateFormat2.format(endTime);

        return time1 + "-" + time2;
    }

    /**
     * Keeps the seconds: 59 gives "0m59s" and 3725 gives "1h2m5s"; hours appear only from 3600
     * seconds up.
     */
    public static String makeSecondToMinute(int second)
    {
        int h, m, s;
        m = second / 60;
        s = second % 60;

        String timeString;
        if (m < 60)
        {
            timeString = m + "m" + s + "s";
        }
        else
        {
            h = m / 60;
            m = m % 60;
            timeString = h + "h" + m + "m" + s + "s";
        }
        return timeString;
    }

    /**
     * Drops the seconds: 119 gives "1m" and 3725 gives "1h2m".
     */
    public static String secondToMinute(int second)
    {
        int h, m;
        m = second / 60;

        String timeString;
        if (m < 60)
        {
            timeString = m + "m";
        }
        else
        {
            h = m / 60;
            m = m % 60;
            timeString = h + "h" + m + "m";
        }
        return timeString;
    }

    /**
     * Zero-padded HH:mm from the Date's local hour and minute; a long argument binds to the Long
     * overload instead, which gives the full date and time.
     */
    public static String makeTimeString(Date curTime)
    {
        String TimeStr = String.format("%02d", curTime.getHours());
        TimeStr += ":";
        TimeStr += String.format("%02d", curTime.getMinutes());

        return TimeStr;
    }


    /**
     * Returns true only when lastVersion is newer. Each part compares as an integer, and the next
     * part is reached only while the earlier parts match as text. For example, "1.2.10" against
     * "1.2.9" gives true, and "1.2.9" against "1.3.0" gives false. Null or empty input gives
     * false.
     */
    public static boolean isUpdateAvailable(String lastVersion, String curVersion)
    {
        boolean b = false;
        String[] last;
        String[] cur;
        if (lastVersion == null || lastVersion.length() == 0 || curVersion == null || curVersion.length() == 0)
        {
            return false;
        }

        last = lastVersion.split("\\.");
        cur = curVersion.split("\\.");
        SuperLogUtils.d(last.length + "");

        if (Integer.valueOf(last[0]) > Integer.valueOf(cur[0]))
        {
            b = true;
        }
        else if (last[0].equals(cur[0]))
        {
            if (Integer.valueOf(last[1]) > Integer.valueOf(cur[1]))
            {
                b = true;
            }
            else if (last[1].equals(cur[1]))
            {
                b = Integer.valueOf(last[2]) > Integer.valueOf(cur[2]);
            }
        }

        return b;
    }

    public static int getBAT(String curBAT)
    {
        // Drops the last character and parses the rest, e.g. "85%" gives 85; an empty string
        // throws.
        String BATVal = curBAT.substring(0, curBAT.length() - 1);
        return Integer.valueOf(BATVal);
    }

    public static boolean isSetTimeAvailable(String curTime)
    {
        Time date = new Time();
        date.setToNow();
        SuperLogUtils.d(date.toString() + "====");
        // The fixed offsets match the yyyy-MM-dd,HH:mm:ss layout of makeSetTimeString; shorter
        // input throws StringIndexOutOfBoundsException.
        int year = Integer.valueOf(curTime.substring(0, 4));
        int month = Integer.valueOf(curTime.substring(5, 7));
        int day = Integer.valueOf(curTime.substring(8, 10));
        int hour = Integer.valueOf(curTime.substring(11, 13));
        int minute = Integer.valueOf(curTime.substring(14, 16));
        int second = Integer.valueOf(curTime.substring(17, 19));

        // Time.month is zero-based, the parsed month is not
        if (date.year != year
                || date.month + 1 != month
                || date.monthDay != day
                || date.hour != hour
                || date.minute != minute)
        {
            // True when the year, month, day, hour or minute differs from the current local time.
            return true;
        }
        else
        {
            return false;
        }
    }

    public static String makeSetTimeString()
    {
        // No locale is passed here, unlike the other formatters, so the default-locale constructor
        // is used.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");

        String date = sDateFormat.format(new java.util.Date());

        SuperLogUtils.d(date);

        return date;
    }

    public static String makeTimeString(Long startTime)
    {
        Date mDate = new Date(startTime);

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.getDefault());

        return sDateFormat.format(mDate);
    }

    public static String makeStartTimeString(Long startTime)
    {
        Date mDate = new Date(startTime);

        // Writes the 14-digit layout that fileNameToDate reads back.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        return sDateFormat.format(mDate);
    }

    public static int makeBATVal(String curBAT)
    {
        // Same last-character strip and parse as getBAT.
        return Integer.valueOf(curBAT.substring(0, curBAT.length() - 1));
    }

    public static String byte2hex(byte[] b)
    {
        if (b == null)
        {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++)
        {
            // Each byte is masked to 0–255 and padded to two digits, e.g. {0x0A, -1} gives "0AFF";
            // an empty array gives an empty string.
            stmp = Integer.toHexString(b[n] & 0xFF);
            hs = hs + ((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return hs.toUpperCase();
    }

    public static String makeNewMacAddress(String macAddress)
    {
        LogUtils.d(macAddress + "========old address");
        // newMacAddress returns 12 digits without colons, so getMac puts the colons back; an
        // address ending EE:FF comes out ending EF:00.
        String tempMacAddress = newMacAddress(macAddress, 1);
        String newMacAddress = getMac(tempMacAddress);
        LogUtils.d(newMacAddress + "========new address");

        return newMacAddress;
    }

    // Treats the MAC address as a hex number and adds the given offset; the result keeps all 12
    // digits, leading zeros included
    private static String newMacAddress(String macAddress, int add)
    {
        // Colons are removed before the text is parsed as base 16; non-hex text throws
        // NumberFormatException.
        long value = Long.valueOf(macAddress.replace(":",""), 16);
        value += add;
        LogUtils.d(value + "newMacAddress");
        return String.format("%012X", value);
    }

    /**
     * Toggles the format: text with colons loses them, and text without them gets a colon after
     * every two characters. In that second case, input shorter than 12 characters throws and
     * longer input keeps only the first 12; null or empty input gives null.
     */
    public static String getMac(String mac)
    {
        if (TextUtils.isEmpty(mac))
        {
            return null;
        }
        else
        {
            if (mac.contains(":"))
            {
                return mac.replace(":", "");
            }
            String mArr[] = new String[6];
            for (int i = 0; i <= 5; i++)
            {
                mArr[i] = mac.substring(i * 2, i * 2 + 2);
            }
            String newMac = mArr[0];
            for (int i = 1; i < mArr.length; i++)
            {
                newMac = newMac + ":" + mArr[i];
            }
            return newMac;
        }
    }
}
