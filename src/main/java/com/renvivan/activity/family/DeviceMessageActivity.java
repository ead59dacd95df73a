/*
 * Shows a device's notification messages fetched from the cloud as a swipe-to-delete list grouped
 * under date header rows. initData sets up the title bar, swipe menu, adapter and listeners, then
 * calls loadMessages, which turns each MessageBean into a NotifyMessage and passes the batch to
 * onMessagesLoaded. That method replaces messages, sorts them newest first, rebuilds displayList
 * with header rows of type 1, and refreshes the list or the empty hint. The header delete, swipe
 * delete and clear button all fill selectedMessages and selectedIds before calling deleteMessages.
 * Its success callback removes those messages locally and runs onMessagesLoaded again.
 */
package com.renvivan.activity.family;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.adapter.NewsAdapter;
import com.renvivan.model.NotifyMessage;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.CurrentStatusBean;
import com.renvivan.model.lambdainfo.MessageBean;
import com.renvivan.model.lambdainfo.ResponseQueryMessage;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.TimeFormatter;
import com.renvivan.view.LayoutLoadingView;
import com.renvivan.view.pullview.PullToRefreshSwipeMenuListView;
import com.renvivan.view.swipemenulistview.SwipeMenu;
import com.renvivan.view.swipemenulistview.SwipeMenuCreator;
import com.renvivan.view.swipemenulistview.SwipeMenuItem;
import com.renvivan.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能描述：设备通知界面
 */
public class DeviceMessageActivity extends BaseActivity {

    /**
     * Wraps listView; every load, delete or failure ends with onRefreshComplete so the pull
     * indicator stops.
     */
    private PullToRefreshSwipeMenuListView pullRefreshView;
    private SwipeMenuListView listView;
    private LayoutLoadingView loadingView;

    /**
     * Shared by the failure state and the empty state; errorHintText decides which message is
     * shown.
     */
    private View errorGroup;
    private TextView errorHintText;

    private NewsAdapter adapter;
    private SwipeMenuCreator menuCreator;

    private boolean firstLoad = true;
    private boolean pullUpEnabled = true;
    private int counter = 0;

    /**
     * Holds only real messages, sorted newest first, and is the source for rebuilding displayList.
     */
    private ArrayList<NotifyMessage> messages = new ArrayList<NotifyMessage>();
    /**
     * The rows the list shows: messages with date headers of type 1 inserted. List positions index
     * this list, not messages. It is cleared and refilled in place rather than reassigned.
     */
    private ArrayList<NotifyMessage> displayList = new ArrayList<NotifyMessage>();
    /**
     * The pending deletion set. It is filled just before deleteMessages and read again in its
     * success callback, so it must not change until the request finishes.
     */
    private ArrayList<NotifyMessage> selectedMessages = new ArrayList<NotifyMessage>();
    private ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * onItemDelete gets the position of a date header and deletes every message under it.
     */
    private NewsAdapter.NewsItemListener deleteCallback = new NewsAdapter.NewsItemListener() {

        @Override
        public void onItemDelete(final int position) {

            selectedIds.clear();
            selectedMessages.clear();

            // 删除该日期分组下的所有消息，直到下一个日期标题
            for (int i = position + 1; i < displayList.size(); i++) {
                if (displayList.get(i).getType() == 1) {
                    break;
                }
                selectedMessages.add(displayList.get(i));
                selectedIds.add(displayList.get(i).getMessageId());
            }

            deleteMessages(selectedIds);
        }

        @Override
        public void onDetailClick(int posotion, ImageView imgv) {}
    };

    /**
     * Rebuilt from scratch by each successful query, then handed to onMessagesLoaded.
     */
    private ArrayList<NotifyMessage> newMessages = new ArrayList<NotifyMessage>();

