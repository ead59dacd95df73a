/*
 * Supplies a ColorBar's gradient from the fully transparent to the fully opaque form of the pure
 * hue, and starts the bar at its opaque end.
 */
package com.renvivan.view.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Opacity of a ColorPicker's colour: transparent at the left, opaque at the right.
 */
public class OpacityBar extends ColorBar {

    public OpacityBar(Context context) {
        this(context, null);
    }

    public OpacityBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        position = 1f;
    }

    @Override
    protected Shader createShader(float left, float right, float hue) {
        int pure = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // Masking with 0x00FFFFFF keeps the pure hue's RGB but clears its alpha, so both ends
        // share the colour and only opacity changes across the bar.
        return new LinearGradient(left, 0, right, 0, pure & 0x00FFFFFF, pure, Shader.TileMode.CLAMP);
    }
}
