/*
 * Runs OpenCV analysis on Android bitmaps: finding and drawing contours of a thresholded grayscale
 * image, estimating a skew angle from the longest detected line, and measuring bright area on a
 * background thread. Native OpenCV loading starts in the constructor. The skew angle goes to the
 * ValueListener passed to one constructor and the area to a Message on the Handler passed to
 * another; if the matching one was not supplied, that result is dropped.
 */
package com.renvivan.l;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renvivan.activity.ctrler.visual.GeometryUtils;
import com.renvivan.activity.ctrler.visual.ValueListener;
import com.renvivan.util2.RobotUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImageProcessor {

    private ValueListener listener;

    private Handler handler;
    private Message message;
    private Context context;
    private Bitmap bitmap;

    private BaseLoaderCallback loaderCallback;

    public ImageProcessor(Context context) {

        this.context = context;
        loaderCallback = new BaseLoaderCallback(context) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case BaseLoaderCallback.SUCCESS:
                        break;
                    default:
                        super.onManagerConnected(status);
                        break;
                }
            }
        };
        // initDebug tries the native libraries packaged with the app; only on failure does loading
        // fall back to the asynchronous OpenCV Manager path.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_2_0, context, loaderCallback);
        } else {
            loaderCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        }
    }

    public ImageProcessor(Context context, ValueListener listener) {

        this(context);
        this.listener = listener;
    }

    public ImageProcessor(Context context, Handler handler) {

        this(context);
        this.handler = handler;
    }

    public Bitmap drawContours(Bitmap source, List<MatOfPoint> contours, Scalar scalar) {

        // The bitmap is modified in place and returned; index -1 below draws every contour at
        // thickness 1.
        if (source == null) return source;

        Mat temp = new Mat();
        Utils.bitmapToMat(source, temp);
        Imgproc.drawContours(temp, contours, -1, scalar, 1);
        Utils.matToBitmap(temp, source);
        return source;
    }

    public List<MatOfPoint> findContours(Bitmap source) {

        if (source == null)
            return null;

        Mat tempImage = new Mat();
        Mat dest = new Mat();

        Utils.bitmapToMat(source, tempImage);
        Imgproc.cvtColor(tempImage, dest, Imgproc.COLOR_RGB2GRAY);
        // Gray values above 150 become 255 and the rest 0, so contours outline bright regions.
        Imgproc.threshold(dest, dest, 150, 255, Imgproc.THRESH_BINARY);

        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        // RETR_LIST returns all contours without nesting, and CHAIN_APPROX_NONE keeps every
        // boundary pixel.
        Imgproc.findContours(dest, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);

        return contours;

    }

    /**
     * Calculates the skew angle and notifies the listener about the value.
     * The angle is taken from the longest line detected in the image.
     *
     * @param source the image to process
     */

    public void detectSkewAngle(Bitmap source) {

        if (source == null) {
            return;
        }

        Mat tempImage = new Mat();
        Mat dest = new Mat();

        Utils.bitmapToMat(source, tempImage);
        Imgproc.cvtColor(tempImage, dest, Imgproc.COLOR_RGB2GRAY);
        // The stricter 200 cut-off keeps only very bright pixels; median blur and 3x3 erosion then
        // remove specks before edge detection.
        Imgproc.threshold(dest, dest, 200, 255, Imgproc.THRESH_BINARY);
        Imgproc.medianBlur(dest, dest, 3);
        Mat erodeElement = Imgproc.getStructuringElement(0, new Size(3, 3));
        Imgproc.erode(dest, dest, erodeElement, new Point(-1, -1), 1);

        Mat lines = new Mat();
        Mat edges = new Mat();
        Imgproc.Canny(dest, edges, (double) 50, (double) 200);
        // Segments need 50 votes at 1-pixel, 1-degree resolution and 25 pixels of length; gaps up
        // to 25 pixels are bridged.
        Imgproc.HoughLinesP(edges, lines, 1, Math.PI / (double)180, 50, 25, 25);

        double l1d = 0;
        List<Point> points = new ArrayList<>();
        // Each segment is four ints, x1, y1, x2, y2, so segment k starts at index 4k.
        int[] theLines = new int[(int) (lines.total() * lines.channels())];
        lines.get(0, 0, theLines);

        if (theLines.length > 3) {

            l1d = GeometryUtils.distance(theLines[0], theLines[1], theLines[2], theLines[3]);

            // The 4000-int cap scans at most 1000 segments. With l1d seeded from segment 0 and a
            // >= test, segment 0 always fills points, and the last of equally long segments wins.
            for (int index = 0, maxComparisons = theLines.length > 4000 ? 4000 : theLines.length; index < maxComparisons; index += 4) {

                double l2d = GeometryUtils.distance(theLines[index], theLines[index + 1], theLines[index + 2], theLines[index + 3]);

                if (l2d >= l1d) {
                    l1d = l2d;
                    points.clear();
                    points.add(new Point(theLines[index], theLines[index+1]));
                    points.add(new Point(theLines[index+2], theLines[index+3]));
                }
            }

            MatOfPoint2f newMof = new MatOfPoint2f();
            newMof.fromList(points);

            // Two points give a zero-width rectangle aligned with the segment, so its angle tracks
            // the line's tilt.
            RotatedRect rect = Imgproc.minAreaRect(newMof);

            if (listener != null) {
                listener.onValueChanged((float) rect.angle);
            }
        }
    }

    public void calculateArea(Bitmap bitmap, int days) {
        startAreaWorker(bitmap, days);
    }

    private void startAreaWorker(Bitmap bitmap, int days) {

        Mat tempImage = new Mat();
        Mat dest = new Mat();

        Utils.bitmapToMat(bitmap, tempImage);
        Imgproc.cvtColor(tempImage, dest, Imgproc.COLOR_RGB2GRAY);
        Imgproc.threshold(dest, dest, 150, 255, Imgproc.THRESH_BINARY);

        // Conversion and thresholding run on the caller's thread; dilation, counting and scaling
        // run on the worker.
        AreaWorker worker = new AreaWorker(dest, days);
        worker.start();
    }

    private class AreaWorker extends Thread {

        private Mat image;

        int rowIndex, mode, colIndex, whiteCount = 0;
        double[] pixel;
        double area = 0.0;

        public AreaWorker(Mat image, int mode) {

            this.image = image;
            this.mode = mode;
        }

        @Override
        public void run() {

            try {

                // If either step throws, the trace is printed and the area is still computed from
                // the count reached so far.
                image = dilateWhite(image);
                countWhitePixels();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // scale factor per pixel depends on the mode
            switch (mode) {
                // Modes other than 0, 1 or 2 leave area at 0.0. Example: 1234 white pixels in mode
                // 1 give 1234 * 0.0256 = 31.5904.
                case 0:
                    area = whiteCount * 0.040;
                    break;
                case 1:
                    area = whiteCount * 0.0256;
                    break;
                case 2:
                    area = whiteCount * 0.0289;
                    break;
            }

            BigDecimal bigDecimal = new BigDecimal(area);
            // Half-up rounding to two places turns 31.5904 into 31.59 before RobotUtils converts
            // it.
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);

            area = bigDecimal.doubleValue();
            area = RobotUtils.convertArea(context, area);

            Bundle data = new Bundle();
            // Receivers read the result from the message's data under the key "area".
            data.putDouble("area", area);

            if (handler != null) {
                Message message = handler.obtainMessage();
                message.setData(data);
                handler.sendMessage(message);
            }
        }

        private void countWhitePixels() {

            // Both branches visit each pixel once; the else branch walks column by column, with
            // rowIndex holding the column.
            if (image.rows() < image.cols()) {
                for (rowIndex = 0; rowIndex < image.rows(); rowIndex++) {
                    for (colIndex = 0; colIndex < image.cols(); colIndex++) {
                        pixel = image.get(rowIndex, colIndex);
                        if (pixel[0] > 200) ++whiteCount;
                    }
                }
            } else {
                for (rowIndex = 0; rowIndex < image.cols(); rowIndex++) {
                    for (colIndex = 0; colIndex < image.rows(); colIndex++) {
                        pixel = image.get(colIndex, rowIndex);
                        if (pixel[0] > 200) ++whiteCount;
                    }
                }
            }
        }

        /**
         * Each pixel above 200 whitens its right, lower and lower-right neighbours in place.
         * Scanning backwards from the bottom-right means every painted pixel was already visited,
         * so white grows by one pixel rather than spreading across the image.
         */
        private Mat dilateWhite(Mat image) {

            double[] whiteToPut = new double[]{255};

            for (int colIndex = image.cols() - 1; colIndex >= 0; --colIndex) {
                for (int rowIndex = image.rows() - 1; rowIndex >= 0; --rowIndex) {

                    if (rowIndex != image.rows() && colIndex != image.cols() && image.get(rowIndex, colIndex)[0] > 200) {
                        image.put(rowIndex + 1, colIndex, whiteToPut);
                        image.put(rowIndex, colIndex + 1, whiteToPut);
                        image.put(rowIndex + 1, colIndex + 1, whiteToPut);
                    }
                }
            }
            return image;
        }
    }

    public void outlineContours(Bitmap image, Scalar scalar) {

        if (image == null) return;
        Mat dest = new Mat();
        Mat tempImage = new Mat();
        Mat resultImage = new Mat();

        // Keeping the input in the bitmap field lets getBitmap return the last outlined image, the
        // same object drawn on in place.
        bitmap = image;
        Utils.bitmapToMat(bitmap, resultImage);
        Utils.bitmapToMat(image, tempImage);

        Imgproc.cvtColor(tempImage, dest, Imgproc.COLOR_RGB2GRAY);
        Imgproc.threshold(dest, dest, 150, 255, Imgproc.THRESH_BINARY);

        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(dest, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);

        // A null colour defaults to black with a fourth component of 75.
        if (scalar == null) scalar = new Scalar(0, 0, 0, 75);
        Imgproc.drawContours(resultImage, contours, -1, scalar, 1);

        Utils.matToBitmap(resultImage, bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