    /**
     * 根据消息时间排序
     */
    private void sortMessagesByTime() {
        // Sorts in descending time order, so a message at 2000 comes before one at 1000. Any
        // exception while reading times makes the pair compare as equal.
        Collections.sort(messages, new Comparator<NotifyMessage>() {

            @Override
            public int compare(NotifyMessage msg0, NotifyMessage msg1) {
                try {
                    long key0 = msg0.getTime();
                    long key1 = msg1.getTime();
                    if (key0 > key1) {
                        return -1;
                    } else if (key0 < key1) {
                        return 1;
                    } else {
                        return 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }

    /**
     * Walks the sorted messages and inserts a header before the first one, then another whenever
     * the day changes. birthTime tracks the day of the current group. When the first message is
     * from today, birthTime keeps the current time, which is the same day. Example: today 10:00,
     * today 08:00, then a day earlier gives [Today, m1, m2, header, m3]. An empty messages list
     * leaves displayList empty.
     */
    private void buildDisplayList() {
        long birthTime = System.currentTimeMillis();

        displayList.clear();
        for (int i = 0; i < messages.size(); i++) {
            NotifyMessage msgInfo = (NotifyMessage) messages.get(i);
            if (i == 0 && TimeFormatter.isToday(msgInfo.getTime())) {
                NotifyMessage dateMsgInfo = new NotifyMessage(1, Application.getStringRes(R.string.date_today));
                displayList.add(dateMsgInfo);
            } else {

                if (i == 0) {

                    NotifyMessage dateMsgInfo1 = new NotifyMessage(1, TimeFormatter.formatDate(msgInfo.getTime()));

                    displayList.add(dateMsgInfo1);

                    birthTime = msgInfo.getTime();
                } else {
                    if (!TimeFormatter.isSameDay(birthTime, msgInfo.getTime())) {
                        birthTime = msgInfo.getTime();

                        NotifyMessage dateMsgInfo1 = new NotifyMessage(1, TimeFormatter.formatDate(msgInfo.getTime()));

                        displayList.add(dateMsgInfo1);
                    }
                }
            }
            displayList.add(msgInfo);
        }
    }

    /**
     * 加载消息列表
     */
    private void loadMessages() {
        // The dialog is dismissed in both onSuccess and onFail.
        LoadingDialog.showHandLoading(this);

        TaskExecutor.execute(new RequestTask<ResponseQueryMessage>() {

            @Override
            public ResponseBean<ResponseQueryMessage> sendRequest() {
                LogUtil.debug("开始请求设备消息", "");
                return CloudApi.queryThingMessage();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseQueryMessage> result) {

                // Assumes getObject() is non-null on success. A null or empty message list gives
                // an empty newMessages, which leads to the empty hint.
                List<MessageBean> messageBeans = result.getObject().getMessage();
                newMessages.clear();
                if (null != messageBeans && messageBeans.size() > 0) {

                    for (MessageBean messageBean : messageBeans) {

                        // Message_Time is multiplied by 1000, so 5 becomes 5000. The L suffix
                        // keeps the product in long arithmetic. Type 0 marks a real message, as
                        // opposed to a header.
                        NotifyMessage msg = new NotifyMessage(0, messageBean.getMessage_Time() * 1000L);
                        String messageType = messageBean.getMessage_Type();
                        msg.setMessageType(messageType);


                        // Each known type sets the row text. A record missing the field its type
                        // needs is skipped with continue and never shown. Unknown types are kept
                        // with only nickname, sender and id.
                        if (messageType.equals("device_error")) {

                            String needShow = messageBean.getError_Info();
                            if (needShow == null) {
                                continue;
                            }
                            int errorType = RobotUtils.parseErrorInfo(needShow);
                            msg.setErrorType(errorType);
                            // Turns the error code from parseErrorInfo into display text, passing
                            // the generic robot error string as the second argument.
                            String secretText = RobotUtils.getErrorText(RobotUtils.parseErrorInfo(needShow), context.getResources().getString(R.string.robot_status_error));
                            msg.setText(secretText);


                        } else if (messageType.equals("device_admin_change")) {
                            String newAdmin = messageBean.getNew_Admin();
                            if (newAdmin == null) {
                                continue;
                            }
                            // Fills the new admin's name into the admin_changed_to format string.
                            String adminChanged = String.format(Application.getAppContext().getResources().getString(R.string.admin_changed_to), newAdmin);
                            msg.setText(adminChanged);
                        } else if (messageType.equals("lamp_working_status_change")) {
                            // Assumes getCurrent_Status() is non-null for this type.
                            String working_status = messageBean.getCurrent_Status().getWorking_status();
                            if (working_status == null) {
                                continue;
                            }
                            msg.setText(working_status);
                        } else if (messageType.equals("switch_status_change")) {
                            // The record is kept even if every status is null. The overall status
                            // becomes the text only when present. Each non-null channel from 1 to
                            // 8 gets its own label.
                            CurrentStatusBean currentStatusBean = messageBean.getCurrent_Status();
                            String working_status = currentStatusBean.getWorking_status();
                            String channel_1_working_status = currentStatusBean.getChannel_1_working_status();
                            String channel_2_working_status = currentStatusBean.getChannel_2_working_status();
                            String channel_3_working_status = currentStatusBean.getChannel_3_working_status();
                            String channel_4_working_status = currentStatusBean.getChannel_4_working_status();
                            String channel_5_working_status = currentStatusBean.getChannel_5_working_status();
                            String channel_6_working_status = currentStatusBean.getChannel_6_working_status();
                            String channel_7_working_status = currentStatusBean.getChannel_7_working_status();
                            String channel_8_working_status = currentStatusBean.getChannel_8_working_status();

                            if (working_status != null) {
                                msg.setText(working_status);
                            }
                            if (channel_1_working_status != null) {
                                // Only the exact value "on" reads as open. Any other non-null
                                // value is shown as closed. The channel number fills the first
                                // format argument.
                                if (channel_1_working_status.equals("on")) {
                                    channel_1_working_status = String.format(getString(R.string.switch_channel_state), 1, getString(R.string.sock_open));
                                } else {
                                    channel_1_working_status = String.format(getString(R.string.switch_channel_state), 1, getString(R.string.close));
                                }
                                msg.setChinal_1(channel_1_working_status);
                            }
                            if (channel_2_working_status != null) {
                                if (channel_2_working_status.equals("on")) {
                                    channel_2_working_status = String.format(getString(R.string.switch_channel_state), 2, getString(R.string.sock_open));
                                } else {
                                    channel_2_working_status = String.format(getString(R.string.switch_channel_state), 2, getString(R.string.close));
                                }
                                msg.setChinal_2(channel_2_working_status);
                            }
                            if (channel_3_working_status != null) {
                                if (channel_3_working_status.equals("on")) {
                                    channel_3_working_status = String.format(getString(R.string.switch_channel_state), 3, getString(R.string.sock_open));
                                } else {
                                    channel_3_working_status = String.format(getString(R.string.switch_channel_state), 3, getString(R.string.close));
                                }
                                msg.setChinal_3(channel_3_working_status);
                            }
                            if (channel_4_working_status != null) {
                                if (channel_4_working_status.equals("on")) {
                                    channel_4_working_status = String.format(getString(R.string.switch_channel_state), 4, getString(R.string.sock_open));
                                } else {
                                    channel_4_working_status = String.format(getString(R.string.switch_channel_state), 4, getString(R.string.close));
                                }
                                msg.setChinal_4(channel_4_working_status);
                            }
                            if (channel_5_working_status != null) {
                                if (channel_5_working_status.equals("on")) {
                                    channel_5_working_status = String.format(getString(R.string.switch_channel_state), 5, getString(R.string.sock_open));
                                } else {
                                    channel_5_working_status = String.format(getString(R.string.switch_channel_state), 5, getString(R.string.close));
                                }
                                msg.setChinal_5(channel_5_working_status);
                            }
                            if (channel_6_working_status != null) {
                                if (channel_6_working_status.equals("on")) {
                                    channel_6_working_status = String.format(getString(R.string.switch_channel_state), 6, getString(R.string.sock_open));
                                } else {
                                    channel_6_working_status = String.format(getString(R.string.switch_channel_state), 6, getString(R.string.close));
                                }
                                msg.setChinal_6(channel_6_working_status);
                            }
                            if (channel_7_working_status != null) {
                                if (channel_7_working_status.equals("on")) {
                                    channel_7_working_status = String.format(getString(R.string.switch_channel_state), 7, getString(R.string.sock_open));
                                } else {
                                    channel_7_working_status = String.format(getString(R.string.switch_channel_state), 7, getString(R.string.close));
                                }
                                msg.setChinal_7(channel_7_working_status);
                            }
                            if (channel_8_working_status != null) {
                                if (channel_8_working_status.equals("on")) {
                                    channel_8_working_status = String.format(getString(R.string.switch_channel_state), 8, getString(R.string.sock_open));
                                } else {
                                    channel_8_working_status = String.format(getString(R.string.switch_channel_state), 8, getString(R.string.close));
                                }
                                msg.setChinal_8(channel_8_working_status);
                            }
                        }
                        // The nickname falls back to the thing name. The sender is always the
                        // thing name.
                        String nickname = messageBean.getThing_Nick_Name();
                        if (nickname != null) {
                            msg.setNickName(nickname);
                        } else {
                            msg.setNickName(messageBean.getThing_Name());
                        }
                        msg.setFrom(messageBean.getThing_Name());
                        msg.setMessageId(messageBean.getMessage_Id());
                        newMessages.add(msg);
                    }
                }


                // Runs before the dialog is dismissed, so the list is already rebuilt when the
                // dialog closes.
                onMessagesLoaded(newMessages);
                LoadingDialog.dismissLoading();
            }


            @Override
            public void onFail(ResponseBean<ResponseQueryMessage> error) {
                // On failure the dialog and the refresh indicator are stopped, and the full-screen
                // loading view is removed once. The error hint is shown while the current messages
                // stay untouched.
                LoadingDialog.dismissLoading();
                pullRefreshView.onRefreshComplete();
                if (loadingView != null) {
                    loadingView.dismiss();
                    loadingView = null;
                }
                errorHintText.setText(R.string.news_txt_error);
                errorGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 刷新消息列表
     */
    private void refreshList() {
        // Notifies the adapter, then shows the empty hint when there are no real messages. Header
        // rows alone never count.
        if (null != adapter)
            adapter.notifyDataSetChanged();

        if (messages.size() == 0) {
            errorHintText.setText(R.string.news_txt_zero);
            errorGroup.setVisibility(View.VISIBLE);
        } else {
            errorGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViews() {
        // The error group starts hidden, with the error text preset for the failure case.
        pullRefreshView = this.findViewById(R.id.news_listView);
        listView = pullRefreshView.getRefreshableView();
        loadingView = findViewById(R.id.all_view_loading);

        errorGroup = findViewById(R.id.errorRobot_group);
        errorHintText = findViewById(R.id.errorRobot_txt_hint);
        errorHintText.setText(R.string.news_txt_error);
        errorGroup.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        // loadMessages is called last, after the adapter and listeners exist, so results always
        // have a list to land in.
        initTitle();

        //左划列表删除按钮
        menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);

                // Delete button styled with a fixed colour, a width of 68dp converted to pixels,
                // and white 18-size text.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x72, 0x52)));
                deleteItem.setWidth(AppUtils.dpToPx(context, 68.0F));
                deleteItem.setTitle(R.string.del);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };

        // The adapter is built on displayList and deleteCallback, which is how header deletes
        // reach onItemDelete.
        adapter = new NewsAdapter(context, displayList, deleteCallback);
        listView.setAdapter(adapter);
        if (newMessages.size() > 0 && loadingView != null) {

            loadingView.dismiss();
            loadingView = null;
        }

        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Deletes just the swiped row, using its position in displayList.
                NotifyMessage msg = displayList.get(position);
                selectedMessages.clear();
                selectedIds.clear();

                selectedMessages.add(msg);
                selectedIds.add(msg.getMessageId());
                deleteMessages(selectedIds);
                return false;
            }
        });
        listView.setOnListItemClickListener(new SwipeMenuListView.OnListItemClickListener() {
            @Override
            public boolean onListItemClick(int position) {
                return false;
            }
        });

        loadMessages();
    }

    public void initTitle() {
        titleView.setTitle(R.string.device_message);
        titleView.setLeftImgBtn(R.drawable.img_title_back3, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clear selects every entry in messages, which excludes header rows, and deletes them all
        // in one request.
        titleView.setRightBtn(getResources().getString(R.string.clear), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedMessages.clear();
                selectedIds.clear();

                selectedMessages.addAll(messages);
                // Ids are added in the same order as selectedMessages.
                for (NotifyMessage msg : messages) selectedIds.add(msg.getMessageId());
                deleteMessages(selectedIds);
            }
        }, Color.BLACK);
    }

    /**
     * The parameter shadows the field, so this.messages is the stored list. The field is cleared
     * first and the incoming list copied into it afterwards.
     */
    private void onMessagesLoaded(ArrayList<NotifyMessage> messages) {
        this.messages.clear();

        if (pullUpEnabled) {
            pullRefreshView.setPullUpRefreshEnabled(true);
            this.messages.clear();
        }

        // A batch under 100 turns pull-up loading off, so 40 messages disable it and 100 keep it
        // on.
        if (messages.size() < 100)
            pullRefreshView.setPullUpRefreshEnabled(false);

        pullUpEnabled = true;
        pullRefreshView.onRefreshComplete();

        this.messages.addAll(messages);
        // Sorting and rebuilding must happen in this order, because buildDisplayList relies on
        // newest-first order to start each date group.
        sortMessagesByTime();

        buildDisplayList();
        refreshList();

        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
    }

    /**
     * 删除消息
     */
    void deleteMessages(final ArrayList<String> messageIds) {
        LoadingDialog.showHandLoading(DeviceMessageActivity.this);
        TaskExecutor.execute(new RequestTask() {

            @Override
            public ResponseBean sendRequest() {
                return CloudApi.deleteThingMessages(messageIds);
            }


            @Override
            public void onSuccess(ResponseBean result) {
                // Removal matches by equals on NotifyMessage. Stale headers in displayList are
                // dropped anyway when onMessagesLoaded rebuilds it.
                displayList.removeAll(selectedMessages);
                messages.removeAll(selectedMessages);
                // A copy is passed because onMessagesLoaded clears the field before adding the
                // parameter. Passing messages itself would empty it and leave an empty list.
                ArrayList<NotifyMessage> messages1 = new ArrayList<>();
                messages1.addAll(messages);
                onMessagesLoaded(messages1);
                LoadingDialog.dismissLoading();
            }


            @Override
            public void onFail(ResponseBean error) {
                // On failure nothing is removed locally, so the list still matches the server.
                LoadingDialog.dismissLoading();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_device_message;
    }
}
