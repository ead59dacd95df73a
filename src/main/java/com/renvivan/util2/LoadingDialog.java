/*
 * Shows one app-wide modal loading dialog with a tip text, held in a static field so that each new
 * show first dismisses the previous dialog. Each show starts a one-minute timer. If the timer
 * fires, the dialog is dismissed, a timeout toast appears and the optional TimeoutListener runs; a
 * normal dismiss cancels the timer. One static dismiss listener is forwarded from the dialog's own
 * dismiss callback.
 */
package com.renvivan.util2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;

public class LoadingDialog {
    public static Dialog dialog;
    public static DialogInterface.OnDismissListener dismissListener;

    public static void showLoading(final Context context, String tips, boolean canCancel, final boolean cancelOnTimeout) {
        showLoading(context, tips, canCancel, null, cancelOnTimeout);
    }

    public static void showLoading(final Context context, int tips, boolean canCancel, final boolean cancelOnTimeout) {
        showLoading(context, tips, canCancel, null, cancelOnTimeout);
    }

    public static void showLoading(final Context context, String tips, boolean canCancel, final TimeoutListener listener, final boolean cancelOnTimeout) {
        dismissLoading();
        dialog = new Dialog(context, R.style.dialog_style);
        // Reset on every show, so setOnDismissListener must be called after showLoading for the
        // listener to apply to this dialog.
        dismissListener = null;
        View viewLoading = View.inflate(context, R.layout.dialog_loading, null);
        TextView txtTips = viewLoading.findViewById(R.id.loading_txt);
        txtTips.setText(tips);
        txtTips.setVisibility(View.VISIBLE);
        dialog.setContentView(viewLoading);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(canCancel);
        try {
            dialog.show();
            // The Handler binds to the calling thread's Looper, so callers need a Looper thread,
            // normally the UI thread. If show or this line throws, the empty catch below swallows
            // it and no timer is armed.
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    dismissLoading();
                    Toast.makeText(context, R.string.toast_time_out, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    return true;
                }
            });
            handler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, 60000); // auto dismiss after 1 min
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialogInterface);
                    }
                    // Removing the pending message keeps the timeout toast and listener from
                    // firing after an ordinary dismiss or cancel.
                    handler.removeMessages(TIMEOUT_MESSAGE);
                }
            });
        } catch (Exception e) {
        }
    }

    public static void showLoading(final Context context, int tips, boolean canCancel, final TimeoutListener listener, final boolean cancelOnTimeout) {
        showLoading(context, context.getString(tips), canCancel, listener, cancelOnTimeout);
    }

    public static void setOnDismissListener(DialogInterface.OnDismissListener dialogInterface) {
        dismissListener = dialogInterface;
    }

    public static void dismissLoading() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
            // Cleared even when dismiss throws, so later calls do not reuse the old dialog.
            dialog = null;
        }
    }

    public static void showHandLoading(Context context) {
        String tips = context.getResources().getString(R.string.process_hand);
        showLoading(context, tips,true, false);
    }

    /**
     * Message id shared by the send and the remove; each show creates its own Handler, so ids of
     * different dialogs cannot collide.
     */
    private static final int TIMEOUT_MESSAGE = 102;

    public interface TimeoutListener {
        void onTimeout();
    }

}
