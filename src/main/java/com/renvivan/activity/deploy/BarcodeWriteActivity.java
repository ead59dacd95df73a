/*
 * Lets the user type a device number or pick one entered before, then continues to DeployActivity
 * with it. At start a background task loads the stored numbers, puts the first one in the field
 * and fills the history list. Confirming checks the number with RobotUtils.isValidRobotId, saves
 * it, reloads the history and opens DeployActivity with the number under "intent_str_data".
 * KeyboardWatcher callbacks show the history list when the soft keyboard appears and hide it when
 * the keyboard closes. A press outside the field and the list closes the keyboard.
 */
package com.renvivan.activity.deploy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import lib.keyboard.visibility.event.KeyboardWatcher;

import com.welnotor.CustomDialog;
import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.adapter.BaseListAdapter;
import com.renvivan.database.DatabaseManager;
import com.renvivan.thread.BackgroundTask;
import com.renvivan.thread.WorkExecutor;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.ActivityNavigator;

import java.util.ArrayList;

/**
 * 功能:手写条形码界面
 */
public class BarcodeWriteActivity extends CloseActivity implements BaseListAdapter.OnItemClickListener<String>, KeyboardWatcher.OnKeyboardListener {
    private EditText numberEdit;
    private ListView historyList;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Holds the text of the last confirm attempt, set in submitNumber even when the number is then
     * rejected.
     */
    private String number = "";
    /**
     * Backing list shared with the history adapter; loadHistory replaces its contents in place, so
     * the adapter keeps the same reference.
     */
    private ArrayList<String> historyItems = new ArrayList<String>();
    /**
     * Never reassigned in this class, so every history load passes 0 to loadNumbers.
     */
    private int queryIndex = 0;


    @Override
    protected void findViews() {
        numberEdit = findViewById(R.id.barcodeWrite_edit_num);
        historyList = findViewById(R.id.history_list);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so a drag that starts inside the field or list does
        // not close the keyboard when it moves out.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!AppUtils.isTouchInViews(ev, new View[]{numberEdit, historyList})) {
                closeKeyboard();
            }
        }
        // The event is still passed on, so the press that closes the keyboard also reaches the
        // view under it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initData() {
        titleView.setTitle(R.string.title_barcodeWrite);
        titleView.setBackBtn(R.string.back);
        titleView.setRightBtn(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNumber();
            }
        });

        // Sets the starting confirm state for the text the field holds now; afterTextChanged keeps
        // it current after that.
        titleView.setRightBtnEnable(!TextUtils.isEmpty(numberEdit.getText().toString()));
        // The adapter wraps historyItems, so loadHistory only has to refill that list and call
        // notifyDataSetChanged.
        historyList.setAdapter(new BaseListAdapter<String>(context, historyItems, R.layout.item_history, this) {
            @Override
            public void bindItem(int position, View convertView, String item) {
                setText(convertView, R.id.history_txt, item);
            }
        });
        // The returned listener is kept so onDestroy can hand the same instance back to
        // KeyboardWatcher.unregister.
        layoutListener = KeyboardWatcher.register(this, null, this);

        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing the saved listener back stops keyboard callbacks from reaching this activity
        // once it is destroyed.
        KeyboardWatcher.unregister(this, layoutListener);
    }

    @Override
    protected void setListener() {
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                titleView.setRightBtnEnable(!TextUtils.isEmpty(numberEdit.getText().toString()));
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_barcode_write;
    }

    private void loadHistory() {
        WorkExecutor.getInstance().execute(new BackgroundTask<ArrayList<String>>() {
            @Override
            public ArrayList<String> doInBackground() {
                // The database read runs in doInBackground, off the UI thread, and its list is
                // handed to onPostExecute for the view updates.
                return DatabaseManager.getInstance(context).getNumberDao().loadNumbers(queryIndex);
            }

            @Override
            public void onPostExecute(ArrayList<String> numbers) {
                // Skips all view work once the activity is finishing, and leaves the field and
                // list unchanged when nothing is stored. Otherwise the newest entry becomes the
                // field text, which through the text watcher also enables confirm.
                if (!isFinish && !numbers.isEmpty()) {
                    numberEdit.setText(numbers.get(0));

                    // Clear then addAll replaces the contents while keeping the list object the
                    // adapter holds.
                    historyItems.clear();
                    historyItems.addAll(numbers);
                    ((BaseAdapter) historyList.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    private void saveHistory(final String number) {
        // The save runs on WorkExecutor rather than on the UI thread that calls saveHistory.
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).getNumberDao().saveNumber(number);
            }
        });
        loadHistory();
    }


    private void submitNumber() {
        number = numberEdit.getText().toString();
        if(RobotUtils.isValidRobotId(number)){
            saveAndOpenDeploy(number, "");
        }else{
            // An invalid id only shows a one-button dialog; nothing is saved and no screen opens.
            new CustomDialog(context).setMsg(R.string.barcodeWrite_hint3).setSingleBtn().show();
        }
    }

    private void saveAndOpenDeploy(String barcode, String siteId) {
        // The barcode is saved to history before navigating, then passed under intent_str_data,
        // which DeployActivity reads into robotJid.
        saveHistory(barcode);

        Bundle bundle = new Bundle();
        bundle.putString("intent_str_data", barcode);
        ActivityNavigator.start(context, DeployActivity.class, bundle);
    }

    @Override
    public void onItemClick(int i, String number, View view) {
        // Picking an entry only fills the field; nothing is submitted until confirm is pressed.
        numberEdit.setText(number);
        numberEdit.clearFocus();
        closeKeyboard();
    }

    @Override
    public void onKeyboardToggle(boolean visible) {
        if (visible) {
            historyList.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the list's layout space, and clearing focus leaves
            // no field focused while the keyboard is down.
            historyList.setVisibility(View.INVISIBLE);
            numberEdit.clearFocus();
        }
    }
}
