package com.welnotor.mycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renvivan.thread.WorkExecutor;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview that looks for a QR code. start() opens the back camera; while scanning, one
 * preview frame at a time is decoded on the work thread. The first code found goes to the
 * ScanCallback and pauses scanning until start() is called again. A frame can also be handed in
 * directly with decodeFrame (a YUV preview frame or a Bitmap).
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraPreview";

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private ScanCallback scanCallback;
    private boolean surfaceReady = false;
    private boolean scanning = false;
    private boolean decoding = false;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * Opens the camera if needed and (re)starts scanning. False when there is no camera or it
     * cannot be opened.
     */
    public boolean start() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                Log.e(TAG, "open camera", e);
                camera = null;
            }
            if (camera == null)
                return false;
            camera.setDisplayOrientation(90);
            setContinuousFocus();
            scanning = true;
            startPreview();
            return true;
        }
        scanning = true;
        requestFrame();
        return true;
    }

    public void stop() {
        scanning = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setContinuousFocus() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "focus mode", e);
        }
    }

    /**
     * The preview needs both the camera and the surface; whichever comes last starts it.
     */
    private void startPreview() {
        if (camera == null || !surfaceReady)
            return;
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            requestFrame();
        } catch (IOException e) {
            Log.e(TAG, "start preview", e);
        }
    }

    private void requestFrame() {
        if (camera != null && scanning && !decoding)
            camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!scanning || decoding || data == null)
            return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                decodeFrame(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        requestFrame();
                    }
                });
            }
        });
    }

    /**
     * Decodes a preview frame (NV21: the luminance plane comes first). Returns the text, or null
     * when the frame holds no readable QR code.
     */
    public String decodeFrame(byte[] yuv, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
    }

    public String decodeFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private String decode(LuminanceSource source) {
        Result result;
        synchronized (reader) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
        deliver(result.getText());
        return result.getText();
    }

    /**
     * Calls the callback on the main thread and pauses scanning, so one code gives one result.
     * A frame decoded off the main thread is dropped if scanning was stopped meanwhile.
     */
    private void deliver(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning)
                        deliver(text);
                }
            });
            return;
        }
        scanning = false;
        if (scanCallback != null)
            scanCallback.onScanResult(text);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null)
            camera.stopPreview();
    }
}
