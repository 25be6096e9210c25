/*
 * Turns one SleepData record into FHIR Observation JSON text, in a sleep form or a fitness form.
 * Both methods read the name, medical id and patient id from preferences, and key the record by
 * device serial, medical id and start time. They swap device marker values for "--" placeholders,
 * average heart rate over valid samples only, and hex-encode the raw O2 buffer. They splice
 * everything into a fixed text template, log it and return it. The fitness form also reads the
 * goal from the shared Constant.sO2Device, so that object must be set before it is called.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.Context;

import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.mesurement.O2Item;
import com.evvelor.plusebito2CN.mesurement.SleepData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils
{

    /**
     * Builds the sleep Observation as hand-concatenated JSON. Each value is spliced in as it is,
     * so every placeholder must already be valid JSON in its slot: numeric slots take a bare
     * number or the quoted string "--", while quoted slots take the bare text. The patient name
     * is quoted and escaped here.
     */
    public static String makeSleepModeData(Context context, SleepData sleepData)
    {
        // Only the name is escaped later; the ids are concatenated as they are, and Java
        // concatenation writes a null reference as the text null, so a null id would appear as
        // null in the output rather than fail.
        final String name = PreferenceUtils.readStrPreferences(context, "name");
        final String medical_id = PreferenceUtils.readStrPreferences(context, "medicalId");
        final String patient_id = PreferenceUtils.readStrPreferences(context, "patientId");

        // The identifier joins the serial, the medical id and a 14-digit yyyyMMddHHmmss start
        // stamp; for example, serial A1, id 7 and a start at 08:05:09 give A17, then the date
        // digits, then 080509.
        final String identiferVal = sleepData.getSN() + medical_id + StringUtils.makeStartTimeString(sleepData.getStartTime());

        // makeStartTimeString takes a Long, so getStartTime yields a long value and this call
        // binds to the Long overload of makeTimeString, giving yyyy-MM-dd,HH:mm:ss rather than the
        // HH:mm form of the Date overload.
        final String effectiveDateTime = StringUtils.makeTimeString(sleepData.getStartTime());

        String avSpo2;
        // -1 means there is no average; the quoted "--" is itself a JSON string, so the unquoted
        // numeric slot stays valid. Otherwise the int cast drops any fraction.
        if (sleepData.getAverageSPO2() == -1)
        {
            avSpo2 = "\"--\"";
        }
        else
        {
            avSpo2 = (int) sleepData.getAverageSPO2() + "";
        }

        String lowSpo2;
        // Same -1 marker and truncation as the average.
        if (sleepData.getLowestSPO2() == -1)
        {
            lowSpo2 = "\"--\"";
        }
        else
        {
            lowSpo2 = (int) sleepData.getLowestSPO2() + "";
        }

        String fourDrops;
        // Here the missing marker is 0xff (255), not -1; any other value is written as a bare
        // integer.
        if (sleepData.getM4PercentODI() == 0xff)
        {
            fourDrops = "\"--\"";
        }
        else
        {
            fourDrops = (int) sleepData.getM4PercentODI() + "";
        }

        String ninetyDuration;
        // This slot sits inside quotes in the template, so the placeholder is a bare "--", and a
        // valid value gets an s suffix, e.g. 120 becomes "120s".
        if (sleepData.getLowSPO2Time() == 0xff)
        {
            ninetyDuration = "--";
        }
        else
        {
            ninetyDuration = sleepData.getLowSPO2Time() + "s";
        }

        List<O2Item> o2ItemList = sleepData.getO2List();
        // Only samples whose heart rate is not 0xffff are added here, so this list's size is the
        // divisor and invalid samples neither add to the sum nor count.
        List<O2Item> newO2ItemList = new ArrayList<>();

        int HRSum = 0;

        // 0xffff marks an invalid heart rate sample
        for (O2Item o2Item : o2ItemList)
        {
            if (o2Item.getHR() != 0xffff)
            {
                newO2ItemList.add(o2Item);
                HRSum += o2Item.getHR();
            }
        }

        String avHR;
        if (newO2ItemList.size() != 0)
        {
            // Integer division truncates, e.g. rates 60 and 61 sum to 121 and give 60. An empty
            // list, including an empty O2 list, skips the division and writes the quoted
            // placeholder.
            avHR = (HRSum / newO2ItemList.size()) + "";
        }
        else
        {
            avHR = "\"--\"";
        }

        String sleepTime;
        // 0xffff marks a missing recording time; otherwise seconds become hours and minutes with
        // leftover seconds dropped, e.g. 3725 gives "1h2m". Either result goes in a quoted slot.
        if (sleepData.getRecordingTime() == 0xffff)
        {
            sleepTime = "--";
        }
        else
        {
            sleepTime = StringUtils.secondToMinute(sleepData.getRecordingTime());
        }

        // The score is stored in tenths, e.g. 87 becomes 8.7; the -1 check below tests the raw
        // value, so the scaled figure is written only when a score exists.
        float o2Score = (float) (sleepData.getSleepDataItem().getO2Score() * 0.1);

        String s;
        if (sleepData.getSleepDataItem().getO2Score() == -1)
        {
            s = "--";
        }
        else
        {
            s = o2Score + "";
        }

        // byte2hex throws IllegalArgumentException on a null buffer, so the whole build fails
        // without one; otherwise each byte becomes two uppercase hex digits.
        String SLEEP_III = StringUtils.byte2hex(sleepData.getO2DataBuf());

        // Only the name goes through JSONObject.quote; the serial, ids, times and hex text are
        // placed between quotes as they are, so any quote or backslash in them would break the
        // JSON.
        String sleepObservation =
                "{" +
                        "\"resourceType\":\"Observation\"," +
                        "\"id\":\"" + "sleep" + "\"," +
                        "\"identifier\":{\"system\":\"https://cloud.example/fhir\",\"value\":\"" + identiferVal + "\"}," +
                        "\"category\":{\"coding\": {\"system\":\"http://hl7.org/fhir/observation-category\",\"code\":\"" + "procedure" + "\",\"display\":\"" + "Procedure" + "\"}}," +
                        "\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160501" + "\",\"display\":\"" + "Sleep" + "\"}}," +
                        "\"effectiveDateTime\": \"" + effectiveDateTime + "\"," +
                        "\"subject\":{\"reference\":\"" + patient_id + "\",\"display\":" + JSONObject.quote(String.valueOf(name)) + "},\"device\":{\"sn\": \"" + sleepData.getSN() + "\",\"display\":\"" + "Check O2" + "\"}," +
                        "\"component\":" +
                        "[{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160501-1" + "\",\"display\":\"" + "Average SpO2" + "\"}},\"valueQuantity\":{\"value\":" + avSpo2 + ",\"unit\":\"" + "%" + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + "%" + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160501-2" + "\",\"display\":\"" + "Lowest SpO2" + "\"}},\"valueQuantity\":{\"value\":" + lowSpo2 + ",\"unit\":\"" + "%" + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + "%" + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\": \"" + "160501-9" + "\",\"display\":\"" + "4% Drops" + "\"}},\"valueQuantity\": {\"value\":" + fourDrops + ",\"unit\":\"" + " " + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + " " + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160501-4" + "\",\"display\":\"" + "<90% Duration" + "\"}},\"valueQuantity\": {\"value\":\"" + ninetyDuration + "\",\"unit\":\"" + " " + "\",\"system\": \"http://unitsofmeasure.org\",\"code\":\"" + " " + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160501-5" + "\",\"display\":\"" + "Average HR" + "\"}},\"valueQuantity\":{\"value\":" + avHR + ",\"unit\":\"" + "/min" + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + "/min" + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160501-6" + "\",\"display\":\"" + "Sleep Time" + "\"}},\"valueQuantity\":{\"value\":\"" + sleepTime + "\",\"unit\":\"" + " " + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + " " + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160501-7" + "\",\"display\":\"" + "O2 Score" + "\"}},\"valueQuantity\": {\"value\":\"" + s + "\",\"unit\":\"" + " " + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + " " + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160501-10" + "\",\"display\":\"" + "SLEEP_III" + "\"}},\"valueString\":\"" + SLEEP_III + "\"}" +
                        "]" +
                        "}";
        SuperLogUtils.d(sleepObservation);

        return sleepObservation;
    }

    /**
     * Builds the fitness Observation under the same template rules as the sleep form: numeric
     * slots take bare numbers or the quoted "--", and quoted slots take bare text. It swaps the
     * drop, low-saturation and score values for a step count and goal, and puts the raw buffer in
     * the Steps-II component.
     */
    public static String makeFitnessModeData(Context context, SleepData sleepData)
    {
        final String name = PreferenceUtils.readStrPreferences(context, "name");
        final String medical_id = PreferenceUtils.readStrPreferences(context, "medicalId");
        final String patient_id = PreferenceUtils.readStrPreferences(context, "patientId");

        // Same identifier and effective-time rules as the sleep form, including the Long overload
        // of makeTimeString.
        final String identiferVal = sleepData.getSN() + medical_id + StringUtils.makeStartTimeString(sleepData.getStartTime());

        final String effectiveDateTime = StringUtils.makeTimeString(sleepData.getStartTime());

        String avSpo2;
        // Same -1 marker and int truncation as the sleep form, for both SpO2 values.
        if (sleepData.getAverageSPO2() == -1)
        {
            avSpo2 = "\"--\"";
        }
        else
        {
            avSpo2 = (int) sleepData.getAverageSPO2() + "";
        }

        String lowSpo2;
        if (sleepData.getLowestSPO2() == -1)
        {
            lowSpo2 = "\"--\"";
        }
        else
        {
            lowSpo2 = (int) sleepData.getLowestSPO2() + "";
        }

        List<O2Item> o2ItemList = sleepData.getO2List();
        List<O2Item> newO2ItemList = new ArrayList<>();

        int HRSum = 0;

        // 0xffff marks an invalid heart rate sample
        for (O2Item o2Item : o2ItemList)
        {
            // As in the sleep form, 0xffff samples are skipped and an empty result falls back to
            // the quoted placeholder.
            if (o2Item.getHR() != 0xffff)
            {
                newO2ItemList.add(o2Item);
                HRSum += o2Item.getHR();
            }
        }

        String avHR;
        if (newO2ItemList.size() != 0)
        {
            avHR = (HRSum / newO2ItemList.size()) + "";
        }
        else
        {
            avHR = "\"--\"";
        }

        // The step count has no marker check and is always written as a bare number.
        String steps = sleepData.getStepResult() + "";

        String s;
        if (sleepData.getRecordingTime() == 0xffff)
        {
            s = "--";
        }
        else
        {
            s = StringUtils.secondToMinute(sleepData.getRecordingTime());
        }

        // Read from the shared static device object, so a null sO2Device throws
        // NullPointerException. The text goes unquoted into a numeric slot, so it must be a JSON
        // number for the output to parse.
        String goal = Constant.sO2Device.getCurPedtar();

        // Same hex encoding and null-buffer exception as the sleep form.
        String steps_II = StringUtils.byte2hex(sleepData.getO2DataBuf());

        String fitnessObservation =
                "{" +
                        "\"resourceType\":\"Observation\"," +
                        "\"id\": \"" + "monitor" + "\"," +
                        "\"identifier\":{\"system\":\"https://cloud.example/fhir\",\"value\":\"" + identiferVal + "\"}," +
                        "\"category\":{\"coding\": {\"system\":\"http://hl7.org/fhir/observation-category\",\"code\":\"" + "procedure" + "\",\"display\":\"" + "Procedure" + "\"}}," +
                        "\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160502" + "\",\"display\":\"" + "Steps" + "\"}}," +
                        "\"effectiveDateTime\": \"" + effectiveDateTime + "\"," +
                        "\"subject\":{\"reference\":\"" + patient_id + "\",\"display\":" + JSONObject.quote(String.valueOf(name)) + "},\"device\":{\"sn\":\"" + sleepData.getSN() + "\",\"display\": \"" + "Check O2" + "\"}," +
                        "\"component\":" +
                        "[{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\": \"" + "160502-1" + "\",\"display\":\"" + "Average SpO2" + "\"}},\"valueQuantity\": {\"value\":" + avSpo2 + ",\"unit\":\"" + "%" + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + "%" + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\": \"" + "160502-6" + "\",\"display\":\"" + "Lowest SpO2" + "\"}},\"valueQuantity\": {\"value\":" + lowSpo2 + ",\"unit\":\"" + "%" + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + "%" + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\": \"" + "160502-2" + "\",\"display\":\"" + "Average HR" + "\"}},\"valueQuantity\": {\"value\":" + avHR + ",\"unit\":\"" + "/min" + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + "/min" + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\": \"" + "160502-3" + "\",\"display\":\"" + "Steps" + "\"}},\"valueQuantity\": {\"value\":" + steps + ",\"unit\":\"" + " " + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + " " + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\": \"" + "160502-7" + "\",\"display\":\"" + "Recording Time" + "\"}},\"valueQuantity\": {\"value\":\"" + s + "\",\"unit\":\"" + " " + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + " " + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160502-4" + "\",\"display\":\"" + "Goal" + "\"}},\"valueQuantity\":{\"value\":" + goal + ",\"unit\":\"" + " " + "\",\"system\":\"http://unitsofmeasure.org\",\"code\":\"" + " " + "\"}}," +
                        "{\"code\":{\"coding\": {\"system\":\"https://cloud.example/fhir\",\"code\":\"" + "160502-8" + "\",\"display\":\"" + "Steps-II" + "\"}},\"valueString\":\"" + steps_II + "\"}" +
                        "]" +
                        "}";

        SuperLogUtils.d(fitnessObservation);

        return fitnessObservation;
    }
}
