/*
 * Carries one string on the event bus; the constructor sets it once and nothing changes it later.
 */
package com.evvelor.plusebito2CN.eventBusEvent;

/**
 * The note typed in CommandDialog.
 */
public class CommandEvent {
    private String command;

    public CommandEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
