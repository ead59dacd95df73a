/*
 * Lists the accounts that share a robot in a grid and lets the user add or remove them. The robot
 * comes from the "intent_data" extra. initData registers with EventBus, binds RelationAdapter to
 * relationList and loads the contacts on a background task. The rebuilt list holds the current
 * user first, then the other contacts, then two sentinel entries. The adapter's callbacks open
 * SRobotAddFamilyActivity or delete a contact, and event 1014, which that screen posts after a
 * successful share, reloads the list.
 */
package com.renvivan.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.adapter.RelationAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.RequestContentBean;
import com.renvivan.model.lambdainfo.ResponseQueryContact;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 亲友陪护 */
public class SRelationHandActivity extends BaseActivity implements RelationAdapter.RelationActionListener{
    private GridView gridView;
    private View emptyView;
    /**
     * The adapter holds this same list, so it is changed in place and then the adapter is
     * notified.
     */
    private ArrayList<RequestContentBean> relationList = new ArrayList<>();
    private RobotInfo robotInfo;
    private RelationAdapter adapter;

    @Override
    protected int getContentViewId() {
        if (null == getIntent() || null == getIntent().getParcelableExtra("intent_data")) {
            finish();
        }
        robotInfo = getIntent().getParcelableExtra("intent_data");
        return R.layout.a_relation_hand;
    }

    @Override
    protected void findViews() {
        gridView = findViewById(R.id.relation_gv);
        emptyView = findViewById(R.id.empty_group);
    }

    @Override
    protected void initData() {
        // Registered by hand here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        titleView.setBackBtn(getString(R.string.back));
        titleView.setTitle(R.string.title_relationHand);

        adapter = new RelationAdapter(context, relationList, robotInfo, this);
        gridView.setAdapter(adapter);
        loadRelations();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        switch (event.getWhat()) {
            case 1014: {
                loadRelations();
                break;
            }
        }
    }

    private void loadRelations() {
        LoadingDialog.showHandLoading(this);
        TaskExecutor.execute(new RequestTask<ResponseQueryContact>() {
            @Override
            public ResponseBean<ResponseQueryContact> sendRequest() {
                // The query is keyed by the robot's room id and thing name.
                return CloudApi.queryThingContact(robotInfo.getRoomId(), robotInfo.getThingName());
            }

            @Override
            public void onSuccess(ResponseBean<ResponseQueryContact> responseBean) {
                LoadingDialog.dismissLoading();
                LogUtil.warn("look--success", responseBean.toString());
                ResponseQueryContact responseQueryContact = responseBean.getObject();
                try {
                    // An exception while rebuilding is logged, and the adapter refresh is skipped.
                    List<RequestContentBean> relations = responseQueryContact.getRequest_Cotent();

                    // Cleared first so that repeated loads, such as after event 1014, never
                    // duplicate entries.
                    relationList.clear();
                    RequestContentBean super_user = null;
                    for (RequestContentBean user : relations) {
                        // The signed-in identity is matched without regard to case and held back
                        // so it can go first.
                        if (user.getIdentity_Id().equalsIgnoreCase(CloudApi.getIdentityId())) {
                            super_user = user;
                        } else {
                            relationList.add(user);
                        }
                    }
                    //当前用户在首位显示
                    if (null != super_user) {
                        relationList.add(0,super_user);
                    }

                    // Two placeholder entries with identities "_add" and "_minus" and empty
                    // accounts go last. For example, the current user plus two others gives five
                    // items: the current user, A, B, _add, _minus.
                    RequestContentBean addTag = new RequestContentBean();
                    addTag.setIdentity_Id("_add");
                    addTag.setUser_Account("");
                    RequestContentBean deleteTag = new RequestContentBean();
                    deleteTag.setIdentity_Id("_minus");
                    deleteTag.setUser_Account("");
                    relationList.add(addTag);
                    relationList.add(deleteTag);

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<ResponseQueryContact> responseBean) {
                LoadingDialog.dismissLoading();
            }

        });
    }

    /** 撤销绑定 */
    private void unBindRelation(final RequestContentBean relation, final int position) {

        LoadingDialog.showHandLoading(this);
        TaskExecutor.execute(new RequestTask<ResponseQueryContact>() {
            @Override
            public ResponseBean<ResponseQueryContact> sendRequest() {
                // Deletes the contact by its identity for this robot's thing name.
                return CloudApi.deleteContact(relation.getIdentity_Id(),robotInfo.getThingName());
            }

            @Override
            public void onSuccess(ResponseBean<ResponseQueryContact> responseBean) {
                LoadingDialog.dismissLoading();
                LogUtil.warn("look--success", responseBean.toString());
                try {
                    // Removes the entry at the position the adapter reported, without reloading
                    // from the server.
                    relationList.remove(position);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<ResponseQueryContact> responseBean) {
                LoadingDialog.dismissLoading();
            }

        });
    }

    @Override
    public void onAddRelation() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_data",robotInfo);
        // This screen gets no result back; the new contact appears through event 1014.
        ActivityNavigator.start(context,SRobotAddFamilyActivity.class,bundle);
    }

    @Override
    public void onDeleteRelation(RequestContentBean data, int position) {
        unBindRelation(data,position);
    }
}
