package com.evvelor.plusebito2CN.widget;

/**
 * Refuses a firmware update while the device is measuring; OK closes the update screen.
 */
public class MeasuringDialog extends NoticeDialog {

    @Override
    String title() {
        return "Measuring";
    }

    @Override
    String message() {
        return "The device is recording. Stop the recording before updating its firmware.";
    }
}
