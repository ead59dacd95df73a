/*
 * Shared string constants for control-mode and on/off values; the mode screen sends and compares
 * the inter, outer and double values.
 */
package com.renvivan.activity.ctrler.tct;

public class ControlModes {
    public static final String AUTO = "auto";
    public static final String HAND = "hand";
    public static final String INTER = "inter";
    public static final String OUTER = "outer";
    public static final String DOUBLE = "double";
    public static final String ON = "on";
    public static final String OFF = "off";
}
