package com.renvivan.smartconfig;

import java.util.List;

/**
 * One smart-config run: the phone broadcasts the home Wi-Fi details on the LAN until the device
 * answers. execute and searchDevices are the same operation, as are interrupt and stop.
 */
public interface DeviceConfigSession {
    /**
     * Blocks until expectCount devices have answered, the run times out or it is interrupted.
     * The list is never empty: without an answer it holds one unsuccessful result.
     */
    List<DiscoveredDevice> execute(int expectCount);

    List<DiscoveredDevice> searchDevices(int expectCount);

    void interrupt();

    void stop();
}
