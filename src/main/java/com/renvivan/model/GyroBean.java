/*
 * Holds values for one reading: a double, a robot Point, three ints and three byte arrays, each
 * behind a getter and setter. It is not Parcelable or Serializable, so it is only passed around as
 * a plain object reference.
 */
package com.renvivan.model;

import android.graphics.Point;

public class GyroBean {
    private double clean_area;
    /**
     * The Point is stored and returned by reference, so moving the returned Point moves the robot
     * position held here.
     */
    private Point robot;
    private int time;
    private int pointNum;
    private int areaNum;
    /**
     * Arrays pass in and out by reference, with no copy and no check that their lengths match
     * pointNum.
     */
    private byte[] pointX;
    private byte[] pointY;
    private byte[] datas;

    public int getAreaNum() {
        return areaNum;
    }

    public double getClean_area() {
        return clean_area;
    }

    public byte[] getDatas() {
        return datas;
    }

    public int getPointNum() {
        return pointNum;
    }

    public byte[] getPointX() {
        return pointX;
    }

    public byte[] getPointY() {
        return pointY;
    }

    public Point getRobot() {
        return robot;
    }

    public int getTime() {
        return time;
    }

    public void setAreaNum(int areaNum) {
        this.areaNum = areaNum;
    }

    public void setClean_area(double clean_area) {
        this.clean_area = clean_area;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public void setPointX(byte[] pointX) {
        this.pointX = pointX;
    }

    public void setPointY(byte[] pointY) {
        this.pointY = pointY;
    }

    public void setRobot(Point robot) {
        this.robot = robot;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
