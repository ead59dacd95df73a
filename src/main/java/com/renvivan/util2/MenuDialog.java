/*
 * Shows a bottom-anchored dialog spanning the screen width, with three text rows from the
 * dialog_menu layout. Callers set the texts and listeners after construction. setButtonListeners
 * replaces all three listeners at once, and any null one falls back to dismissing the dialog.
 */
package com.renvivan.util2;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvivan.R;

/**
 * Full-width bottom menu with two actions and a cancel row, on the dialog_menu layout of
 * DialogHelper.showMenuDialog. A null listener makes its row just close the menu.
 */
public class MenuDialog extends Dialog {
    private final TextView firstButton;
    private final TextView secondButton;
    private final TextView cancelButton;

    public MenuDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_menu, null);
        firstButton = layout.findViewById(R.id.add_devices_btn);
        secondButton = layout.findViewById(R.id.add_screen);
        cancelButton = layout.findViewById(R.id.cancel_add);
        // Every row starts out dismissing the dialog, so the menu can be closed even if the caller
        // never sets listeners.
        setButtonListeners(null, null, null);
        setContentView(layout);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        // The width is set to the screen's pixel width, and together with bottom gravity this
        // makes the menu a full-width bottom sheet.
        lp.width = d.widthPixels;
        window.setAttributes(lp);
    }

    public void setButtonTexts(String first, String second, String cancel) {
        firstButton.setText(first);
        secondButton.setText(second);
        cancelButton.setText(cancel);
    }

    public void setButtonListeners(View.OnClickListener first, View.OnClickListener second,
                                   View.OnClickListener cancel) {
        firstButton.setOnClickListener(orDismiss(first));
        secondButton.setOnClickListener(orDismiss(second));
        cancelButton.setOnClickListener(orDismiss(cancel));
    }

    private View.OnClickListener orDismiss(View.OnClickListener listener) {
        // A supplied listener replaces the dismiss entirely, so it has to call dismiss itself if
        // the menu should close on that click.
        if (listener != null) return listener;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }
}
