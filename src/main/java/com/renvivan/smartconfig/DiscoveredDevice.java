package com.renvivan.smartconfig;

import java.net.InetAddress;

/**
 * Result of a smart-config run: the address a device answered from, or a failed/cancelled run.
 */
public class DiscoveredDevice {
    private final boolean success;
    private final boolean cancelled;
    private final InetAddress inetAddress;

    public DiscoveredDevice(boolean success, boolean cancelled, InetAddress inetAddress) {
        this.success = success;
        this.cancelled = cancelled;
        this.inetAddress = inetAddress;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }
}
