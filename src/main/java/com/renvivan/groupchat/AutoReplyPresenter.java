/*
 * Sends incoming chat text to a cloud auto-response service on a background task and passes any
 * non-empty reply, with its links, to the view. startAutoReply sets the enabled flag and
 * immediately sends a "hello" message, so the service opens the exchange. stopAutoReply only
 * clears the flag. onMessage always sends a request. The flag is checked only when a reply
 * arrives, so a reply that lands after stopAutoReply is dropped.
 */
package com.renvivan.groupchat;

import android.text.TextUtils;

import com.renvivan.Application;
import com.renvivan.groupchat.message.RichTextMessageItem;
import com.renvivan.groupchat.callback.AutoReplyView;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.AutoResponseRequest;
import com.renvivan.model.lambdainfo.AutoResponseResult;
import com.renvivan.model.lambdainfo.SuperLinkBean;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.AppInfo;
import com.renvivan.util3.CloudApi;
import com.renvivan.util2.RobotUtils;

import java.util.List;

public class AutoReplyPresenter {

    private AutoReplyView view;
    private boolean autoReplyEnabled = false;

    private String userAccount;

    //-------------------------------------------------------------------------------------------------------------------------------------------------

    public AutoReplyPresenter(AutoReplyView view) {
        this.view = view;
        // The account is read once, at construction, and sent with every request this presenter
        // makes.
        userAccount = Application.getRegionName();
    }

    public void onMessage(RichTextMessageItem message) {
        requestAutoReply(message);
    }

    public void startAutoReply() {
        autoReplyEnabled = true;
        // The flag is set before the request goes out, because onSuccess checks it; setting it
        // afterwards could drop the greeting reply.
        onMessage(new RichTextMessageItem(Application.getAppContext(), "hello", null, true));
    }

    public void stopAutoReply() {
        autoReplyEnabled = false;
    }

    public boolean isAutoReplyEnabled() {
        return autoReplyEnabled;
    }

    private void requestAutoReply(RichTextMessageItem message) {
        TaskExecutor.execute(new RequestTask<AutoResponseResult>() {
            @Override
            public void onSuccess(ResponseBean<AutoResponseResult> responseObjectBean) {
                // A missing result or missing response data throws inside this block and is only
                // printed, so nothing reaches the view.
                try {
                    AutoResponseResult object = responseObjectBean.getObject();
                    String text = object.getResponseData().getResponseText();
                    List<SuperLinkBean> links = object.getResponseData().getSuperLink();
                    // All three conditions must hold: a view to draw on, auto-reply still enabled
                    // when the answer returns, and reply text that is neither null nor empty.
                    if (view != null && autoReplyEnabled && !TextUtils.isEmpty(text)) {
                        view.addLinkMessage(text, links);
                    }
                } catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void onFail(ResponseBean<AutoResponseResult> responseObjectBean) {

            }

            @Override
            public ResponseBean<AutoResponseResult> sendRequest() {
                // The request carries the account from construction, the message text, the current
                // language code and the cloud region.
                AutoResponseRequest request = new AutoResponseRequest();
                request.setUser_Account(userAccount);
                request.setText(message.getText());
                request.setSourceLanguageCode(AppInfo.getLanguageCode());
                request.setUser_Region(CloudApi.getRegion());
                return CloudApi.requestAutoResponse(request);
            }
        });
    }
}
