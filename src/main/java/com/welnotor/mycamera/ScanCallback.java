package com.welnotor.mycamera;

/**
 * Hears CameraPreview: the text of a decoded QR code, on the main thread.
 */
public interface ScanCallback {
    void onScanResult(String str);
}
