/*
 * Holds the values one chart needs (a count, a type code, a scale, paired x and y value lists, an
 * index list, a label and a name) plus three extra fields for the laser-map case. Every setter
 * stores the reference it is given, without checking or copying it, and returns this object so a
 * caller can chain the setters while building one instance. Readers then pull the fields back
 * through the getters. Nothing here computes or validates anything, so null lists and mismatched
 * list lengths are left to the code that fills or reads the object.
 */
package com.renvivan.activity.ctrler.visual;

import java.util.List;

/**
 * 图表数据
 */
public class ChartData {

    private int count;
    private int type;
    /**
     * Stays 0.0 until setScale is called, so a reader cannot tell an unset scale from a real zero.
     */
    private double scale;
    /**
     * The two lists are independent references; nothing here keeps them the same length or pairs
     * their elements.
     */
    private List<Double> xValues, yValues;
    /**
     * Stored as passed; no range or order is checked against the value lists.
     */
    private List<Integer> indexes;
    private String label;
    private String name;
    /**
     * Laser map use: count is the map width, type its height, mapData the Base64 cell table,
     * mapOrigin the offsets and pathData the Base64 path.
     */
    private String mapData, pathData;
    /**
     * Written by setMapOrigin but read back only through getOffsets, so both names refer to this
     * one list.
     */
    private List<Integer> mapOrigin;

    public ChartData setType(int type) {
        this.type = type;
        return this;
    }

    public ChartData setCount(int count) {
        this.count = count;
        return this;
    }

    public ChartData setYValues(List<Double> yValues) {
        this.yValues = yValues;
        return this;
    }

    public double getScale() {
        return scale;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public List<Double> getXValues() {
        return xValues;
    }

    public List<Double> getYValues() {
        return yValues;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public ChartData setName(String name) {
        this.name = name;
        return this;
    }

    public ChartData setXValues(List<Double> xValues) {
        this.xValues = xValues;
        return this;
    }

    public ChartData setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
        return this;
    }

    public ChartData setLabel(String label) {
        this.label = label;
        return this;
    }

    public ChartData setScale(double scale) {
        this.scale = scale;
        return this;
    }

    public ChartData setMapData(String mapData) {
        this.mapData = mapData;
        return this;
    }

    public String getMapData() {
        return mapData;
    }

    public ChartData setMapOrigin(List<Integer> mapOrigin) {
        this.mapOrigin = mapOrigin;
        return this;
    }

    /**
     * Returns the list given to setMapOrigin, or null if that setter was never called.
     */
    public List<Integer> getOffsets() {
        return mapOrigin;
    }

    public ChartData setPathData(String pathData) {
        this.pathData = pathData;
        return this;
    }

    public String getPathData() {
        return pathData;
    }

}
