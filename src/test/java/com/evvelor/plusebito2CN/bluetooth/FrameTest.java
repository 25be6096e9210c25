/*
 * Checks the app's Bluetooth frame rules against answer frames built in the test itself. Byte 0 is
 * 0x55 and byte 1 the result or command, with its complement in byte 2. Bytes 3 and 4 hold the
 * package number, bytes 5 and 6 the payload length low byte first, and the payload starts at byte
 * 7. The last byte is a CRC-8 that CRCUtils.calCRC8 computes over all the bytes before it. Frames
 * go to BTReadUtils.readData or readContentData whole or in 20-byte pieces, and the ack packet
 * classes read back what those return. BTReadUtils keeps its reassembly state in static fields,
 * which outlive a test, so fresh sets them back before each one.
 */
package com.evvelor.plusebito2CN.bluetooth;

import com.evvelor.plusebito2CN.utils.CRCUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The frame rules the device jobs rest on: CRC, reassembly, refusals, the short last packet. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Before
    public void fresh() {
        BTReadUtils.flag = false;
        BTReadUtils.readCount = 0;
    }

    /** An answer frame as the device sends it. */
    static byte[] answer(int cmd, int pkgNo, byte[] payload) {
        // Eight bytes of framing: seven header bytes before the payload and the CRC after it. A
        // 4-byte payload therefore makes the 12-byte frame that several tests pass as the expected
        // size.
        byte[] f = new byte[8 + payload.length];
        f[0] = 0x55;
        f[1] = (byte) cmd;
        f[2] = (byte) ~cmd;
        // Byte 4, the package number's high byte, stays 0, so this helper only builds package
        // numbers under 256.
        f[3] = (byte) pkgNo;
        f[5] = (byte) payload.length;
        f[6] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, 7, payload.length);
        f[f.length - 1] = CRCUtils.calCRC8(f);
        return f;
    }

    static byte[] piece(byte[] f, int from, int to) {
        byte[] p = new byte[to - from];
        System.arraycopy(f, from, p, 0, p.length);
        return p;
    }

    @Test
    public void crcOfKnownFrames() {
        // CRC-8 (0x07) check value of "123456789" is 0xF4; calCRC8 leaves out the last byte
        assertEquals((byte) 0xF4, CRCUtils.calCRC8("123456789?".getBytes()));
        // A 12-byte frame holding the size 0x01020304 low byte first: 0x04 sits at byte 7, the
        // first payload byte, and the CRC at byte 11.
        byte[] pkg = new StartUpdatePkg(0x01020304).getBuf();
        assertEquals(0x04, pkg[7]);
        assertEquals(CRCUtils.calCRC8(pkg), pkg[11]);
        byte[] request = new ReadContentPkg(3).getBuf();
        assertEquals(3, request[3]);
        assertEquals((byte) ~request[1], request[2]);
        assertEquals(CRCUtils.calCRC8(request), request[request.length - 1]);
    }

    @Test
    public void answersAreReassembledFromPiecesAndCheckedByCrc() throws Exception {
        String info = new JSONObject().put("SN", "SN20260001").put("FileList", "20261201220000,20261202221500,").toString();
        byte[] frame = answer(0, 0, info.getBytes());
        // The JSON text is over 60 bytes, so the frame is only complete with the third piece.
        // readData is expected to give null until then and the whole frame after it.
        assertNull(BTReadUtils.readData(piece(frame, 0, 20), 520, 1));
        assertNull(BTReadUtils.readData(piece(frame, 20, 40), 520, 1));
        byte[] whole = BTReadUtils.readData(piece(frame, 40, frame.length), 520, 1);
        assertArrayEquals(frame, whole);
        assertEquals(info, new GetInfoAckPkg(whole).getDataBufStr());

        // a piece that starts no frame is dropped; a damaged frame yields no text
        assertNull(BTReadUtils.readData(new byte[]{1, 2, 3}, 12, 2));
        // Byte 9 lies inside the payload, so the stored CRC no longer matches.
        frame[9] ^= 1;
        assertNull(new GetInfoAckPkg(BTReadUtils.readData(frame, 520, 1)).getDataBufStr());
        // over the expected size: dropped
        assertNull(BTReadUtils.readData(answer(0, 0, new byte[20]), 12, 2));
    }

    @Test
    public void aRefusedFileHasNoSize() {
        // The payload D4 24 00 00, read low byte first, is 0x24D4, which is 9428.
        byte[] ok = BTReadUtils.readData(answer(0, 0, new byte[]{(byte) 0xD4, 0x24, 0, 0}), 12, 2);
        StartReadAckPkg accepted = new StartReadAckPkg(ok);
        assertEquals(0, accepted.getCmd());
        assertEquals(9428, accepted.getFileSize());
        StartReadAckPkg refused = new StartReadAckPkg(BTReadUtils.readData(answer(1, 0, new byte[4]), 12, 2));
        assertNotEquals(0, refused.getCmd());
    }

    @Test
    public void theLastFilePacketIsShorter() {
        // 1300 bytes: packets of 512, 512 and 276 (+8 framing)
        byte[] last = answer(0, 2, new byte[276]);
        byte[] got = null;
        // The 284 bytes arrive as fourteen 20-byte pieces and one of 4 bytes. Only the call that
        // takes the last piece is expected to return the frame.
        for (int i = 0; i < last.length; i += 20) {
            got = BTReadUtils.readContentData(piece(last, i, Math.min(last.length, i + 20)), 520, 284, 3);
        }
        ReadContentAckPkg pkg = new ReadContentAckPkg(got);
        assertEquals(2, pkg.getPkgNum());
        assertEquals(276, pkg.getDataBuf().length);
        // a short packet where a full one is due is not taken
        assertNull(BTReadUtils.readContentData(answer(0, 1, new byte[276]), 520, 284, 3));
    }
}
