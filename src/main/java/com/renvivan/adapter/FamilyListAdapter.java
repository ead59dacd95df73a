/*
 * RecyclerView adapter that lists the user's families plus a trailing "add new family" row. Every
 * row uses one layout, and onBindViewHolder chooses the row's content by getItemViewType. That
 * method returns TYPE_ADD for the last position and TYPE_FAMILY for every other one. Tapping a
 * family opens its detail screen when managing is on. Otherwise it sends a request making that
 * family current; on success the family id is saved to SharedPrefs, event 1003 is posted and the
 * host activity finishes. The add row opens the create screen for a result under REQUEST_SECOND.
 */
package com.renvivan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobile.auth.core.signin.ui.DisplayUtils;
import com.renvivan.R;
import com.renvivan.activity.family.CreateNewFamilyActivity;
import com.renvivan.activity.family.MyFamilyDetailActivity;
import com.renvivan.activity.family.SettingActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.FamilyBean;
import com.renvivan.model.lambdainfo.RequestUpdateFamily;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final LayoutInflater inflater;
    public static final int TYPE_SETTING = 1;
    public static final int TYPE_ADD = 2;
    public static final int TYPE_FAMILY = 3;
    /**
     * Changed through setManaging. It picks each family row's arrow icon and decides whether a tap
     * opens the family's details or switches to it.
     */
    private boolean managing = false;

    private final List<FamilyBean> families;
    private final Activity activity;

    public FamilyListAdapter(Activity activity, List<FamilyBean> families) {
        this.activity = activity;
        this.families = families;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // A null or empty list still gives one row, the add row. With 3 families there are 4 rows,
        // and position 3 is the add row.
        return families == null || families.size() == 0 ? 1 : families.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add row. With 4 rows, positions 0 to 2 are families and
        // 3 is the add row.
        return position == getItemCount() - 1 ? TYPE_ADD: TYPE_FAMILY;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        View v = inflater.inflate(R.layout.item_fimily_list, viewGroup, false);
        return new BaseViewHolder(v, activity);
    }


    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder ourViewHolder, final int position) {
        final TextView nameView = ourViewHolder.findView(R.id.family_name);
        TextView defaultView = ourViewHolder.findView(R.id.default_family);
        ImageView arrowView = ourViewHolder.findView(R.id.go_next);
        View bottomLine = ourViewHolder.findView(R.id.bottom_line);
        // Holders are recycled, so the default badge is hidden first. It is shown again only for
        // the current family.
        defaultView.setVisibility(View.GONE);
        if (getItemViewType(position) == TYPE_SETTING) {
            bottomLine.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ourViewHolder.itemView.getLayoutParams());
            // The setting row gets a 20 dp top margin, converted to pixels by DisplayUtils.
            lp.setMargins(0, DisplayUtils.dp(20), 0, 0);
            ourViewHolder.itemView.setLayoutParams(lp);
            nameView.setText(R.string.title_setting);
        } else if (getItemViewType(position) == TYPE_ADD) {
            bottomLine.setVisibility(View.GONE);
            nameView.setTextColor(0xFFFE7251);
            nameView.setText(R.string.add_new_family);
        } else {
            // Because the add row is last, every family position is below families.size() and
            // indexes the list directly.
            FamilyBean familyBean = families.get(position);
            // The formatted name is only shown; the list keeps the stored name for later clicks
            // and the switch request.
            String familyName =  RobotUtils.localizeName(activity, familyBean.getFamily_Name());
            nameView.setText(familyName);
            if (families.get(position).isCurrent_Family()) {
                defaultView.setVisibility(View.VISIBLE);
            }

            // The icon reflects managing as it was at bind time. Changing the flag alone does not
            // redraw rows that are already bound.
            if (managing){
                arrowView.setImageResource(R.drawable.img_mnue);
            }else{
                arrowView.setImageResource(R.drawable.img_arrow_right_gray);
            }
        }
        ourViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click tests the type again using the position captured when the row was
                // bound.
                if (getItemViewType(position) == TYPE_SETTING) {
                    Intent intent = new Intent(activity, SettingActivity.class);
                    activity.startActivity(intent);
                } else if (getItemViewType(position) == TYPE_ADD) {
                    Intent intent = new Intent(activity, CreateNewFamilyActivity.class);
                    // The add row and the detail screen both return under REQUEST_SECOND, so the
                    // activity handles both results under that one code.
                    activity.startActivityForResult(intent, Constants.REQUEST_SECOND);
                } else if (managing) {
                    Intent intent = new Intent(activity, MyFamilyDetailActivity.class);
                    // The cast selects the Parcelable overload of putExtra. FamilyBean must
                    // implement Parcelable, or this cast throws.
                    intent.putExtra("intent_data", (Parcelable) families.get(position));
                    activity.startActivityForResult(intent, Constants.REQUEST_SECOND);
                } else {
                    switchFamily(families.get(position));
                }
            }
        });
    }

    private void switchFamily(FamilyBean family) {
        TaskExecutor.execute(new RequestTask() {
            // The request is a field of the task, so onSuccess can read back the flag and id that
            // sendRequest set.
            RequestUpdateFamily request = new RequestUpdateFamily();
            @Override
            public ResponseBean sendRequest() {
                request.setCurrent_Family(true);
                request.setFamily_Id(family.getFamily_Id());
                request.setFamily_Name(family.getFamily_Name());
                return CloudApi.updateFamilyInfo(request);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                LoadingDialog.dismissLoading();
                // sendRequest always sets the flag to true. After every successful request the id
                // is saved and event 1003 is posted before the activity closes.
                if (request.isCurrent_Family()){
                    EventBean eventBean = new EventBean(1003);
                    String familyId = request.getFamily_Id();
                    SharedPrefs.getInstance().saveCurrentFamilyInfo(familyId);
                    EventBus.getDefault().post(eventBean);
                }
                activity.finish();
            }

            @Override
            public void onFail(ResponseBean err) {
                // On failure a toast appears and the activity stays open, so the user can tap
                // again.
                Toast.makeText(activity, activity.getResources().getString(R.string.toast_hand_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the flag is stored. The caller must refresh the adapter for the icons and the click
     * behaviour to update.
     */
    public void setManaging(boolean managing) {
        this.managing = managing;
    }
}
