/*
 * Stores one line segment as start and end integer coordinates, plus four auxiliary Points named A
 * to D. All of them are set and read through plain accessors, and nothing here computes geometry
 * from the coordinates or ties the points to them. The coordinate fields can be written one at a
 * time through void setters or all together through the chained setCoordinates.
 */
package com.renvivan.activity.ctrler.visual;

import android.graphics.Point;

public class StraightLine {

    /**
     * 直线起点X坐标、直线起点Y坐标、直线终点X坐标、直线终点Y坐标
     */
    private int startX, startY, endX, endY;
    /**
     * These stay null until their setters run; nothing derives them from the start and end
     * coordinates.
     */
    private Point pointA, pointB;
    private Point pointC, pointD;

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public Point getPointC() {
        return pointC;
    }

    public Point getPointD() {
        return pointD;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public Point getPointA() {
        return pointA;
    }

    public Point getPointB() {
        return pointB;
    }

    /**
     * Prints all eight fields; points that were never set show as null.
     */
    @Override
    public String toString() {
        return "StraightLine{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", endX=" + endX +
                ", endY=" + endY +
                ", pointA=" + pointA +
                ", pointB=" + pointB +
                ", pointC=" + pointC +
                ", pointD=" + pointD +
                '}';
    }

    /**
     * Overwrites all four coordinates in one call and returns this. The single-field setters
     * return void, so only this method and the point setters can be chained.
     */
    public StraightLine setCoordinates(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        return this;
    }

    public StraightLine setPointB(Point pointB) {
        this.pointB = pointB;
        return this;
    }

    public StraightLine setPointC(Point pointC) {
        this.pointC = pointC;
        return this;
    }

    public StraightLine setPointD(Point pointD) {
        this.pointD = pointD;
        return this;
    }

    public StraightLine setPointA(Point pointA) {
        this.pointA = pointA;
        return this;
    }
}
