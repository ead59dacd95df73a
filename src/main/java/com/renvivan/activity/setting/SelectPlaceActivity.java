/*
 * Shows a sorted, letter-sectioned list of places and returns the one the user picks to the
 * caller, as "intent_bean" with RESULT_OK. loadPlaces asks PlaceManager for the places. It copies
 * them into the places list the adapter was built on, sorts that list and refreshes the view. The
 * side letter index jumps the list to a section's first row. The search row sends the same list to
 * SearchPlaceActivity and passes that screen's OK result straight back. The intent's "intent_type"
 * decides whether the inherited close and back-finish buttons are set up.
 */
package com.renvivan.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotor.LetterIndexView;
import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.SearchPlaceActivity;
import com.renvivan.adapter.SectionPlaceAdapter;
import com.renvivan.model.PlaceBean;
import com.renvivan.util2.Constants;
import com.renvivan.util2.PlaceManager;
import com.renvivan.util2.Sorter;

import java.util.ArrayList;

/**
 * 場所一覽
 */
public class SelectPlaceActivity extends CloseActivity implements SectionPlaceAdapter.PlaceClickListener {

    private ListView listView;
    private TextView letterHint;
    private LetterIndexView letterIndexView;
    // 列表フィールド
    private ArrayList<PlaceBean> places = new ArrayList<>();
    private SectionPlaceAdapter placeAdapter;

    /**
     * Read in getContentViewId from the "intent_type" extra. Only 0 lets the inherited close and
     * back-finish buttons be set up. Missing extras keep the default of 1.
     */
    private int type = 1;

    @Override
    protected void findViews() {
        listView = findViewById(R.id.place_listView);
        letterIndexView = findViewById(R.id.place_view_letterIndexView);
        letterHint = findViewById(R.id.place_txt_letter);
    }

    @Override
    protected int getContentViewId() {
        if (getIntent()!= null && getIntent().getExtras() != null){
            type = getIntent().getExtras().getInt("intent_type", 1);
        }
        return R.layout.a_select_place;
    }

    @Override
    protected void initData() {
        setNeedFunction(false, false);
        titleView.setBackBtn(getString(R.string.back));
        titleView.setTitle(R.string.title_selectPlace);
        // The adapter receives the same places list that loadPlaces later clears and refills
        // before it calls notifyDataSetChanged.
        placeAdapter = new SectionPlaceAdapter(context, places, this);
        listView.setAdapter(placeAdapter);
        loadPlaces();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A place picked in search comes back under REQUEST_FIRST. Its data intent goes to this
        // screen's caller unchanged and this screen closes, so the caller gets the same kind of
        // result either way. Other request codes or a cancelled search leave the list open.
        if (requestCode == Constants.REQUEST_FIRST && resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void setCloseButton() {
        // For any type other than 0, the superclass close-button setup is skipped.
        if (type == 0) {
            super.setCloseButton();
        }
    }

    @Override
    protected void setBackFinishButton() {
        if (type == 0) {
            super.setBackFinishButton();
        }
    }

    @Override
    protected void setListener() {
        letterIndexView.init(new LetterIndexView.OnTouchLetterIndex() {
            @Override
            public void touchFinish() {
                letterHint.setVisibility(View.GONE);
            }

            @Override
            public void touchLetterWitch(String letterIndex) {
                letterHint.setVisibility(View.VISIBLE);
                letterHint.setText(letterIndex);
                // A letter with no section still shows in the hint but does not move the list.
                if (placeAdapter.sectionIndex.containsKey(letterIndex)) {
                    listView.setSelection(placeAdapter.sectionIndex.get(letterIndex));
                }
            }
        });
        findViewById(R.id.place_rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search does nothing until at least one place has loaded.
                if (places.size() == 0) {
                    return;
                }
                Bundle args = new Bundle();
                args.putParcelableArrayList("intent_beans", places);
                Intent intent = new Intent(context, SearchPlaceActivity.class);
                intent.putExtras(args);
                startActivityForResult(intent, Constants.REQUEST_FIRST);
            }
        });
    }

    private void loadPlaces(){
        PlaceManager.getInstance().loadPlaces(new PlaceManager.PlaceCallback() {
            @Override
            public void onPlacesLoaded(ArrayList<PlaceBean> placeBeans) {
                // An empty result keeps whatever list is already shown instead of clearing it.
                if (placeBeans.size() > 0) {
                    places.clear();
                    places.addAll(placeBeans);
                    // The list is sorted in place. The adapter's rows and the position handed to
                    // onPlaceClick therefore refer to the same sorted order.
                    Sorter.sortPlaceBeans(places);
                    placeAdapter.notifyDataSetChanged();
                }
            }
        },  context);
    }

    @Override
    public void onPlaceClick(int position, View view) {
        Intent resultIntent = new Intent();
        // position indexes the sorted places list, and the chosen bean goes back under
        // "intent_bean".
        resultIntent.putExtra("intent_bean", places.get(position));
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
