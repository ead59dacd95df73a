/*
 * Holds one batch of converted wall points in one of two forms: raw coordinate arrays (xs, ys) or
 * Base64 strings (encodedX, encodedY), plus the point count. The arrays and strings are stored and
 * returned as given, with no checks.
 */
package com.renvivan.activity.ctrler.visual;

public class PointData {

    private int[] xs;
    private int[] ys;
    private String encodedX;
    private String encodedY;
    /**
     * Number of points in the batch: the array length for the raw form, or two per shape for the
     * encoded form.
     */
    private int pointNum;

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public void setEncodedY(String encodedY) {
        this.encodedY = encodedY;
    }

    public int getPointNum() {
        return pointNum;
    }

    public String getEncodedX() {
        return encodedX;
    }

    public String getEncodedY() {
        return encodedY;
    }

    public void setEncodedX(String encodedX) {
        this.encodedX = encodedX;
    }

    public int[] getYs() {
        return ys;
    }

    public int[] getXs() {
        return xs;
    }

    public void setYs(int[] ys) {
        this.ys = ys;
    }

    public void setXs(int[] xs) {
        this.xs = xs;
    }
}
