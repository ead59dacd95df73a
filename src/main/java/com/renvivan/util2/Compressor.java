package com.renvivan.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks the gzip-compressed map payloads of the robots (MQTT map topics and the map query).
 * Data that is not gzip throws IllegalArgumentException, which the callers' catch blocks take.
 */
public class Compressor {

    public static byte[] decompress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not gzip data", e);
        } finally {
            AppUtils.closeQuietly(in);
        }
        return out.toByteArray();
    }
}
