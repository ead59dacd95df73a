/*
 * Shows a filterable list of places received in the "intent_beans" extra and returns the one the
 * user taps. Typing in the search field runs onTextChanged, which rebuilds filteredPlaces from
 * allPlaces and refreshes the adapter. A tap reads from filteredPlaces, so its position matches
 * the list as shown. The chosen place goes back as "intent_bean" with RESULT_OK, while the gap
 * view or the cancel text closes the screen without a result.
 */
package com.renvivan.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renvivan.R;
import com.renvivan.adapter.PlaceSearchAdapter;
import com.renvivan.model.PlaceBean;

import java.util.ArrayList;

public class SearchPlaceActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private ListView listView;
    private PlaceSearchAdapter adapter;
    private EditText searchEdit;

    /**
     * Full list from the caller; it is never changed here, so clearing the query can always
     * restore it.
     */
    private ArrayList<PlaceBean> allPlaces;
    /**
     * Working list handed to the adapter; it is refilled in place rather than replaced, and each
     * refill is followed by notifyDataSetChanged.
     */
    private ArrayList<PlaceBean> filteredPlaces = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.a_search_place;
    }

    @Override
    protected void findViews() {
        listView = findViewById(R.id.place_search_lv);
        searchEdit = findViewById(R.id.place_edit_search);
    }

    @Override
    protected void initData() {
        // Without extras there is nothing to list, so the screen closes before the adapter and the
        // text listener are set up.
        if (null == getIntent() || null == getIntent().getExtras()) {
            finishNoAnim();
            return;
        }
        allPlaces = getIntent().getExtras().getParcelableArrayList("intent_beans");
        filteredPlaces.addAll(allPlaces);
        adapter = new PlaceSearchAdapter(context, filteredPlaces);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.place_view_gap).setOnClickListener(this);
        findViewById(R.id.place_txt_cancel).setOnClickListener(this);
        // 关闭软件盘
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeKeyboard();
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // reports item clicks after the keyboard is closed.
                return false;
            }
        });
    }

    @Override
    public void finish() {
        finishNoAnim();
    }

    @Override
    public void finishNoAnim() {
        super.finish();
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        closeKeyboard();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_view_gap:
            case R.id.place_txt_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent();
        i.putExtra("intent_bean", filteredPlaces.get(position));
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the query and, for the contains test, the names are upper-cased; the exact tests
        // compare names and numbers as stored.
        String nameSearch = s.toString().toUpperCase();
        filteredPlaces.clear();
        if ("".equals(nameSearch)) {
            filteredPlaces.addAll(allPlaces);
        } else {
            for (PlaceBean placeBean : allPlaces) {
                // Exact hits are inserted at the front, so they come before partial hits, with
                // later exact hits ahead of earlier ones. Example: the query "86" equals the
                // number "+86" once the plus is removed, so that place goes first, while "+886"
                // only contains "86" and is appended.
                if (placeBean.getPlace_name().equals(nameSearch) || placeBean.getPlace_num().equals(nameSearch) || placeBean.getPlace_num().replace("+", "").equals(nameSearch)) {
                    filteredPlaces.add(0, placeBean);
                } else if (placeBean.getPlace_name().toUpperCase().contains(nameSearch) || placeBean.getPlace_num().contains(nameSearch)) {
                    filteredPlaces.add(placeBean);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
