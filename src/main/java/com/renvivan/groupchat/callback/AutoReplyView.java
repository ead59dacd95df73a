package com.renvivan.groupchat.callback;

import com.renvivan.model.lambdainfo.SuperLinkBean;

import java.util.List;

/**
 * Shows an answer of the auto-reply service (AutoReplyPresenter) with its links.
 */
public interface AutoReplyView {
    void addLinkMessage(String text, List<SuperLinkBean> superLinkBeans);
}
