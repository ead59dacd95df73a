/*
 * Runs one smart-config attempt over UDP. The constructor builds a fixed payload from the Wi-Fi
 * details, and execute sends it repeatedly and collects replies until enough distinct device ids
 * have answered, 60 seconds pass, or interrupt is called. interrupt may come from another thread:
 * it sets a volatile flag and closes the socket that execute publishes in a volatile field, which
 * ends a blocked receive.
 */
package com.renvivan.smartconfig;

import android.content.Context;

import com.renvivan.netutil.Crc16;
import com.renvivan.util2.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Smart config over UDP broadcast. The phone repeats one datagram, "ssid\nbssid\npassword" in
 * UTF-8 followed by its CRC-8 byte, to the broadcast address; a device in pairing mode joins the
 * network and answers with its id (UTF-8) from its own address, which is the result.
 * The setting renvivan.device.host ("host:port", a Java system property) sends the datagrams
 * there instead of 255.255.255.255:7001.
 */
public class ApDeviceScanner implements DeviceConfigSession {
    private static final String BROADCAST_HOST = "255.255.255.255";
    private static final int DEVICE_PORT = 7001;
    private static final int TIMEOUT_MS = 60000;
    private static final int INTERVAL_MS = 200;

    private final byte[] packet;
    private volatile boolean interrupted = false;
    private volatile DatagramSocket socket;

    public ApDeviceScanner(String ssid, String bssid, String password, Context context) {
        // A null value becomes an empty string, so a null bssid gives "ssid\n\npassword" and the
        // payload still has three lines.
        byte[] text = (nonNull(ssid) + "\n" + nonNull(bssid) + "\n" + nonNull(password)).getBytes(StandardCharsets.UTF_8);
        Crc16 crc = new Crc16();
        crc.feedBytes(text);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(text, 0, text.length);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so a single byte of the
        // Crc16 value follows the text.
        out.write((int) crc.getValue());
        packet = out.toByteArray();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public List<DiscoveredDevice> execute(int expectCount) {
        List<DiscoveredDevice> devices = new ArrayList<>();
        Set<String> answered = new HashSet<>();
        String host = BROADCAST_HOST;
        int port = DEVICE_PORT;
        String setting = System.getProperty("renvivan.device.host");
        if (setting != null && setting.contains(":")) {
            host = setting.substring(0, setting.lastIndexOf(':'));
            port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1));
        }
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            s.setBroadcast(true);
            // The 200 ms receive timeout paces the loop: each pass sends once and then waits at
            // most 200 ms, so with no replies the datagram is resent about five times a second
            // until the deadline.
            s.setSoTimeout(INTERVAL_MS);
            DatagramPacket request = new DatagramPacket(packet, packet.length, InetAddress.getByName(host), port);
            // A reply longer than 256 bytes is cut to the buffer length before it is decoded.
            byte[] buffer = new byte[256];
            // When expectCount is 0 or less the loop never runs, and the result is the single
            // failed entry.
            while (!interrupted && devices.size() < expectCount && System.currentTimeMillis() < end) {
                s.send(request);
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String deviceId = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8).trim();
                // One result a device, however many of the repeated datagrams it answers.
                if (!deviceId.isEmpty() && answered.add(deviceId)) {
                    LogUtil.info("smartconfig: " + deviceId + " at " + reply.getAddress().getHostAddress());
                    devices.add(new DiscoveredDevice(true, false, reply.getAddress()));
                }
            }
        } catch (IOException e) {
            // A socket closed by interrupt() lands here too.
            LogUtil.info("smartconfig: " + e.getMessage());
        }
        if (devices.isEmpty()) {
            // The failed entry records whether interrupt was called, which separates a cancelled
            // run from a timeout.
            devices.add(new DiscoveredDevice(false, interrupted, null));
        }
        return devices;
    }

    @Override
    public List<DiscoveredDevice> searchDevices(int expectCount) {
        return execute(expectCount);
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) {
            // Closing the socket makes a blocked receive in execute throw, which ends the loop
            // through its IOException catch.
            s.close();
        }
    }

    @Override
    public void stop() {
        interrupt();
    }
}
