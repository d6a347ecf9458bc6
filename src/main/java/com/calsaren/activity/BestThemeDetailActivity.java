/*
 * Shows one best theme's products in a RecyclerView, loaded from COOCHA_BEST_DETAIL_LIST in pages
 * of 30. onCreate builds the views first. readIntentExtras then reads the theme id, category, rank
 * and category ids, sends a click log and requests the first page. Only one list request lives at
 * a time, and the loading flag keeps a later page from starting while a load is running. A sort
 * code returned from the filter screen reloads from index 0. setCateList builds the category tabs
 * once, and onTouch slides them up and down with vertical drags.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.BestThemeAdapter;
import com.CalsaRen.base.TitleBarActivity;
import com.CalsaRen.bean.BestThemeDetailVo;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.listener.AdapterListener;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.view.CoochaProgressView;
import com.CalsaRen.view.CoochaSlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * BEST 기획전 상세 ( BEST THEME LIST DETAIL )
 */
public class BestThemeDetailActivity extends TitleBarActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * A filter screen must be started with this request code for its result to be applied in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_FILTER = 100;

	
	/**
	 * Reset to 0 whenever loadList starts again from index 0.
	 */
	int loadedCount = 0;
	/**
	 * Stays 0 when the intent has no "rank" extra. It becomes -1 only when the key exists without
	 * an int value, and sendClickLog then omits cur_rank.
	 */
	int rank;
	/**
	 * loadList cancels the previous handle before storing a new one, so only the newest list
	 * request stays alive.
	 */
	RequestHandle request; // 상품 리스트 가져오기
	RecyclerView recyclerView;
	BestThemeAdapter adapter;
	private CoochaProgressView progressView;
	private AdapterListener listener;
	private String selectedCid;
	String cateId;
	private View vgTopButton;
	private String subCid;
	public String mTid;
	public ArrayList<BestThemeDetailVo.CateList> mCateList;
	CoochaSlidingTabLayout tabLayout;
	/**
	 * A value of 0 means no drag reference is set. The next DOWN or MOVE event records its own Y
	 * and the current top margin.
	 */
	private float touchStartY;
	private int touchStartMargin;
	private String sortCode;

	/**
	 * Added in initViews and removed in onDestroy, so the list does not keep calling back after
	 * the screen is gone.
	 */
	RecyclerView.OnScrollListener scrollListener = new BestThemeScrollListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK with no data, as CateFilterActivity sends when its current item is picked
		// again, keeps the current sort and list.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FILTER) {
			if (data == null) {
				return;
			}

			String code = data.getStringExtra("filter_code");
			String fName = data.getStringExtra("filter_name");
			sortCode = code;
			adapter.setSelectedSort(sortCode, fName);
			// Reloading from index 0 also resets loadedCount.
			loadList(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Top button: jumps to the first item and hides itself. The click code is logged only
			// when the list exists.
			case R.id.button_1:
				if (recyclerView != null) {
					recyclerView.scrollToPosition(0);
					ClickTracker.sendClickShop(context, "118001");
				}

				vgTopButton.setVisibility(View.GONE);
				break;
			default:
				super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_best_theme_detail);
		initViews();
		readIntentExtras();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }

        listener = null;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebinds every visible row on return to this screen.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without tabs there is nothing to drag, so the drag state is cleared and the touch is
		// left to the view.
		if (tabLayout == null) {
			touchStartY = 0;
			touchStartMargin = 0;
			return false;
		}
		
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Does not overwrite a reference already set by an earlier MOVE.
			if (touchStartY == 0) {
				touchStartY = event.getY();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
				touchStartMargin = params.topMargin;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
			// On release the tab snaps. If it is at least half hidden it hides fully, otherwise it
			// shows fully. With a height of 100, a margin of -60 is at or below -50 and becomes
			// -100, while -40 becomes 0.
			if(params.topMargin <= (-tabLayout.getHeight()/2)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					tabLayout.animate().translationY(0).withLayer();
				} else {
					ViewCompat.animate(tabLayout).translationY(0);
				}
				params.topMargin = -tabLayout.getHeight();
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					tabLayout.animate().translationY(0).withLayer();
				} else {
					ViewCompat.animate(tabLayout).translationY(0);
				}
				params.topMargin = 0;
			}
			tabLayout.requestLayout();
			touchStartY = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
			if (touchStartY == 0) {
				touchStartY = event.getY();
				touchStartMargin = params.topMargin;
			}
			
			// The new margin is the finger's offset plus the margin at drag start. Starting at y
			// 300 with margin -20, a move to y 260 gives -60.
			int newMargin = (int) (event.getY()-touchStartY+touchStartMargin);
			// 탭 영역 높이 안으로 여백을 제한한다
			if (newMargin > 0) {
				// Once a limit is hit the reference is cleared, so the next MOVE restarts from the
				// clamped margin. Reversing direction then moves the tab at once, with no dead
				// zone.
				newMargin = 0;
				touchStartY = 0;
			} else if (newMargin < -tabLayout.getHeight()) {
				newMargin = -tabLayout.getHeight();
				touchStartY = 0;
			}
			
			// Skips the layout pass when the clamped margin has not changed.
			if (params.topMargin != newMargin){
				params.topMargin = newMargin;
				tabLayout.requestLayout();
			}
			break;
		}
		
		// Every path returns false, so the touch is never consumed and the list underneath still
		// scrolls.
		return false;
	}

	
	/**
	 * Logs this screen open with the sub and main category ids and the theme id, which goes into
	 * bannerId.
	 */
	public void sendClickLog() {
		ClickShopData clickShop = new ClickShopData();
		clickShop.click_scid = subCid;
		clickShop.s_cid = selectedCid;
		clickShop.bannerId = mTid;
		
		if (rank != -1) {
			clickShop.cur_rank = Integer.toString(rank);
		}

		ClickTracker.sendClickShop(this, clickShop);
	}

	// 탭 생성에 사용
	public void setCateList(ArrayList<BestThemeDetailVo.CateList> cateList) {
		// 항목이 2개 이상이고 mCateList가 아직 없을 때만 탭을 만든다
		if (cateList != null && cateList.size() > 1 && mCateList == null) {
			// The tabs start invisible. Populating runs in a posted task after the layout pass,
			// with the names and the index of the tab whose cid equals cateId, or -1 if none
			// matches.
			tabLayout = (CoochaSlidingTabLayout) findViewById(R.id.sliding_tabs_layout);
			tabLayout.setVisibility(View.INVISIBLE);
			tabLayout.setOnClickPositionListener(new BestThemeTabClickListener(this));
			// Setting mCateList makes every later call a no-op, so the tabs are built once.
			mCateList = cateList;
			
			ArrayList<String> tabList = new ArrayList<>();
			
			int selectedIndex = -1;
			for(int i=0; i < mCateList.size(); i++) {
				tabList.add(mCateList.get(i).cname);
				// If several entries share cateId, the last one is selected.
				if(!TextUtils.isEmpty(cateId) && cateId.equals(mCateList.get(i).cid)) {
					selectedIndex = i;
				}
			}
			
			tabLayout.post(new TabPopulateTask(this, tabList, selectedIndex));
		}
	}
	
	/**
	 * Shows the top button only when the setting allows it and the first visible row is past
	 * position 0. It does nothing while finishing or before the views exist. The cast relies on
	 * initViews having set a LinearLayoutManager.
	 */
	public void updateTopIndicator() {
        if (vgTopButton != null && recyclerView != null && !isFinishing()) {
            if (AppSettings.isShowTopButton()) {
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
                    vgTopButton.setVisibility(View.VISIBLE);
                } else {
                    vgTopButton.setVisibility(View.GONE);
                }
            } else {
                vgTopButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before readIntentExtras, which uses adapter.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(scrollListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BestThemeAdapter(this);
        recyclerView.setAdapter(adapter);

		progressView = (CoochaProgressView) findViewById(R.id.progress_bar);

		vgTopButton = findViewById(R.id.button_1);
		if (vgTopButton != null) {
			vgTopButton.setOnClickListener(this);
		}
	}

    /**
     * Clearing loading lets the next page request through loadList.
     */
    final void hideLoading() {
		loading = false;

		progressView.setVisibility(View.GONE);
	}


	private void showLoading() {
		loading = true;
		progressView.setVisibility(View.VISIBLE);
	}

    /**
     * The "1914" default for subCid applies only when the intent has extras. Without extras,
     * subCid stays null. The listener, the click log and the first page load run in both cases.
     */
    private void readIntentExtras() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("tid")) {
				mTid = getIntent().getStringExtra("tid");
			}

			if (getIntent().getExtras().containsKey("cid")) {
				cateId = getIntent().getStringExtra("cid");
			}
			if (getIntent().getExtras().containsKey("rank")) {
				rank = getIntent().getIntExtra("rank", -1);
			}

			if (getIntent().getExtras().containsKey("selected_cid")) {
				selectedCid = getIntent().getStringExtra("selected_cid");
				// The adapter is told the selected main category only when this extra is present.
				adapter.setMainCateSelectedCid(selectedCid);
			}

			if (getIntent().getExtras().containsKey("s_cid")) {
				subCid = getIntent().getStringExtra("s_cid");
			}
			if (TextUtils.isEmpty(subCid)) {
				subCid = "1914";
			}
		}

        listener = new BestThemeAdapterListener(this);
		if(adapter!=null) {
			adapter.setListener(listener);
		}

        sendClickLog();

        loadList(0);
	}

	private boolean loading;

    /**
     * A page past the first is ignored while a load is running. Start 0 always proceeds and
     * cancels any request still in flight. For example, start 30 sends page_start_idx "30" with
     * page_size "30".
     */
    final void loadList(int start) {
		if (start != 0 && loading) {
			return;
		}

		BestThemeListCallback callback = new BestThemeListCallback(this, start);

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mTid);

		// cid and s_default_order are sent only when set, and id is sent in every case.
		if (!TextUtils.isEmpty(cateId)) {
			params.put("cid", cateId);
		}
		if (sortCode != null) {
			params.put("s_default_order", sortCode);
		}
		params.put("page_size", "30");
		params.put("page_start_idx", "" + start);

		if (start == 0) {
			loadedCount = 0;
		}

		showLoading();
		if (request != null) {
			request.cancel();
			request = null;
		}
		String url = ApiUrls.COOCHA_BEST_DETAIL_LIST;
		request = HttpRequester.requestPost(url, params, callback, this);
	}

    final void scrollToPosition(int position) {
		// -1, the no-match value, and a missing list are both ignored.
		if (recyclerView == null || position == -1) {
			return;
		}
		recyclerView.scrollToPosition(position);
	}
}
