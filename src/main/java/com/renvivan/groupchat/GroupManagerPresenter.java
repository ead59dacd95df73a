/*
 * Wraps the IM SDK's group manager calls. Instance methods report results to whichever of three
 * optional views was supplied: pending join requests, group lists or member management. The static
 * methods forward group creation, deletion, quitting, joining, inviting and pending-request
 * reporting straight to the SDK with the caller's callback. A lookup by group ID falls back to a
 * keyword search when the detail request fails. Pending requests are paged with a timestamp that
 * the presenter keeps between calls.
 */
package com.renvivan.groupchat;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSearchSucc;
import com.renvivan.groupchat.view.GroupListView;
import com.renvivan.groupchat.view.GroupMemberView;
import com.renvivan.groupchat.view.PendencyView;
import com.renvivan.util2.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组常用的管理功能，包括如下场景：
 * 1、查询加群申请
 * 2、根据群 ID 获取群资料
 * 3、全局搜索群
 * 4、创建、删除、退出群及邀请成员
 */
public class GroupManagerPresenter {

    /**
     * 日志
     */
    private static final String TAG = "GroupManagerPresenter";

    /**
     * 加群管理列表视图
     */
    private PendencyView pendencyView;

    /**
     * 群搜索结果列表视图
     */
    private GroupListView groupListView;

    /**
     * 群成员管理视图
     */
    private GroupMemberView memberView;


    /**
     * 请求分页时使用的时间戳
     */
    private long timestamp = 0;

    /**
     * Fetches only the newest pending request, for a summary display. It asks for one item per
     * page, starting from timestamp 0. It never touches the paging timestamp, so it can run
     * alongside loadPendencies without moving that cursor.
     */
    public void loadLatestPendency() {

        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();

        param.setNumPerPage(1);

        param.setTimestamp(0);

        TIMGroupManagerExt.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc value) {
                // The size check guards get(0) when there are no pending requests, in which case
                // the view is left unchanged.
                if (pendencyView != null && value.getPendencies().size() > 0) {
                    pendencyView.showLatestPendency(value.getPendencies().get(0), value.getPendencyMeta().getUnReadCount());
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.info(TAG, "onError code" + code + " msg " + desc);
            }
        });
    }

    /**
     * 获取群详细资料
     */
    public void loadGroupDetail(String groupId){
        // The single ID is wrapped in a one-element list because the SDK call takes a list of
        // group IDs.
        TIMGroupManagerExt.getInstance().getGroupPublicInfo(Collections.singletonList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> value) {
                if (groupListView == null) return;
                groupListView.showGroups(value);
            }
            @Override
            public void onError(int code, String desc) {
                LogUtil.info(TAG, "onError code" + code + " msg " + desc);
                // When the detail request fails, the same ID is reused as a search keyword, so the
                // list view still receives either search results or an empty list.
                searchGroups(groupId);
            }
        });
    }

    /**
     * 只传入加群管理列表视图
     */
    public GroupManagerPresenter(PendencyView pendencyView) {
        // Delegates to the three-view constructor with the list and member views set to null, so
        // callbacks for them are skipped.
        this(pendencyView, null, null);
    }

    /**
     * 只传入群搜索结果显示视图
     */
    public GroupManagerPresenter(GroupListView groupListView) {
        // The pending and member views stay null here, because fields default to null.
        this.groupListView = groupListView;
    }

    /**
     * 只传入群管理视图
     */
    public GroupManagerPresenter(GroupMemberView memberView) {
        // Only the member view is set; pending and list callbacks become no-ops.
        this(null, null, memberView);
    }

    /**
     * 创建 Presenter 时，传入三个 View，
     * @param pendencyView 加群管理列表视图
     * @param groupListView 群搜索结果显示视图
     * @param memberView 群管理视图
     */
    public GroupManagerPresenter(PendencyView pendencyView,
                                 GroupListView groupListView,
                                 GroupMemberView memberView
                                 ) {
        this.pendencyView = pendencyView;
        this.groupListView = groupListView;
        this.memberView = memberView;
    }


    /**
     * 上报加群申请
     */
    public static void reportPendency(long pendencyTime, TIMCallBack callBack){
        TIMGroupManagerExt.getInstance().reportGroupPendency(pendencyTime, callBack);
    }
    /**
     * 申请加入群
     * @param groupId   群id
     * @param reason    申请理由
     * @param callBack  申请结果回调
     */
    public static void joinGroup(String groupId, String reason, TIMCallBack callBack){
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, callBack);
    }

    /**
     * 创建群
     * @param groupType 群聊类型
     * @param groupName 群聊名称
     * @param  idList 成员id列表
     * @param callback 创建结果回调
     */
    public static void createGroup(String groupType,String groupName, List<String> idList,TIMValueCallBack<String> callback) {
        // Each ID becomes a member entry. An empty idList creates the group with no listed
        // members, and a null list throws before the SDK is called.
        List<TIMGroupMemberInfo> memberInfoList = new ArrayList<>();
        for (String id : idList) {
            memberInfoList.add(new TIMGroupMemberInfo(id));
        }
        TIMGroupManager.CreateGroupParam createGroupParam =
                new TIMGroupManager.CreateGroupParam(groupName, groupType);
        createGroupParam.setMembers(memberInfoList);
        TIMGroupManager.getInstance().createGroup(createGroupParam, callback);
    }

    /**
     * 删除群聊
     * @param groupId 群聊Id
     * @param callback 删除结果回调
     */
    public static void deleteGroup(String groupId, TIMCallBack callback) {
        TIMGroupManager.getInstance().deleteGroup(groupId, callback);
    }

    /**
     * 退出群聊
     * @param groupId 群聊Id
     * @param callback 退群结果回调
     */
    public static void quitGroup(String groupId, TIMCallBack callback) {
        TIMGroupManager.getInstance().quitGroup(groupId, callback);
    }

    /**
     * 邀请成员进群
     * @param groupId   群id
     * @param strings   拉好友列表
     * @param callBack  拉人结果回调
     */
    public static void inviteMembers(String groupId, List<String> strings,TIMValueCallBack<List<TIMGroupMemberResult>> callBack){
        TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, strings, callBack);
    }

    /////////////////////////////////////////////////////////

    public void searchGroups(String group_id){

        // Both callbacks hand the view a list, either the matches or an empty list on error, so a
        // search always ends with a call to showGroups when a list view exists.
        TIMGroupManagerExt.getInstance().searchGroup(group_id, 5, null, 0, 30,  new TIMValueCallBack<TIMGroupSearchSucc>() {
            @Override
            public void onSuccess(TIMGroupSearchSucc value) {
                if (groupListView == null) return;
                groupListView.showGroups(value.getInfoList());
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.info(TAG, "onError code" + code + " msg " + desc);
                if (groupListView == null) return;
                groupListView.showGroups(new ArrayList<>());
            }
        });
    }

    /**
     * 加载待处理申请
     */
    public void loadPendencies(final int countPerPage) {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();

        param.setNumPerPage(countPerPage);

        // The cursor starts at 0, which requests the first page.
        param.setTimestamp(timestamp);

        TIMGroupManagerExt.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc value) {
                // The next-start timestamp is stored before the view is updated, so the next call
                // continues from the following page. A new presenter starts again from 0, and a
                // failed request leaves the cursor unchanged.
                timestamp = value.getPendencyMeta().getNextStartTimestamp();
                if (pendencyView != null) {
                    pendencyView.showPendencies(value.getPendencies());
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.info(TAG, "onError code" + code + " msg " + desc);
            }
        });
    }

}
