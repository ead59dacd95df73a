/*
 * Finds the fastest reachable server by opening a TCP connection to each host and port in parallel
 * and keeping the lowest connect time under one second. pingAll resets the shared result fields,
 * records the start time and starts one thread per server. Each PingTask updates the best result
 * through a synchronized method and then counts itself as finished. Callers use remainingCacheMs
 * to know how long to wait before reading getBestServer and getBestPort, which stay null if no
 * server answered in time.
 */
package com.renvivan.util3;

import com.renvivan.util2.LogUtil;

import java.net.InetAddress;
import java.net.Socket;

public class ServerSettings {

    private static final String[] SERVERS = {"server1.example", "server2.example","server3.example","server4.example"};
    /**
     * Paired with SERVERS by index, so both arrays need the same length.
     */
    private static final String[] PORTS = {"5255", "5255", "5255", "5255"};

    private static final long CACHE_MS = 1000;
    private static long pingStartTime;
    private static String bestServer;
    private static String bestPort;
    /**
     * Also the cutoff: only connects faster than 1000 ms can become the best.
     */
    private static long bestLatency = 1000; // 1s
    private static int finishedCount;

    public static class PingTask implements Runnable {

        private String host;
        private String port;

        public PingTask(String host, String port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            // If the lookup fails, ip stays null and the socket is opened by host name, which
            // resolves the name again.
            InetAddress ip = null;
            try {
                ip = InetAddress.getByName(host);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                long start = System.nanoTime();
                Socket s;
                if (ip == null) {
                    s = new Socket(host, Integer.parseInt(port));
                } else {
                    s = new Socket(ip, Integer.parseInt(port));
                }
                // Converts nanoseconds to milliseconds, so 45,000,000 ns gives 45 ms.
                long dt = (System.nanoTime() - start) / 1000000;
                if (dt < 1000) {
                    // Stores the resolved IP address rather than the host name, so getBestServer
                    // returns a numeric address.
                    updateBest(s.getInetAddress().getHostAddress(), port, dt);
                }
                LogUtil.debug((Object) ("pint " + host + " ip=" + s.getInetAddress().getHostAddress() + " dt:" + dt));
                s.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached after a failed connect, so finishedCount can reach SERVERS.length even
            // when servers are down.
            onPingFinished();
        }
    }

    static void onPingFinished() {
        incrementFinished();
    }

    public static String getBestPort() {
        LogUtil.debug((Object) ("getBestPort " + bestPort));
        return bestPort;
    }

    public static String getBestServer() {
        LogUtil.debug((Object) ("BestServer " + bestServer));
        return bestServer;
    }

    public static long remainingCacheMs() {
        long now = System.currentTimeMillis();
        // Returns 0 once one second has passed since pingAll or all four tasks have finished.
        // Otherwise it returns what is left of the window, so 300 ms after the start it returns
        // 700.
        if (pingStartTime + CACHE_MS < now || finishedCount == SERVERS.length) {
            return 0;
        }
        return pingStartTime + CACHE_MS - now;
    }

    private static synchronized void incrementFinished() {
        finishedCount++;
    }

    public static void pingAll() {
        synchronized (ServerSettings.class) {
            finishedCount = 0;
            bestServer = null;
            bestPort = null;
            bestLatency = 1000;
        }
        pingStartTime = System.currentTimeMillis();
        for (int i = 0; i < SERVERS.length; i++) {
            new Thread(new PingTask(SERVERS[i], PORTS[i])).start();
        }
    }

    private static synchronized void updateBest(String address, String port, long latency) {
        // The first result under the cutoff is always taken. Later ones replace it only if
        // strictly faster, so on a tie the earlier finisher wins.
        if (bestServer == null || latency < bestLatency) {
            bestServer = address;
            bestLatency = latency;
            bestPort = port;
        }
    }
}
