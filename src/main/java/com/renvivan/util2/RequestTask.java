/*
 * Runs a request and routes its result to one of two callbacks, optionally framed by a loading
 * dialog. run posts the dialog's show to the main-thread poster before handing off to super.run.
 * doInBackground catches anything sendRequest throws and turns it into an error ResponseBean.
 * onPostExecute then dismisses the dialog and chooses onSuccess or onFail.
 */
package com.renvivan.util2;

import android.content.Context;

import com.renvivan.model.ResponseBean;
import com.renvivan.thread.BackgroundTask;
import com.renvivan.thread.MainThreadPoster;

/**
 * A request run by TaskExecutor: sendRequest on the pool thread, then onSuccess (status "1") or
 * onFail on the main thread. With a dialog set, a loading dialog shows while the request runs
 * and is dismissed before the callback.
 */
public abstract class RequestTask<T> extends BackgroundTask<ResponseBean<T>> {
    private Context dialogContext;
    private String dialogText;
    private boolean dialogCancelable;

    public RequestTask() {
    }

    public RequestTask(Context context, String loadingText) {
        setDialog(context, loadingText, false);
    }

    public void setDialog(Context context, String loadingText, boolean cancelable) {
        dialogContext = context;
        dialogText = loadingText;
        dialogCancelable = cancelable;
    }

    public abstract ResponseBean<T> sendRequest();

    public abstract void onSuccess(ResponseBean<T> response);

    public abstract void onFail(ResponseBean<T> response);

    @Override
    public void run() {
        if (dialogContext != null) {
            // The show is queued through MainThreadPoster before the request starts. A null
            // dialogContext skips both this and the dismiss in onPostExecute.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.showLoading(dialogContext, dialogText, dialogCancelable, false);
                }
            });
        }
        super.run();
    }

    @Override
    public ResponseBean<T> doInBackground() {
        try {
            // An exception from sendRequest is logged and becomes an error bean carrying the
            // exception's message, so a failed request still produces a response.
            return sendRequest();
        } catch (Exception e) {
            LogUtil.error("RequestTask", e.toString());
            ResponseBean<T> response = ResponseBean.getErrorBean();
            response.setInfo(e.getMessage());
            return response;
        }
    }

    @Override
    public void onPostExecute(ResponseBean<T> response) {
        if (dialogContext != null) {
            LoadingDialog.dismissLoading();
        }
        // A null response is passed to onFail as a new ResponseBean.getErrorBean() instead.
        if (response != null && response.isOK()) {
            onSuccess(response);
        } else {
            onFail(response != null ? response : ResponseBean.<T>getErrorBean());
        }
    }
}
