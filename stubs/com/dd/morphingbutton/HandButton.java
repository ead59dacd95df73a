/* Stand-in for the morphing-button widget type of RelationAdapter's unused field: a plain Button. */
package com.dd.morphingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HandButton extends Button {

    public HandButton(Context context) {
        super(context);
    }

    public HandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
