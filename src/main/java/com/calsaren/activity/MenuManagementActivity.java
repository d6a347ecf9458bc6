/*
 * Shows the stored menu entries from MenuDatabase in a MenuAdapter list, lets the user reset them
 * to defaults, and writes the adapter's current list back to the database on save. The activity is
 * the click listener for both buttons, and a MenuManagementListener built with it is given to the
 * adapter. Saving records the time in AppSettings, then either closes the screen or reopens
 * ProductFragmentActivity.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.MenuAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.MainListVo;
import com.CalsaRen.database.dao.MenuDatabase;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.listener.OnMenuAdapterListener;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.util.MessageUtil;

import java.util.ArrayList;

public class MenuManagementActivity extends BaseActivity5 {

    private RecyclerView menuRecyclerView;
    private MenuAdapter menuAdapter;
    RelativeLayout saveButton;

    private OnMenuAdapterListener menuAdapterListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_management);
        menuRecyclerView = findViewById(R.id.recycler_view);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new MenuAdapter(this);
        menuRecyclerView.setAdapter(menuAdapter);
        saveButton = findViewById(R.id.save_button);
        // The activity itself handles both buttons in onClick; other ids go to the base class.
        saveButton.setOnClickListener(this);
        findViewById(R.id.reset_button).setOnClickListener(this);

        menuAdapterListener = new MenuManagementListener(this);
        menuAdapter.setOnMenuAdapterListener(menuAdapterListener);
        menuAdapter.setItems(MenuDatabase.getAllData(this, null, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_button:
                // Reset only replaces the adapter's items with the defaults; nothing is written
                // until save runs.
                menuAdapter.setItems(MenuDatabase.getAllDefaultData(this));
                break;
            case R.id.save_button:
                ClickTracker.sendClickShop(this, "113002");
                // false means the screen just closes after saving.
                save(false);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (menuAdapterListener != null) {
            menuAdapterListener = null;
        }
        super.onDestroy();
    }

    /**
     * A null or empty list returns without a message or database write and keeps the screen open;
     * otherwise the toast, the AppSettings timestamp and the database update run in that order.
     */
    public void save(boolean restart) {
        ArrayList<MainListVo.MenuDB> list = menuAdapter.getItems();
        if (list == null || list.size() <= 0) {
            return;
        }
        MessageUtil.show(this, R.string.menu_save_success);
        AppSettings.setMenuManagementTime(System.currentTimeMillis());
        MenuDatabase.updateForManagement(this, list);

        if (restart) {
            Intent intent = new Intent(MenuManagementActivity.this, ProductFragmentActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing ProductFragmentActivity in the task and
            // removes the activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching a touch is swallowed, and the touch is reported
        // as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
