/*
 * Creates a family group from a typed name and a "set as default" switch. Save is enabled only
 * while the name field is non-empty. Pressing it sends CloudApi.addFamily with the latest name and
 * the switch state. On success the screen returns result code Constants.REQUEST_THIRD, with the
 * default flag as an extra, and finishes; on failure it shows a toast and stays open.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnotor.QwSwitchBtn;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

public class CreateNewFamilyActivity extends BaseActivity {
    /**
     * Updated by the name watcher with the raw text, including any spaces, and read by the request
     * task when saving.
     */
    private String familyName;
    private EditText familyNameEdit;
    private QwSwitchBtn defaultSwitch;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_family;
    }

    private void initTitle() {
        // 设置标题
        titleView.setTitle(R.string.new_family);
        // 返回上一个界面
        titleView.setLeftImgBtn(R.drawable.img_title_back3, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // 保存
        titleView.setRightBtn(getResources().getString(R.string.save), saveClickListener);
        // Disabled until the name watcher sees a non-empty value.
        titleView.setRightBtnEnable(false);
    }

    /**
     * 提交数据至服务器,保存新的家庭组
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveFamily();
        }
    };

    private void saveFamily() {
        LoadingDialog.showHandLoading(this);
        // The switch state is copied into a final local at click time, so the request and the
        // result extra carry the same value even if the switch is toggled during the request.
        final boolean isDefault = defaultSwitch.isChecked();
        TaskExecutor.execute(new RequestTask() {
            @Override
            public ResponseBean sendRequest() {
                return CloudApi.addFamily(familyName, isDefault);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                LoadingDialog.dismissLoading();
                Intent intent = new Intent();
                intent.putExtra(Constants.DEFAULT_FLAG_KEY, isDefault);
                // REQUEST_THIRD is used as the result code, so the caller has to compare
                // resultCode with this constant and then read DEFAULT_FLAG_KEY to learn whether
                // the new family became the default.
                setResult(Constants.REQUEST_THIRD, intent);
                finish();
            }

            @Override
            public void onFail(ResponseBean result) {
                // 添加家庭组失败
                LoadingDialog.dismissLoading();
                Toast.makeText(CreateNewFamilyActivity.this, R.string.phoneAdd_add_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void findViews() {
        // titleView is looked up from this layout here, before initData's initTitle configures it.
        titleView = findViewById(R.id.view_title);
        familyNameEdit = findViewById(R.id.new_family_name);
        defaultSwitch = findViewById(R.id.btn_set_default_family);
    }

    @Override
    protected void initData() {
        initTitle();
    }

    @Override
    protected void setListener() {
        familyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                familyName = s.toString();
                // For example, "" disables and dims Save, while "Home" enables it in black; a name
                // made only of spaces counts as non-empty and is sent as typed.
                if (!TextUtils.isEmpty(familyName)) {
                    titleView.setRightBtnEnable(true);
                    titleView.getRightView().setTextColor(getResources().getColor(R.color.black));
                } else {
                    // 更新保存按钮
                    titleView.setRightBtnEnable(false);
                    titleView.getRightView().setTextColor(0x2e333333);
                }
            }
        });


        // No action is taken on toggle; the switch is read only when saving.
        defaultSwitch.setOnCheckedChangeListener(new QwSwitchBtn.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(QwSwitchBtn qwSwitchBtn, boolean new_state) {

            }
        });
    }
}
