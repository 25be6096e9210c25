package com.evvelor.plusebito2CN.widget;

/**
 * Refuses a firmware update while the battery is under 30 %; OK closes the update screen.
 */
public class LowPowerDialog extends NoticeDialog {

    @Override
    String title() {
        return "Battery low";
    }

    @Override
    String message() {
        return "Charge the device to 30 % or more before updating its firmware.";
    }
}
