/*
 * Sorts sleep records with larger file-name numbers first by parsing each file name as a double. A
 * null or empty name counts as 0.0.
 */
package com.evvelor.plusebito2CN.tools;

import com.evvelor.plusebito2CN.mesurement.SleepData;

import java.util.Comparator;

public class ComparatorSleepData implements Comparator<SleepData>
{
    @Override
    public int compare(SleepData sleepData1, SleepData sleepData2) {
        double date1 = 0.0D;
        double date2 = 0.0D;

        // A name that is not numeric makes parseDouble throw out of compare.
        if ((sleepData1.getFileName() != null) && (!"".equals(sleepData1.getFileName()))) {
            date1 = Double.parseDouble(sleepData1.getFileName());
        }
        if ((sleepData2.getFileName() != null) && (!"".equals(sleepData2.getFileName()))) {
            date2 = Double.parseDouble(sleepData2.getFileName());
        }

        return date1 > date2 ? -1 : date1 < date2 ? 1 : 0;
    }
}
