package com.renvivan.l;

import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The cleaned area of a gyro map (OpenCV): white pixels, each grown by one step, times the model's scale. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {

    @Test
    public void areaCountsEachWhitePixelGrownOnceWithoutSpillingOverTheEdgeAndScalesItByMode() {
        // a 10 x 10 square cleaned (grows to 11 x 11 = 121) and the bottom right corner (stays 1)
        Bitmap map = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[100 * 100];
        java.util.Arrays.fill(pixels, Color.BLACK);
        for (int y = 20; y < 30; y++) {
            for (int x = 20; x < 30; x++) {
                pixels[y * 100 + x] = Color.WHITE;
            }
        }
        pixels[99 * 100 + 99] = Color.WHITE;
        map.setPixels(pixels, 0, 100, 0, 0, 100, 100);

        final List<Double> areas = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                areas.add(msg.getData().getDouble("area"));
            }
        };
        ImageProcessor processor = new ImageProcessor(RuntimeEnvironment.getApplication(), handler);
        // 122 pixels: M178 0.040, H320 0.0256, QT360W 0.0289 m² a pixel; no scale for other modes
        double[] expected = {4.9, 3.1, 3.5, 0.0};
        for (int mode = 0; mode < expected.length; mode++) {
            areas.clear();
            processor.calculateArea(map, mode);
            waitFor(() -> !areas.isEmpty());
            assertEquals("mode " + mode, expected[mode], areas.get(0), 0.0001);
        }
    }
}
