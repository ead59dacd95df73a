/*
 * Display contract for group join requests, showing either the newest request with its unread
 * count or the whole list.
 */
package com.renvivan.groupchat.view;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

/**
 * 加群管理列表视图
 */
public interface PendencyView {
    void showLatestPendency(TIMGroupPendencyItem latest, long unreadCount);

    void showPendencies(List<TIMGroupPendencyItem> pendencies);
}
