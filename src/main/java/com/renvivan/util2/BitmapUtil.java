/*
 * Static helpers that crop, scale, rotate, round, desaturate, encode and decode Android bitmaps,
 * holding no state between calls. Several methods build on others: scaleSquare crops with
 * cropToSquare and then scales with scaleBitmap, toRoundedSquare and halfSize pass a radius to
 * toRoundedCorners, and decodeSquare goes through decodeSampled, which reads the image bounds
 * first and then decodes at the size chosen by calculateSampleSize. Most methods return a new
 * bitmap, but cropToSquare can return the bitmap it was given.
 */
package com.renvivan.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {
    public static Bitmap toRoundedSquare(Bitmap bitmap, float ratio) {
        // The corner radius comes from the shorter side. For example, 200x100 with ratio 0.5 gives
        // a radius of 50. The image keeps its full size and is not cropped.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return toRoundedCorners(bitmap, (int) (size * ratio));
    }

    public static Bitmap cropToSquare(Bitmap bitmap) {
        // An already-square input comes back as the same instance, so a caller must not recycle
        // the source while still using the result.
        if (bitmap.getWidth() == bitmap.getHeight()) {
            return bitmap;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // The offset centers the crop on the longer axis. For example, 300x200 gives x = 50,
            // and the result is the 200x200 region from 50 to 250.
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, size, size);
        } else {
            return Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, size, size);
        }
    }

    public static Bitmap scaleSquare(Bitmap bitmap, float size) {
        Bitmap result = cropToSquare(bitmap);
        // The scale is measured against the cropped side. For example, a target of 100 on a
        // 200-pixel square gives a scale of 0.5.
        float scale = size / result.getWidth();
        return scaleBitmap(result, scale);
    }

    public static Bitmap halfSize(Bitmap bitmap) {
        // The radius is half the shorter side, so a square input becomes a circle while its pixel
        // size stays the same.
        return toRoundedSquare(bitmap, 0.5f);
    }


    public static Bitmap rotate180(Bitmap source) {
        Matrix matrix = new Matrix();
        // The filter flag passed as true asks createBitmap to smooth the pixels it transforms, and
        // the output has the same dimensions as the source.
        matrix.postRotate(180);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The output is always dstWidth x dstHeight. On each axis where the source is large enough, a
     * centered window of the target size is taken. On a shorter axis the whole source extent is
     * stretched. For example, a 400x100 source with a 200x200 target takes the window from (100,0)
     * to (300,100) and stretches it to 200x200.
     */
    public static Bitmap centerCropToSize(Bitmap laptopBmp, int dstWidth, int dstHeight) {
        int width = dstWidth;
        int height = dstHeight;
        Bitmap dstBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Calculate the dimensions
        Rect srcRect;
        RectF rectF = new RectF(0, 0, dstWidth, dstHeight);
        if (laptopBmp.getWidth() >= dstWidth && laptopBmp.getHeight() >= dstHeight) {
            srcRect = new Rect(
                    (laptopBmp.getWidth() - dstWidth) / 2,
                    (laptopBmp.getHeight() - dstHeight) / 2,
                    (laptopBmp.getWidth() - dstWidth) / 2 + dstWidth,
                    (laptopBmp.getHeight() - dstHeight) / 2 + dstHeight);
        } else if (laptopBmp.getWidth() < dstWidth && laptopBmp.getHeight() >= dstHeight) {
            srcRect = new Rect(
                    0,
                    (laptopBmp.getHeight() - dstHeight) / 2,
                    laptopBmp.getWidth(),
                    (laptopBmp.getHeight() - dstHeight) / 2 + dstHeight);
        } else if (laptopBmp.getWidth() >= dstWidth && laptopBmp.getHeight() < dstHeight) {
            srcRect = new Rect(
                    (laptopBmp.getWidth() - dstWidth) / 2,
                    0,
                    (laptopBmp.getWidth() - dstWidth) / 2 + dstWidth,
                    laptopBmp.getHeight());
        } else {
            srcRect = new Rect(0, 0, laptopBmp.getWidth(), laptopBmp.getHeight());
        }

        Canvas canvas = new Canvas(dstBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // An opaque white base is painted first because the SRC_IN mode below keeps source pixels
        // only where the destination already has alpha.
        canvas.drawRect(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(laptopBmp, srcRect, rectF, paint);
        return dstBmp;
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap grayscaleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(grayscaleBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps each color to its luminance and leaves alpha untouched. The result is
        // always ARGB_8888 whatever the input config.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(cf);
        c.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return grayscaleBitmap;
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        // The canvas is cleared to transparent, then the rounded rectangle is drawn as a mask, and
        // SRC_IN keeps the bitmap only inside that mask. This leaves the corners transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        canvas.save();

        return output;
    }


    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        Matrix mtx = new Matrix();
        // Both axes use the same factor, so the aspect ratio is kept. The result size is the
        // source size times scale, rounded by createBitmap.
        mtx.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bw, bh, mtx, true);
    }


    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                // PNG is lossless, so the quality argument of 100 has no effect. If the
                // IOException path is taken, it is ignored and whatever bytes were written are
                // still returned.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (IOException e) {
            }
            return outputStream.toByteArray();
        }
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        // A null input returns null, and BitmapFactory also returns null for bytes it cannot
        // decode.
        return bytes == null ? null :
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap decodeSquare(byte[] byteArray, int size) {
        return decodeSampled(byteArray, size, size);
    }


    /**
     * The first pass, with inJustDecodeBounds set, fills only outWidth and outHeight without
     * allocating pixels. The second pass decodes for real with the computed inSampleSize, which
     * BitmapFactory applies as a power of two. A null array throws here because its length is
     * read.
     */
    public static Bitmap decodeSampled(byte[] byteArray, int width, int height) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight,
                width, height);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
    }

    public static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {

        // Both divisions are done in int before they are widened, so fractions are lost. For
        // example, 1000/300 gives 3, not 3.33. reqWidth and reqHeight must be nonzero or this
        // throws ArithmeticException.
        final float widthRatio = width / reqWidth;
        final float heightRatio = height / reqHeight;
        // The smaller ratio is used so that neither dimension is reduced below its request by more
        // than that axis allows. For example, 4000x3000 with a request of 1000x1000 gives ratios
        // of 4 and 3, and 3 is kept.
        final float ratio = widthRatio > heightRatio ? heightRatio : widthRatio;

        final int sampleSize = (int) (ratio + 0.5f);
        // Results of 0 or 1, such as when the source is smaller than the request, are clamped to
        // 1, which means no subsampling.
        return (sampleSize <= 1) ? 1 : sampleSize;
    }

}
