/* Part of the oximeter stand-in: the CRC-8 (polynomial 0x07) its frames carry, over all but the
 * last byte. */
package standin.device;

final class Crc8 {
    static byte of(byte[] frame) {
        int crc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            crc ^= frame[i] & 0xff;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return (byte) crc;
    }
}
