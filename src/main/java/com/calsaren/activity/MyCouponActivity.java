/*
 * Shows the coupons the user has downloaded: their ids are kept locally in BannerDb, and the
 * server returns the coupon details for those ids. onCreate sends a click-tracking event, clears
 * the new-coupon flag and loads the list through refreshCoupons. refreshCoupons either clears the
 * list when no ids are stored or calls requestCouponList. In edit mode the user selects coupons
 * and deletes them from the local store, after which the list is rebuilt from the remaining ids.
 * updateSelectedCount and updateSumCount are public so callers outside this class can drive the
 * count labels.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.CouponAdapter;
import com.CalsaRen.base.BaseTitleActivity;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.MyShopCouponVo;
import com.CalsaRen.bean.ShopCouponDB;
import com.CalsaRen.database.dao.BannerDb;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.JsonParser;
import com.CalsaRen.util.ToastUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseTitleActivity implements View.OnClickListener{

	private ProgressBar loadingBar;
	private TextView loadingText;
	private RelativeLayout selectBar;
	private Button deleteButton;
	private TextView selectAllButton;
	private RecyclerView recyclerView;
	private CouponAdapter adapter;

	private TextView leftButton;
	private TextView editCountView;
	private TextView editSumCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);

		//click track
		ClickShopData c = new ClickShopData();
		c.click_scid = "1383";
		ClickTracker.sendClick(this, c);

		// The new-coupon flag is cleared each time this screen is created, before any request is
		// made.
		AppSettings.setNewCouponFlag(false);
		initViews();
		loadCoupons();
	}

	private void initViews() {
		loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);

        selectBar = (RelativeLayout) findViewById(R.id.rl_product_select);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        selectAllButton = (TextView) findViewById(R.id.btn_product_edit_select_all);
        selectAllButton.setOnClickListener(this);
		
		recyclerView = (RecyclerView) findViewById(R.id.rv_my_coupon);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new CouponAdapter(this);
		recyclerView.setAdapter(adapter);

		leftButton = (TextView) findViewById(R.id.tv_left_button);
		editCountView = (TextView)findViewById(R.id.tv_product_edit_count);
		editSumCountView = (TextView)findViewById(R.id.tv_product_edit_sum_count);

		// findViewById returns null when the layout lacks the view, so the left button is labelled
		// and wired only when it is found.
		if(leftButton != null) {
			leftButton.setText(R.string.btn_modify);
			leftButton.setOnClickListener(this);
		}

	}

	private void loadCoupons() {
		refreshCoupons();
	}

	/**
	 * adapter의 상태에 따라 텍스트와 선택바의 버튼 등등을 즉시 바꾼다. 실제 데이터에는 이상 없음
	 */
	private void toggleEditMode() {
		// current state
		boolean bEditable = adapter.isEditMode();
		// The UI is switched to the opposite of the adapter's current mode first, and the
		// adapter's mode is flipped afterwards. Leaving edit mode hides the delete button and the
		// select bar and restores the normal title.
		if(bEditable == true){
			deleteButton.setVisibility(View.GONE);
			selectBar.setVisibility(View.GONE);
			leftButton.setText(getString(R.string.btn_modify));
			setTopTitle(R.string.actionbar_my_coupon);
		}else{
			deleteButton.setVisibility(View.VISIBLE);
			selectBar.setVisibility(View.VISIBLE);
			leftButton.setText(getString(R.string.btn_finish));
			setTopTitle(R.string.actionbar_my_coupon_edit);
		}

		// change state
		adapter.setEditMode(!bEditable);

		// Scrolling to the top and redrawing every row lets each row show or hide its edit
		// controls for the new mode; the coupon data itself is not changed.
		recyclerView.scrollToPosition(0);

		adapter.notifyDataSetChanged();
	}

	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

	/**
	 * With no stored ids no request is made: the list is cleared, edit mode is left if it was on,
	 * and the loading views are hidden. Otherwise the server is asked for the coupons.
	 */
	private void refreshCoupons() {
		String ids = BannerDb.getDownloadCouponIds(this);
		if (TextUtils.isEmpty(ids)) {
			adapter.setItems(null);
			if (adapter.isEditMode()) {
				toggleEditMode();
			}
			hideLoading();
		} else {
			requestCouponList();
		}
	}

	/**
	 * The ids are read from BannerDb again when the request is built. Only a "200" code replaces
	 * the items, and in edit mode the selection is then rebuilt against the new list.
	 */
	private ApiRequest requestCouponList() {
		JsonResponseListener listener = new JsonResponseListener() {
			@Override
			public void onError(VolleyError error) {
				if(!isFinishing()){
					hideLoading();
				}
			}

			@Override
			public void onResponse(JSONObject json) throws JSONException {
				if(!isFinishing()){
					hideLoading();
					MyShopCouponVo myCouponVo = JsonParser.fromJson(json.toString(), MyShopCouponVo.class);
					if ("200".equals(myCouponVo.code)) {
						adapter.setItems(myCouponVo.coupon_list);
						adapter.notifyDataSetChanged();
						if (adapter.isEditMode()) {
							adapter.refreshSelection();
						}

					}
				}
			}
		};
		String url = "http://style.dealhub.example//shop/A/v1/my_coupon/list/get";
		Map<String, String> map = new HashMap<String, String>();
		map.put("download_coupon_ids", BannerDb.getDownloadCouponIds(this));
		showLoading();

		return ApiClient.request(url, map, listener, this);
	}

    /**
     * 선택한 아이템 개수 갱신
     */
	public void updateSelectedCount(int selectCount){
        // The select-all button turns into clear-all when every item is selected. For example, 5
        // of 5 selected shows clear-all, 3 of 5 shows select-all, and an empty list with 0
        // selected also counts as all selected.
        if (null != adapter ) {
            if ( null != editCountView ) {
                editCountView.setText("" + selectCount);
            }

            if ( null != editSumCountView ) {
                editSumCountView.setText("" + adapter.getItemCount());
            }

            if ( adapter.getItemCount() == selectCount ) {
                selectAllButton.setText(R.string.btn_all_clear);
                selectAllButton.setSelected(true);
            } else {
                selectAllButton.setText(R.string.btn_all_select);
                selectAllButton.setSelected(false);
            }
        }
	}

    public void updateSumCount(int count){
        editSumCountView.setText( "" + count );
    }

	@Override
	public void onClick(View view) {
        switch ( view.getId() ) {
            // The button's selected state records which action it offers, so each click selects or
            // clears everything and flips the label and the state to match.
            case R.id.btn_product_edit_select_all:
                if (!selectAllButton.isSelected()) {
                    // select all
                    if (null != adapter) {
                        adapter.selectAll(true);
                    }
                    selectAllButton.setText(R.string.btn_all_clear);
                    selectAllButton.setSelected(true);
                } else {
                    // deselect all
                    if (null != adapter) {
                        adapter.selectAll(false);
                    }
                    selectAllButton.setText(R.string.btn_all_select);
                    selectAllButton.setSelected(false);
                }
                break;
            // Selected coupons are removed from the local store and the list is reloaded from the
            // remaining ids; if none remain, refreshCoupons clears the list and leaves edit mode.
            // An empty selection only shows a toast.
            case R.id.btn_delete:
                if (adapter != null) {
                    ArrayList<ShopCouponDB> couponList = adapter.getSelectedItems();
                    if (couponList != null && couponList.size() > 0) {
                        BannerDb.deleteCoupons(this, couponList);
                        refreshCoupons();
                    } else {
                        ToastUtil.show(R.string.coupon_msg_select_coupon);
                    }
                }
                break;

            // Edit mode can be entered only when coupons exist, but it can always be left.
            case R.id.tv_left_button:
                if (adapter != null) {
                    if (adapter.getCouponCount() > 0 || adapter.isEditMode() == true) {
                        toggleEditMode();
                    } else {
                      	ToastUtil.show(R.string.coupon_msg_can_not_modify);
                    }
                }
                break;
            default:
                super.onClick(view);
                break;
        }
	}

}
