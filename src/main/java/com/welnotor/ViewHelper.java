/*
 * Static helpers for showing dialogs from an Activity: a shared CustomDialog for single-button
 * messages, and a one-off AlertDialog with two buttons. The shared dialog and the context it was
 * built for live in static fields. That way getDialog and the first showDialog hand out and
 * replace the same instance.
 */
package com.welnotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.renvivan.util2.LoadingDialog;

public final class ViewHelper {

	/**
	 * Static, so it keeps a reference to its context (an Activity after showDialog) until it is
	 * replaced.
	 */
	private static CustomDialog customDialog;
	private static Context dialogContext;

	/**
	 * Returns one shared dialog bound to the given context. A new dialog is created when the
	 * context differs from the one the shared dialog was made for, or when showDialog replaces it.
	 */
	public static Dialog getDialog(Context context) {
		if (customDialog == null || dialogContext != context) {
			customDialog = new CustomDialog(context);
			dialogContext = context;
		}
		return customDialog;
	}

	public static void showDialog(Activity activity, String title, String msg) {
		// The loading dialog is dismissed even when activity is null and nothing else is shown.
		LoadingDialog.dismissLoading();
		if (activity == null)
			return;
		customDialog = new CustomDialog(activity);
		dialogContext = activity;
		if (!TextUtils.isEmpty(title))
			customDialog.setTitle(title);
		customDialog.setMsg(msg);
		customDialog.setSingleBtn();
		// isDestroyed exists only from API 17. Older versions skip the lifecycle check and always
		// show the dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				customDialog.show();
			}
		} else
			customDialog.show();

	}

	public static void showDialog(Activity activity, String title, String msg, String positive, DialogInterface.OnClickListener sureListener, String negative, DialogInterface.OnClickListener cancelListener) {
		if (activity == null)
			return;
		// Builds a new dialog on each call; it is not stored in the shared fields.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positive, sureListener);
		builder.setNegativeButton(negative, cancelListener);
		builder.show();
	}

}
