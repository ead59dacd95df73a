/*
 * Shows short toasts for plain text, string resources and server responses, plus a centred toast
 * with an icon. showToast and showToastRes share one static Toast built on the application
 * context. The first call creates it, and later calls only replace its text and show it again, so
 * a new message replaces the one on screen instead of queuing. The response helpers map status
 * codes from a ResponseBean to string resources, and fall back to the server's info text for other
 * codes.
 */
package com.renvivan.util3;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.model.ResponseBean;

public class ToastUtils {

    /**
     * Created lazily and reused for the whole process; showIconToast does not use it.
     */
    private static Toast toast;

    public static void showToast(Context context, Object message) {

        // A null context or message shows nothing, and this includes a null info text passed
        // through from a response.
        if (message == null || context == null) return;

        if (toast == null) {
            toast = makeToast(context, message.toString(), Toast.LENGTH_SHORT);
        } else {
            toast.setText(message.toString());
        }
        toast.show();
    }

    public static String getResponseMessage(Context context, ResponseBean<String> responseBean) {
        int code = responseBean.getStatusCode();

        String message;

        // Codes 0, -1, -2 and -3 map to local strings, with -1 and -2 sharing one; any other code
        // returns getInfo(), which may be null.
        switch (code) {
            case 0:

                message = context.getString(R.string.request_error);

                break;

            case -3:

                message = context.getString(R.string.request_toast_code_expire);

                break;

            case -2:
            case -1:

                message = context.getString(R.string.request_toast_code_error);

                break;

            default:

                message = responseBean.getInfo();

                break;
        }

        return message;
    }

    public void showCheckNumError(Context context,
                                  ResponseBean<String> responseBean) {
        int code = responseBean.getStatusCode();
        // Here -3 means the number already exists and -2 an SMS failure, which differs from what
        // getResponseMessage shows for the same codes.
        switch (code) {
            case -3:
                showToastRes(context, R.string.request_toast_num_exist);
                break;

            case -1:
                showToastRes(context, R.string.request_toast_param_error);
                break;

            case 0:
                showToastRes(context, R.string.request_error);
                break;

            case -2:
                showToastRes(context, R.string.request_toast_sms_error);
                break;

            default:
                showToast(context, responseBean.getInfo());
                break;
        }
    }

    public void showSendCodeError(Context context,
                                  ResponseBean<String> responseBean) {
        int code = responseBean.getStatusCode();
        switch (code) {

            // Code -4 is handled only here and reports a number that does not exist; the other
            // codes map as in showCheckNumError.
            case -4:
                showToastRes(context, R.string.request_toast_num_no_exist);
                break;

            case 0:
                showToastRes(context, R.string.request_error);
                break;

            case -2:
                showToastRes(context, R.string.request_toast_sms_error);
                break;

            case -1:
                showToastRes(context, R.string.request_toast_param_error);
                break;

            default:
                showToast(context, responseBean.getInfo());
                break;
        }
    }


    // ----------------------|Basic|-----------------------

    /**
     * 弹出一个toast
     */
    public static void showToastRes(Context context, @StringRes int messagesRes) {

        if (context == null) return;

        if (toast == null) {
            toast = makeToastRes(context, messagesRes, Toast.LENGTH_SHORT);
        } else {
            // The id is resolved through the reused toast's context, which is the application
            // context.
            toast.setText(messagesRes);
        }

        toast.show();
    }

    /**
     * 弹出一个带图标的toast
     *
     * @param message   内容
     * @param resources 图标
     */

    public static void showToastWithIcon(Context context, @StringRes int message, @DrawableRes int resources) {
        String toastStr = context.getString(message);
        showIconToast(context, toastStr, resources);
    }

    public void showResponseError(Context context, ResponseBean<String> responseBean) {
        String message = getResponseMessage(context, responseBean);
        // showToast skips a null message, so a response whose fallback info is null shows no
        // toast.
        showToast(context, message);
    }

    private static Toast makeToast(Context context, CharSequence msg, int length) {
        return Toast.makeText(context.getApplicationContext(), msg, length);
    }

    private static Toast makeToastRes(Context context, int msgResID, int duration) throws Resources.NotFoundException {
        // An unknown resource id throws Resources.NotFoundException to the caller.
        return makeToast(context.getApplicationContext(), context.getResources().getText(msgResID), duration);
    }

    public static void showIconToast(Context context, String msg, @DrawableRes int iconId) {

        // Each call creates a new Toast with the given context, separate from the shared one, so
        // showToast never updates it.
        Toast toast = new Toast(context);

        // The layout must contain views with the ids message and icon; otherwise findViewById
        // returns null and the next call on that view fails.
        View layout = View.inflate(context, R.layout.view_toast, null);

        TextView message = layout.findViewById(R.id.message);
        message.setText(msg);

        ImageView icon = layout.findViewById(R.id.icon);
        icon.setImageResource(iconId);

        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
