/*
 * Lists places in sections with a letter index and hands the chosen place on according to the
 * "intent_boolean" mode. loadPlaces fills and sorts places from PlaceManager, and the adapter
 * reports taps back through onPlaceClick. The search bar passes the same list to
 * SearchPlaceActivity, whose result arrives in onActivityResult and is routed like a direct tap:
 * mode 0 or 1 opens MySignInActivity (1 also sets "intent_register_boolean"), and any other mode
 * returns the place with RESULT_OK. In every branch the screen then finishes.
 */
package com.renvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbezo.mobile.authUI.MySignInActivity;
import com.welnotor.LetterIndexView;
import com.renvivan.R;
import com.renvivan.adapter.SectionPlaceAdapter;
import com.renvivan.model.PlaceBean;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.PlaceManager;
import com.renvivan.util2.Sorter;

import java.util.ArrayList;

public class SelectPlaceActivity extends CloseActivity implements SectionPlaceAdapter.PlaceClickListener {

    private ListView listView;
    private LetterIndexView letterIndexView;
    private TextView letterView;

    private ArrayList<PlaceBean> places = new ArrayList<>();
    private SectionPlaceAdapter adapter;

    /**
     * Read from "intent_type" in getContentViewId and defaults to 1; only 0 lets the close and
     * back-finish buttons be set up.
     */
    private int intentType = 1;
    // 0: open sign-in, 1: open register, otherwise return the chosen place
    private int mode = -1;

    @Override
    protected void findViews() {
        listView = findViewById(R.id.place_listView);
        letterIndexView = findViewById(R.id.place_view_letterIndexView);
        letterView = findViewById(R.id.place_txt_letter);
    }

    @Override
    protected int getContentViewId() {
        if (null != getIntent() && null != getIntent().getExtras()) {
            intentType = getIntent().getExtras().getInt("intent_type", 1);
        }
        return R.layout.a_select_place;
    }

    @Override
    protected void initData() {
        // A missing extra gives -1, which falls into the branch that returns the place to the
        // caller.
        mode = getIntent().getIntExtra("intent_boolean", -1);
        titleView.setBackBtn(getString(R.string.back));
        titleView.setTitle(R.string.title_selectPlace);
        adapter = new SectionPlaceAdapter(context, places, this);
        listView.setAdapter(adapter);

        loadPlaces();
    }

    @Override
    protected void setListener() {
        letterIndexView.init(new LetterIndexView.OnTouchLetterIndex() {
            @Override
            public void touchLetterWitch(String letter) {
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(letter);
                // sectionIndex maps a letter to the list position of its section; a letter with no
                // places leaves the scroll position unchanged while the bubble still shows the
                // letter.
                if (adapter.sectionIndex.containsKey(letter)) {
                    listView.setSelection(adapter.sectionIndex.get(letter));
                }
            }

            @Override
            public void touchFinish() {
                letterView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.place_rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before loading finishes, or when it found nothing, there is no list to search,
                // so the tap is ignored.
                if (places.size() == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The whole sorted list travels as a parcelable extra under "intent_beans", the
                // key SearchPlaceActivity reads.
                bundle.putParcelableArrayList("intent_beans", places);
                Intent i = new Intent(context, SearchPlaceActivity.class);
                i.putExtras(bundle);
                startActivityForResult(i, Constants.REQUEST_FIRST);
            }
        });
    }


    private void loadPlaces() {
        PlaceManager.getInstance().loadPlaces(new PlaceManager.PlaceCallback() {
            @Override
            public void onPlacesLoaded(ArrayList<PlaceBean> newPlaces) {
                // An empty result keeps whatever list is already shown instead of blanking it; a
                // non-empty one replaces it and is sorted by Sorter before the adapter is
                // refreshed.
                if (newPlaces.size() > 0) {
                    places.clear();
                    places.addAll(newPlaces);
                    Sorter.sortPlaceBeans(places);
                    adapter.notifyDataSetChanged();
                }
            }
        }, context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled search leaves this screen open. The returned Intent already holds the chosen
        // place under "intent_bean", so it is retargeted with setClass and reused rather than
        // copying the extra.
        if (requestCode == Constants.REQUEST_FIRST && resultCode == RESULT_OK) {
            if (mode == 0) {
                finishAllActivity(false);
                data.setClass(this, MySignInActivity.class);
                startActivity(data);
            } else if (mode == 1) {
                finishAllActivity(false);
                data.setClass(this, MySignInActivity.class);
                data.putExtra("intent_register_boolean", true);
                startActivity(data);
            } else {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    @Override
    public void onPlaceClick(int position, View view) {
        if (mode == 0) {
            finishAllActivity(false);
            Intent i = new Intent(this, MySignInActivity.class);
            // position indexes places, the same list the adapter was built with.
            i.putExtra("intent_bean", places.get(position));
            LogUtil.verbose("开启登陆界面", "");
            startActivity(i);
        } else if (mode == 1) {
            finishAllActivity(false);
            Intent i = new Intent(this, MySignInActivity.class);
            i.putExtra("intent_bean", places.get(position));
            i.putExtra("intent_register_boolean", true);
            LogUtil.verbose("开启注册界面", "");
            startActivity(i);
        } else {
            Intent i = new Intent();
            i.putExtra("intent_bean", places.get(position));
            setResult(RESULT_OK, i);
        }
        finish();
    }

    @Override
    protected void setCloseButton() {
        // Only callers passing intent_type 0 get the parent's close-button setup; for any other
        // value it is skipped.
        if (intentType == 0) {
            super.setCloseButton();
        }
    }

    @Override
    protected void setBackFinishButton() {
        if (intentType == 0) {
            super.setBackFinishButton();
        }
    }
}
