/*
 * Holds a zone's code, description, priority and its vertex coordinates as two parallel int
 * arrays. They can be set field by field or, for everything but the description, in one chained
 * configure call.
 */
package com.renvivan.activity.ctrler.visual;

public class ZoneInfo {

    private String code;
    private String description;
    private int priority;
    /**
     * Both arrays are stored as given; nothing checks that they have the same length.
     */
    private int[] xs;
    private int[] ys;

    public void setCode(String code) {
        this.code = code;
    }

    public int getPriority() {
        return priority;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int[] getXs() {
        return xs;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setXs(int[] xs) {
        this.xs = xs;
    }

    public int[] getYs() {
        return ys;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setYs(int[] ys) {
        this.ys = ys;
    }

    /**
     * Leaves the description unchanged and returns this object for chaining.
     */
    public ZoneInfo configure(String code, int priority, int[] xs, int[] ys) {
        this.code = code;
        this.priority = priority;
        this.xs = xs;
        this.ys = ys;
        return this;
    }

}
