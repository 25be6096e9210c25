/*
 * Wraps the reply to an end-of-read request; AckPkg does all of the parsing.
 */
package com.evvelor.plusebito2CN.bluetooth;

/**
 * Answer to EndReadPkg.
 */
public class EndReadAckPkg extends AckPkg {

    public EndReadAckPkg(byte[] buf) {
        super(buf);
    }
}
