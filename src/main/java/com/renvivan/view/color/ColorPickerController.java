package com.renvivan.view.color;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour model shared by ColorPickerView (hue and saturation) and ValueView (brightness). Every
 * change is passed to the listeners other than its source; deviceType is 1 when the source is a
 * view (the user's touch) and 0 otherwise, from is 0 for a colour change and the caller's value
 * for a brightness change.
 */
public class ColorPickerController {

    public interface ColorChangeListener {
        void onColorChanged(ColorPickerController controller, int deviceType, int from);
    }

    private final float[] hsv = {0f, 0f, 1f};
    private final List<ColorChangeListener> listeners = new ArrayList<>();

    public void addListener(ColorChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public float getHue() {
        return hsv[0];
    }

    public float getSaturation() {
        return hsv[1];
    }

    public float getValue() {
        return hsv[2];
    }

    /**
     * Takes hue, saturation and brightness from the colour.
     */
    public void setColor(int color, Object source) {
        Color.colorToHSV(color, hsv);
        notifyListeners(source, 0);
    }

    /**
     * Keeps the brightness; used by the colour wheel.
     */
    public void setHueSaturation(float hue, float saturation, Object source) {
        hsv[0] = hue;
        hsv[1] = Math.max(0f, Math.min(1f, saturation));
        notifyListeners(source, 0);
    }

    public void setValue(float value, Object source, int from) {
        hsv[2] = Math.max(0f, Math.min(1f, value));
        notifyListeners(source, from);
    }

    private void notifyListeners(Object source, int from) {
        int deviceType = source instanceof View ? 1 : 0;
        for (ColorChangeListener listener : new ArrayList<>(listeners)) {
            if (listener != source) {
                listener.onColorChanged(this, deviceType, from);
            }
        }
    }
}
