/*
 * Computes a table-driven checksum through the java.util.zip.Checksum interface. A static block
 * precomputes 256 entries by shifting each byte value right eight times and XORing in the constant
 * 140 whenever the low bit was set. update folds each input byte in with one table lookup, and
 * getValue reports only the low byte of the running 16-bit value.
 */
package com.renvivan.netutil;

import java.util.zip.Checksum;

public class Crc16 implements Checksum {
    private short crc;
    private final short initialCrc;
    private static final short INITIAL_CRC = 0;
    private static final short POLYNOMIAL = 140;
    private static final short[] TABLE = new short[256];

    public Crc16() {
        this.initialCrc = INITIAL_CRC;
        this.crc = INITIAL_CRC;
    }

    static {
        // Each entry starts below 256 and both the shift and the XOR with 140 keep it there, so
        // every table value lies in 0..255.
        for (int i = 0; i < TABLE.length; i++) {
            int j = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((j & 1) == 0) {
                    j >>>= 1;
                } else {
                    j = (j >>> 1) ^ POLYNOMIAL;
                }
            }
            TABLE[i] = (short) j;
        }
    }

    /**
     * Feeds the whole array; a null array throws NullPointerException on the length read.
     */
    public void feedBytes(byte[] buffer) {
        update(buffer, 0, buffer.length);
    }

    // Only the low byte of the running value is reported.
    @Override // java.util.zip.Checksum
    public long getValue() {
        return this.crc & 255;
    }

    @Override // java.util.zip.Checksum
    public void reset() {
        // Returns to the starting value so one instance can checksum several buffers in turn.
        this.crc = this.initialCrc;
    }

    @Override // java.util.zip.Checksum
    public void update(byte[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            byte curByte = buffer[offset + i];
            // The index masks with 255, so sign-extended negative bytes still pick entries
            // 128..255. Because table values fit in 8 bits and crc << 8 has a zero low byte, the
            // new low byte is exactly the table entry, which is the part getValue returns.
            this.crc = (short) (TABLE[(this.crc ^ curByte) & 255] ^ (this.crc << 8));
        }
    }

    @Override // java.util.zip.Checksum
    public void update(int b) {
        // Only the low 8 bits of b are used.
        update(new byte[]{(byte) b}, 0, 1);
    }
}
