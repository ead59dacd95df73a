/*
 * Builds and shows the app's dialogs in the MyDialog style: bottom-anchored, screen-wide menu
 * sheets for adding items and confirming deletion, a centered two-line message, a three-button
 * dialog tinted with a caller-supplied color, and a login-conflict dialog that cannot be
 * cancelled. Each method inflates its layout, attaches click handlers and shows the dialog
 * straight away, returning nothing. Choices reach the caller only through the listener interfaces.
 * Because these methods create and show Android views, they must be called on the UI thread with a
 * Context that can host a dialog.
 */
package com.renvivan.util2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotor.CustomDialog;
import com.renvivan.R;
import com.renvivan.activity.BarcodeScan2Activity;
import com.renvivan.activity.BaseActivity;

/**
 * Helper class that manages popup menus and dialogs.
 */
public class DialogHelper {

    /**
     * showMenuDialog calls only onAddScreen. Its add-device button opens BarcodeScan2Activity
     * directly and does not go through this listener.
     */
    public interface MenuListener {
        void onAddScreen();
        void onAddDevice();
    }

    /**
     * Used by showDeleteDialog, where each callback runs after the dialog has been dismissed.
     */
    public interface ConfirmCancelListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Used by showThreeButtonDialog: the first button calls onPause, the second calls onStop, and
     * the third only closes the dialog.
     */
    public interface PlaybackListener {
        void onPause();
        void onStop();
    }


    /**
     * Popup Menu Dialog.
     *
     * @param context Context
     */
    public static void showMenuDialog(final Context context, @StringRes final int addDevicesTextRes,
                                       @StringRes final int addScreenTextRes, final MenuListener listener) {
        final Dialog menuDialog;
        menuDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_menu, null);

        TextView tvDialogBtn1 = layout.findViewById(R.id.add_devices_btn);
        TextView tvDialogBtn2 = layout.findViewById(R.id.add_screen);
        TextView tvFinishAdd = layout.findViewById(R.id.cancel_add);

        // Both texts are string resource ids, so the two action labels are set by the caller while
        // the cancel label comes from the layout.
        tvDialogBtn1.setText(addDevicesTextRes);

        tvDialogBtn2.setText(addScreenTextRes);

            tvDialogBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scanner activity is started before the dismiss, using the same context
                    // that hosts the dialog.
                    context.startActivity(new Intent(context, BarcodeScan2Activity.class));
                    if (null != menuDialog)
                        menuDialog.dismiss();
                }
            });

            tvDialogBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed, and the button then only closes the dialog.
                    if (listener != null)
                        listener.onAddScreen();

                    if (null != menuDialog)
                        menuDialog.dismiss();
                }
            });

        tvFinishAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != menuDialog)
                    menuDialog.dismiss();
            }
        });

        menuDialog.setContentView(layout);
        Window dialogWindow = menuDialog.getWindow();
        // Bottom gravity together with a width equal to the screen's pixel width makes the dialog
        // a full-width sheet along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕解析度
        lp.width = d.widthPixels; // 宽度为屏幕宽度
        layout.measure(0, 0);

        // The modified LayoutParams must be written back before show, or the width change is not
        // applied.
        dialogWindow.setAttributes(lp);
        menuDialog.show();
    }

    public static void showDeleteDialog(final Context context, final ConfirmCancelListener listener) {
        final Dialog deleteDialog;

        deleteDialog = new Dialog(context, R.style.MyDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_menu2, null);
        TextView tvEnsure = layout.findViewById(R.id.ensure_del);
        TextView tvCancel = layout.findViewById(R.id.cancel_del);

        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here the dialog closes before the listener runs, so any UI the listener opens
                // appears without this dialog on top.
                if (null != deleteDialog)
                    deleteDialog.dismiss();

                if (listener != null)
                    listener.onConfirm();

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != deleteDialog)
                    deleteDialog.dismiss();

                if (listener != null)
                    listener.onCancel();

            }
        });

        deleteDialog.setContentView(layout);
        Window dialogWindow = deleteDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕解析度
        lp.width = d.widthPixels; // 宽度为屏幕宽度
        layout.measure(0, 0);

        dialogWindow.setAttributes(lp);
        deleteDialog.show();
    }

    /**
     * Shows t1 and t2 in a centered dialog. Only the close icon is wired to dismiss it, though the
     * dialog keeps the default cancel behavior.
     */
    public static void showCenterDialog(final Context context,final String t1,final String t2) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_center, null);
        ImageView btnCancel = view.findViewById(R.id.cancel_view);

        TextView tv1 = view.findViewById(R.id.tv_1);
        TextView tv2 = view.findViewById(R.id.tv_2);

        tv1.setText(t1);
        tv2.setText(t2);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    public static void showThreeButtonDialog(final Context context, @StringRes final int btn1Red, @StringRes final int btn2Red, final PlaybackListener playbackListener,int color) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);

        // One handler is shared by all three buttons and chooses the action from the clicked
        // view's id. Every branch dismisses the dialog.
        View.OnClickListener btnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_tv_btn1:

                        if (playbackListener != null)
                            playbackListener.onPause();

                        dialog.dismiss();
                        break;
                    case R.id.dialog_tv_btn2:

                        if (playbackListener != null)
                            playbackListener.onStop();

                        dialog.dismiss();
                        break;
                    case R.id.dialog_tv_btn3:
                        dialog.dismiss();
                        break;
                }
            }
        };

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_center2, null);

        View line1 = view.findViewById(R.id.line_1);
        // The same color tints the three divider lines and all three button labels, so a single
        // argument themes the whole dialog.
        line1.setBackgroundColor(color);

        View line2 = view.findViewById(R.id.line_2);
        line2.setBackgroundColor(color);

        View line3 = view.findViewById(R.id.line_3);
        line3.setBackgroundColor(color);


        TextView btn1 = view.findViewById(R.id.dialog_tv_btn1);
        TextView btn2 = view.findViewById(R.id.dialog_tv_btn2);
        TextView btn3 = view.findViewById(R.id.dialog_tv_btn3);

        btn1.setTextColor(color);
        btn2.setTextColor(color);
        btn3.setTextColor(color);

        // Only the first two labels come from the arguments. The third button keeps the text
        // defined in the layout.
        btn1.setText(context.getResources().getString(btn1Red));
        btn2.setText(context.getResources().getString(btn2Red));

        btn1.setOnClickListener(btnListener);
        btn2.setOnClickListener(btnListener);
        btn3.setOnClickListener(btnListener);

        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Both buttons do the same thing: they close the dialog and finish the activity without
     * animation. setCancelable(false) means the back key and outside taps cannot close it.
     */
    public static void showLoginConflictDialog(final BaseActivity activity) {
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(activity.getString(R.string.dialog_title_offline));
        dialog.setMsg(activity.getString(R.string.dialog_login_conflict_msg));
        dialog.setLeftBtn(activity.getString(R.string.dialog_login_conflict_exit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finishNoAnim();
                    }
                });
        dialog.setRightBtn(activity.getString(R.string.dialog_login_conflict_reLogin),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finishNoAnim();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }
}
