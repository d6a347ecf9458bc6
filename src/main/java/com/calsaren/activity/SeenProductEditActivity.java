/*
 * Lets the user pick and delete items from one list passed in by intent; tabType chooses
 * SawProductFragment (0) or JjimProductFragment (otherwise), added under a fixed tag.
 * getCurrentAdapter looks that fragment up by tag, and the select-all toggle, the delete action
 * and the count labels all go through its adapter. Deleting first asks for confirmation in a
 * dialog, and requestRemoveJjim sends the selected dids through JjimUtil while a progress dialog
 * shows. Leaving through the edit button or back clears every selection flag and returns the list
 * under "data" with RESULT_MODIFY_DATA.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SeenProductAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.SelectProductDeal;
import com.CalsaRen.fragment.JjimProductFragment;
import com.CalsaRen.fragment.SawProductFragment;
import com.CalsaRen.util.JjimUtil;
import com.CalsaRen.view.MessageDialog;

import java.util.ArrayList;

public class SeenProductEditActivity extends BaseActivity5 {

    private TextView selectCountView, maxCountView;

    private TextView deleteButton, toggleAllButton;

    /**
     * Extra keys shared with SeenProductActivity, which fills all three when it opens this screen.
     */
    public static final String TYPE_SEEN_PRODUCT = "seen_product";
    public static final String DATA_SEEN_PRODUCT = "seen_data";
    public static final String DATA_SEEN_MAX = "seen_max_count";

    /**
     * Result code SeenProductActivity checks before applying the returned list.
     */
    public static final int RESULT_MODIFY_DATA = 1000;
    /**
     * When a result with code 1 arrives for this request, onActivityResult sends jjimDids through
     * requestAddJjim.
     */
    public static final int REQ_CODE_SEEN_EDIT_PRODUCT = 100;

    /**
     * 0 selects SawProductFragment and any other value selects JjimProductFragment; it is read
     * from the intent with a default of 0.
     */
    int tabType = 0;

    private boolean unusedFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seen_product_edit);
        setupListeners();
        initViewsAndFragment();
    }

    private void setupListeners() {
        // Back presses are routed through a callback object holding this activity.
        setBackPressCallback(new BackPressCallback(this));
    }

    private void initViewsAndFragment() {
        deleteButton = (TextView) findViewById(R.id.seen_delete);
        deleteButton.setOnClickListener(this);
        toggleAllButton = (TextView) findViewById(R.id.seen_select_all);
        toggleAllButton.setOnClickListener(this);

        selectCountView = (TextView) findViewById(R.id.seen_select_cnt);
        maxCountView = (TextView) findViewById(R.id.seen_max_cnt);

        if(getIntent() != null) {
            tabType = getIntent().getIntExtra(TYPE_SEEN_PRODUCT, 0);
            if(tabType == 0) {
                setActionBarTitle(R.string.seen_product_edit_title);
                Fragment fragment = new SawProductFragment();
                Bundle bundle = new Bundle();
                // Both fragments receive "product" = 1 and the incoming list under "data"; only
                // the tab 1 fragment also receives DATA_SEEN_MAX.
                bundle.putInt("product", 1);
                bundle.putSerializable("data", getIntent().getSerializableExtra(DATA_SEEN_PRODUCT));
                fragment.setArguments(bundle);
                // getCurrentAdapter finds the fragment by this tag, so the two must stay
                // identical.
                initFragment(fragment, "editSawProductFragment");
                sendGaEvent("GNB", "내가 본 상품", "편집");
            } else {
                // On tab 1 the select-all toggle is hidden.
                toggleAllButton.setVisibility(View.GONE);
                setActionBarTitle(R.string.jjim_product_edit_title);
                Fragment fragment = new JjimProductFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("product", 1);
                bundle.putSerializable("data", getIntent().getSerializableExtra(DATA_SEEN_PRODUCT));
                bundle.putInt(DATA_SEEN_MAX, getIntent().getIntExtra(DATA_SEEN_MAX, 0));
                fragment.setArguments(bundle);
                initFragment(fragment, "editJjimProductFragment");
                sendGaEvent("GNB", "내가 좋아하는 상품", "편집");
            }
        }
    }

    public void initFragment(Fragment f, String tag) {
        // No transaction is committed while finishing. commit is asynchronous, so
        // getCurrentAdapter returns null until the transaction has run.
        if(isFinishing()) return;
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.seen_product_edit_view, f, tag);
        ft.commit();
    }

    /**
     * Only acts on tab 1, where it reloads the fragment found under its tag; a missing fragment is
     * ignored.
     */
    public void initJjimList() {
        if(tabType != 1) return;
        JjimProductFragment fragment = (JjimProductFragment) getSupportFragmentManager().findFragmentByTag("editJjimProductFragment");
        if (fragment != null) {
            fragment.refresh();
        }
    }

    /**
     * Writes the count as decimal text, so a count of 5 shows "5"; the null check skips the update
     * if the view is absent.
     */
    public void initMexItemCount(int count) {
        if (maxCountView != null) maxCountView.setText("" + count);
    }

    public void initSelectItemCount(int count) {
        if (selectCountView != null) selectCountView.setText("" + count);
    }

    /**
     * Receives the number of selected items and does nothing while no adapter is available. The
     * toggle shows its cancel state only when the count equals getDealMaxCount: 3 of max 3 selects
     * it, 2 of 3 clears it. The delete button takes its active colors whenever the count is above
     * 0.
     */
    public void updateSelectCount(int itemCount) {
        if (getCurrentAdapter() == null) return;
        if (selectCountView != null) selectCountView.setText("" + itemCount);
        if (maxCountView != null) maxCountView.setText("" + getCurrentAdapter().getDealMaxCount());

        if (itemCount == getCurrentAdapter().getDealMaxCount()) {
            toggleAllButton.setText(R.string.jjim_edit_reverse_all_select_cancel);
            toggleAllButton.setSelected(true);
        } else {
            toggleAllButton.setText(R.string.jjim_edit_reverse_all_select);
            toggleAllButton.setSelected(false);
        }
        if(deleteButton != null) {
            if(itemCount > 0 ){
                deleteButton.setBackgroundColor(getResources().getColor(R.color.dc0569a));
                deleteButton.setTextColor(getResources().getColor(R.color.white));
            }
            else {
                deleteButton.setBackgroundColor(getResources().getColor(R.color.bf1f1f1));
                deleteButton.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int i = view.getId();
        switch (i) {
            case R.id.seen_edit:
                finishWithSelection();
                break;
            case R.id.seen_delete:
                SeenProductAdapter adapter = getCurrentAdapter();
                if (adapter != null) {
                    ArrayList<SelectProductDeal> data = adapter.getData();
                    ArrayList<SelectProductDeal> tempData = new ArrayList<SelectProductDeal>();
                    ArrayList<String> didList = new ArrayList<String>();
                    // One pass splits the list: selected deals contribute their did as a string to
                    // didList, and unselected deals go into tempData, the list that is meant to
                    // remain after deletion.
                    for (SelectProductDeal deal : data) {
                        if (deal.isSelected) {
                            didList.add("" + deal.did);
                        } else {
                            tempData.add(deal);
                        }
                    }
                    // With nothing selected only a toast is shown and no dialog opens.
                    if (didList.size() == 0) {
                        Toast.makeText(this, R.string.jjim_edit_select_count_zero, Toast.LENGTH_SHORT).show();
                    } else {
                        MessageDialog dialog = new MessageDialog(this);
                        // The confirmation text is formatted with the number of selected items.
                        dialog.setTextMessage(String.format(getString(R.string.jjim_product_dialog_delete_msg), didList.size()));
                        // The confirm listener receives the dialog, the dids, the adapter and the
                        // remaining list, so it has everything needed to start the removal.
                        dialog.setOnYesBtnClickListener(getString(R.string.delete), new DeleteConfirmListener(this, dialog, didList, adapter, tempData));
                        dialog.setOnNoBtnClickListener(getString(R.string.btn_cancel), new DeleteCancelListener(this, dialog));
                        dialog.show();
                    }
                }
                break;
            case R.id.seen_select_all:
                // The toggle's selected state decides the direction: when selected it clears every
                // flag, otherwise it sets them all. modifyData and modifyDataRefresh then push the
                // change to the adapter, and the toggle's own state flips even when there is no
                // adapter.
                if (toggleAllButton.isSelected()) {
                    SeenProductAdapter deselectAdapter = getCurrentAdapter();
                    if (deselectAdapter != null) {
                        ArrayList<SelectProductDeal> data = deselectAdapter.getData();
                        for (SelectProductDeal deal : data) {
                            deal.isSelected = false;
                        }
                        deselectAdapter.modifyData(data);
                        deselectAdapter.modifyDataRefresh();
                    }
                    toggleAllButton.setText(R.string.jjim_edit_reverse_all_select);
                    toggleAllButton.setSelected(false);
                } else {
                    SeenProductAdapter selectAdapter = getCurrentAdapter();
                    if (selectAdapter != null) {
                        ArrayList<SelectProductDeal> data = selectAdapter.getData();
                        for (SelectProductDeal deal : data) {
                            deal.isSelected = true;
                        }
                        selectAdapter.modifyData(data);
                        selectAdapter.modifyDataRefresh();
                    }
                    toggleAllButton.setText(R.string.jjim_edit_reverse_all_select_cancel);
                    toggleAllButton.setSelected(true);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * The progress dialog is shown before the request starts, and the callback holds the list of
     * deals that were not selected.
     */
    protected void requestRemoveJjim(ArrayList<String> didList, ArrayList<SelectProductDeal> modifyDataList) {
        JjimRemoveCallback callback = new JjimRemoveCallback(this, modifyDataList);
        showProgressDialog();
        JjimUtil.requestRemoveJjimDids(this, didList, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQ_CODE_SEEN_EDIT_PRODUCT && resultCode == 1) {
            requestAddJjim(jjimDids);
        }
    }

    /**
     * Selection flags are cleared before the list is returned, so the caller never gets checked
     * items back. Without an adapter no result is set and the screen just finishes.
     */
    final void finishWithSelection() {
        SeenProductAdapter adapter = getCurrentAdapter();
        Intent intent = new Intent();
        if (adapter != null) {
            ArrayList<SelectProductDeal> data = adapter.getData();
            if (data != null) for (SelectProductDeal deal : data) deal.isSelected = false;
            intent.putExtra("data", data);
            setResult(RESULT_MODIFY_DATA, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithSelection();
    }

    /**
     * The fragment is looked up by tag on every call, not cached; the result is null until the
     * fragment is added and has its adapter.
     */
    final SeenProductAdapter getCurrentAdapter() {
        SeenProductAdapter adapter = null;
        if (tabType == 0) {
            SawProductFragment fragment = (SawProductFragment) getSupportFragmentManager().findFragmentByTag("editSawProductFragment");
            if(fragment != null) adapter = fragment.getAdapter();
        } else {
            JjimProductFragment fragment = (JjimProductFragment) getSupportFragmentManager().findFragmentByTag("editJjimProductFragment");
            if(fragment != null) adapter = fragment.getAdapter();
        }
        return adapter;
    }

    boolean refreshed = false;
    /**
     * Starts empty; this is the list onActivityResult passes to requestAddJjim.
     */
    ArrayList<String> jjimDids = new ArrayList<String>();

    private void requestAddJjim(ArrayList<String> didList) {
        JjimAddCallback callback = new JjimAddCallback(this);
        showProgressDialog();
        JjimUtil.requestAddJjimDids(this, didList, callback);
    }

}
