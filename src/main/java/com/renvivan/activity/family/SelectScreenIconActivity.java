/*
 * Shows the fixed icon set from Constants.SCREEN_ICON_RES in a four-column grid and lets the user
 * choose one. initIcons turns each resource into a ScreenIconInfo whose number is its array index.
 * The click listener keeps at most one icon selected. Complete returns the chosen icon's resource
 * id and index with result code 6001, and Cancel just closes the screen.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.adapter.BaseRecyclerAdapter;
import com.renvivan.adapter.ScreenIconAdapter;
import com.renvivan.model.ScreenIconInfo;
import com.renvivan.util2.Constants;

import java.util.ArrayList;

public class SelectScreenIconActivity extends BaseActivity {

    private RecyclerView iconList;
    private ScreenIconAdapter iconAdapter;
    private ArrayList<ScreenIconInfo> icons = new ArrayList<>();
    /**
     * Clears every flag before setting the tapped one, so at most one icon is selected at any
     * time.
     */
    private BaseRecyclerAdapter.ItemClickListener<ScreenIconInfo> iconSelectListener = new BaseRecyclerAdapter.ItemClickListener<ScreenIconInfo>() {
        @Override
        public void onItemClick(int position, View v, ScreenIconInfo model) {
            for(ScreenIconInfo info:icons){
                info.setSelected(false);
            }
            icons.get(position).setSelected(true);
            iconAdapter.notifyDataSetChanged();
        }
    };

    private void initTitle() {
        titleView.setLeftBtn(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTitle(getResources().getString(R.string.select_screen_icon));
        titleView.setRightBtn(getResources().getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Takes the first selected icon; if none was tapped, the intent goes back with no
                // extras, still under result code 6001.
                for(ScreenIconInfo info:icons){
                    if(info.isSelected()){
                        intent.putExtra("intent_int_data",info.getImageId());
                        // intent_int_data carries the drawable resource id and intent_int_data2
                        // the icon's index in SCREEN_ICON_RES.
                        intent.putExtra("intent_int_data2",info.getScene_Image_Number());
                        break;
                    }
                }
                setResult(6001,intent);
                finish();
            }
        });
    }

    private void initIcons(){
        // Clearing first keeps the list from doubling if initIcons runs again.
        icons.clear();
        for(int i=0;i<Constants.SCREEN_ICON_RES.length;i++){
            ScreenIconInfo info = new ScreenIconInfo();
            info.setImageId(Constants.SCREEN_ICON_RES[i]);
            // The array index becomes the icon's number, so the third resource gets 2.
            info.setScene_Image_Number(i);
            info.setSelected(false);
            icons.add(info);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_screen_icon;
    }

    @Override
    protected void findViews() {
        iconList = findViewById(R.id.recycler_view_screen_icon);
    }

    @Override
    protected void initData() {
        initTitle();
        initIcons();
        iconAdapter = new ScreenIconAdapter(context,icons,iconSelectListener);
        iconList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 64 pixels below every cell to space the grid rows; the left, top and right
                // offsets stay zero.
                outRect.set(0,0,0,64);
            }
        });
        iconList.setLayoutManager(new GridLayoutManager(context,4));
        iconList.setAdapter(iconAdapter);
    }

    @Override
    protected void setListener() {

    }
}
