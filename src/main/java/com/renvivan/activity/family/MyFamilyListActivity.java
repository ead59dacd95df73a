/*
 * Lists the user's families from CloudApi.queryFamily in a FamilyListAdapter that shares the
 * families list. The title's right button toggles editMode, which switches the adapter's managing
 * state and flips the label between edit and complete. loadFamilies runs once with a loading
 * dialog in initData. It runs again without a dialog whenever a detail screen returns
 * REQUEST_THIRD for REQUEST_SECOND, passing on that screen's DEFAULT_FLAG_KEY so a new current
 * family can be stored.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.adapter.FamilyListAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.FamilyBean;
import com.renvivan.model.lambdainfo.ResponseQueryFamily;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyFamilyListActivity extends BaseActivity {

	private RecyclerView familyList;

	private FamilyListAdapter familyAdapter;
	/**
	 * Shared with familyAdapter. loadFamilies clears and refills it in place, so the adapter keeps
	 * working on the same list object.
	 */
	private List<FamilyBean> families = new ArrayList<FamilyBean>();
	private boolean editMode = false;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_familay;
	}

	private void initTitle() {
		titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyFamilyListActivity.this.finish();
			}
		});
		titleView.setRightBtn(getString(R.string.edit), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editMode = !editMode;
				familyAdapter.setManaging(editMode);

				if (editMode) {
					titleView.setRightBtnText(getString(R.string.complete));
				} else {
					titleView.setRightBtnText(getString(R.string.edit));
				}
				familyAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void findViews() {
		titleView = findViewById(R.id.view_title);
		familyList = findViewById(R.id.recycler_view_family_list);
	}

	@Override
	protected void initData() {
		initTitle();
		// The request starts before the adapter exists. Its onSuccess calls familyAdapter, which
		// is assigned on the lines just below.
		loadFamilies(false, true);
		familyList.setLayoutManager(new LinearLayoutManager(context));
		familyAdapter = new FamilyListAdapter(this, families);
		familyList.setAdapter(familyAdapter);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.REQUEST_SECOND && resultCode == Constants.REQUEST_THIRD) {

			// A missing result intent counts as no new default.
			boolean isNewDefault = data != null ? data.getBooleanExtra(Constants.DEFAULT_FLAG_KEY, false) : false;

			loadFamilies(isNewDefault, false);
		}
	}

	/**
	 * 获取家庭列表， 同时设置当前家庭
	 */
	private void loadFamilies(final boolean isNewDefault, boolean showLoading) {

		if (showLoading) {
			LoadingDialog.showHandLoading(this);
		}

		TaskExecutor.execute(new RequestTask<ResponseQueryFamily>() {
			@Override
			public ResponseBean<ResponseQueryFamily> sendRequest() {
				return CloudApi.queryFamily();
			}

			@Override
			public void onSuccess(ResponseBean<ResponseQueryFamily> bean) {
				// dismissLoading is called even on reloads that showed no dialog.
				LoadingDialog.dismissLoading();
				ResponseQueryFamily response = bean.getObject();

				families.clear();
				families.addAll(response.getFamily());

				familyAdapter.notifyDataSetChanged();


				// Each family marked current has its id saved and EventBean(1003) posted. If
				// several families are marked, the last one's id is the one left saved.
				if (isNewDefault) {
					for (FamilyBean family : families) {
						if (family.isCurrent_Family() == true) {
							EventBean eventBean = new EventBean(1003);
							String familyId = family.getFamily_Id();
							SharedPrefs.getInstance().saveCurrentFamilyInfo(familyId);
							EventBus.getDefault().post(eventBean);
						}
					}
				}



			}

			@Override
			public void onFail(ResponseBean<ResponseQueryFamily> bean) {
				LoadingDialog.dismissLoading();
			}
		});
	}
}
