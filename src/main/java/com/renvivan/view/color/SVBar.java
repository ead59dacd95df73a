package com.renvivan.view.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Saturation and brightness of a ColorPicker: white at the left, the pure hue in the middle,
 * black at the right.
 */
public class SVBar extends ColorBar {

    public SVBar(Context context) {
        this(context, null);
    }

    public SVBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        position = 0.5f;
    }

    @Override
    protected Shader createShader(float left, float right, float hue) {
        int pure = Color.HSVToColor(new float[]{hue, 1f, 1f});
        return new LinearGradient(left, 0, right, 0, new int[]{Color.WHITE, pure, Color.BLACK}, null, Shader.TileMode.CLAMP);
    }

    /**
     * Bar position for a colour's saturation and brightness.
     */
    void setFromColor(float[] hsv) {
        setPosition(hsv[2] >= 1f ? hsv[1] / 2f : 1f - hsv[2] / 2f);
    }

    /**
     * Writes hue, saturation and brightness for the bar's position into hsv.
     */
    void applyTo(float hue, float[] hsv) {
        hsv[0] = hue;
        hsv[1] = position <= 0.5f ? position * 2f : 1f;
        hsv[2] = position <= 0.5f ? 1f : 2f * (1f - position);
    }
}
