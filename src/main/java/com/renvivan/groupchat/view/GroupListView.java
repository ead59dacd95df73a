/*
 * Display contract that receives the group details found by a search.
 */
package com.renvivan.groupchat.view;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群搜索结果列表视图
 */
public interface GroupListView {
    void showGroups(List<TIMGroupDetailInfo> groups);
}
