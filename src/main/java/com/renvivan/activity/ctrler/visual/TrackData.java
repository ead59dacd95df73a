/*
 * Carries one track's points for x and y in three parallel forms (byte, int and double arrays),
 * plus the raw bytes they may have come from. It only stores and returns references and converts
 * nothing between the forms, so whichever form a caller fills is the only one set. VisualMarkView
 * reads just the byte arrays, treating each byte as an unsigned grid value from 0 to 255. It needs
 * both arrays to be non-null and non-empty to accept the track, and of equal length to draw it.
 */
package com.renvivan.activity.ctrler.visual;

import java.util.Arrays;

public class TrackData {

    /**
     * The view reads these through & 0xff, so a stored 0xFF means 255, not -1.
     */
    private byte[] pointX;
    private byte[] pointY;
    private int[] pointXInt;
    private int[] pointYInt;
    private double[] pointXDouble;
    private double[] pointYDouble;

    private byte[] rawData;

    public TrackData setPointXInt(int[] pointXInt) {
        this.pointXInt = pointXInt;
        return this;
    }

    public TrackData setPointX(byte[] pointX) {
        this.pointX = pointX;
        return this;
    }

    public TrackData setPointY(byte[] pointY) {
        this.pointY = pointY;
        return this;
    }

    public int[] getPointXInt() {
        return pointXInt;
    }

    public byte[] getPointY() {
        return pointY;
    }

    public double[] getPointYDouble() {
        return pointYDouble;
    }

    public int[] getPointYInt() {
        return pointYInt;
    }

    /**
     * Prints all seven arrays, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "Track{" +
                "pointY=" + Arrays.toString(pointY) +
                ", pointX=" + Arrays.toString(pointX) +
                ", pointYI=" + Arrays.toString(pointYInt) +
                ", pointXI=" + Arrays.toString(pointXInt) +
                ", PointData=" + Arrays.toString(rawData) +
                ", pointYD=" + Arrays.toString(pointYDouble) +
                ", pointXD=" + Arrays.toString(pointXDouble) +
                '}';
    }

    public TrackData setPointXDouble(double[] pointXDouble) {
        this.pointXDouble = pointXDouble;
        return this;
    }

    public byte[] getPointX() {
        return pointX;
    }

    public double[] getPointXDouble() {
        return pointXDouble;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public TrackData setPointYInt(int[] pointYInt) {
        this.pointYInt = pointYInt;
        return this;
    }

    /**
     * Unlike the other setters, this returns void and cannot be chained.
     */
    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public TrackData setPointYDouble(double[] pointYDouble) {
        this.pointYDouble = pointYDouble;
        return this;
    }
}
