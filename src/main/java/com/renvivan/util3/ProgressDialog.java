/*
 * A centered, content-sized dialog with a title, a message, a number progress bar and up to two
 * text buttons. The constructor inflates the layout and caches every view, so all setters can be
 * called right after construction, and each returns the dialog for chaining. Setters ending in
 * Dismiss wrap the caller's listener so the dialog closes first. Single-button setters hide the
 * left button and its divider, leaving the right button as the only action.
 */
package com.renvivan.util3;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.renvivan.R;

public class ProgressDialog extends Dialog {

	private TextView titleView;
	private TextView msgView;
	private TextView leftBtn;
	private TextView rightBtn;
	private View divider;
	private NumberProgressBar progressBar;

	public ProgressDialog(Context context) {
		super(context, R.style.dialog_style);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_progress);
		// Sizes the window to its content and centers it. The findViewById calls below need
		// setContentView to have run first.
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);

		titleView = findViewById(R.id.custom_txt_title);
		msgView = findViewById(R.id.custom_txt_msg);
		leftBtn = findViewById(R.id.custom_txt_btn_left);
		rightBtn = findViewById(R.id.custom_txt_btn_right);
		divider = findViewById(R.id.custom_view_line);
		progressBar =findViewById(R.id.custom_progress);
	}

	/**
	 * Also makes the message view visible, as both setMessage overloads do.
	 */
	public ProgressDialog setTitleMessage(String title, String msg) {
		titleView.setText(title);
		msgView.setText(msg);
		msgView.setVisibility(View.VISIBLE);
		return this;
	}

	public ProgressDialog setRightBtn(String text,
			final View.OnClickListener listener) {
		rightBtn.setText(text);
		rightBtn.setOnClickListener(listener);
		return this;
	}
    public ProgressDialog setRightBtnDismiss(String text,
			final View.OnClickListener listener) {
		rightBtn.setText(text);
		// The dialog is dismissed before the listener runs. A null listener is allowed, and the
		// button then only closes the dialog.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
		return this;
	}

	/**
	 * Sets the right button's label, then goes through setSingleBtn(listener), which hides the
	 * left button and divider.
	 */
	public ProgressDialog setSingleBtn(String text,
			View.OnClickListener listener) {
		rightBtn.setText(text);
		setSingleBtn(listener);
		return this;
	}

	public ProgressDialog setSingleBtnDismiss(String text,
			View.OnClickListener listener) {
		rightBtn.setText(text);
		setSingleBtnDismiss(listener);
		return this;
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * One overload takes a String and the other a string resource id; both make the message
	 * visible.
	 */
	public ProgressDialog setMessage(String msg) {
		msgView.setText(msg);
		msgView.setVisibility(View.VISIBLE);
		return this;
	}

	public ProgressDialog setMessage(int msg) {
		msgView.setText(msg);
		msgView.setVisibility(View.VISIBLE);
		return this;
	}
	/**
	 * Hides the left button and divider and makes the right button only close the dialog. This
	 * replaces any listener set on it before but keeps its label.
	 */
	public ProgressDialog hideLeftBtnDismiss() {
		leftBtn.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		return this;
	}

	public ProgressDialog setTitleText(String text) {
		titleView.setText(text);
		return this;
	}

	/**
	 * The listener is attached directly, so a click leaves the dialog open unless the listener
	 * dismisses it.
	 */
	public ProgressDialog setSingleBtn(View.OnClickListener listener) {
		leftBtn.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		rightBtn.setOnClickListener(listener);
		return this;
	}

	public ProgressDialog setSingleBtnDismiss(
			final View.OnClickListener listener) {
		leftBtn.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public ProgressDialog setLeftBtn(String text,
			final View.OnClickListener listener) {
		leftBtn.setText(text);
		leftBtn.setOnClickListener(listener);
		return this;
	}
	/**
	 * Same wrapping as setRightBtnDismiss, but for the left button.
	 */
	public ProgressDialog setLeftBtnDismiss(String text,
			final View.OnClickListener listener) {
		leftBtn.setText(text);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
		return this;
	}
	/**
	 * Max is set before progress, so the progress is applied against the new maximum. For example,
	 * (200, 150) fills three quarters of the bar.
	 */
	public ProgressDialog setProgress(int max,int progress){
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		return this;
	}
}
