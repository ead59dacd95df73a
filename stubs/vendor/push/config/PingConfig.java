/* Stand-in for the renamed MiPush SDK ping settings: the keep-alive timer interval. */
package vendor.push.config;

public class PingConfig {

    /** Milliseconds between keep-alive pings. */
    private static final long INTERVAL = 5 * 60 * 1000L;

    public static long getInterval() {
        return INTERVAL;
    }
}
