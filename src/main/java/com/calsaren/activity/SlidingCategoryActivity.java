/*
 * Shows a slide-up category menu with a login or account header, a settings entry and a list of
 * categories. onCreate reads an optional CategoryDB extra, and setSlidingCategory splits its cid
 * on "_" into the cumulative prefixes cid1 to cid4. bindViews then creates the adapter, and
 * bindAdapter fills it with the main categories plus, when a category was passed, its
 * sub-categories and selection. onResume picks the header from the auto-login setting. Tapping the
 * mid header posts an auto-login request, and the adapter listener and callbacks reach the private
 * helpers through the static access methods.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.CategoryAdapter;
import com.CalsaRen.bean.CategoryDB;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class SlidingCategoryActivity extends com.CalsaRen.base.BaseActivity6 implements View.OnClickListener {
	/**
	 * onActivityResult acts only when this code comes back with resultCode 1: it closes the menu
	 * and opens the liked-products screen.
	 */
	public static final int REQ_CODE_LIKE_ACTIVITY = 1000;

    /**
     * A fixed key that requestAutoLogin hands on to AutoLoginCallback3.
     */
    private final int requestMode = 0;

    private RelativeLayout loggedOutLayout;
    private TextView loginButton;

    private RelativeLayout loggedInLayout;
    private TextView midText;
    private RelativeLayout settingButton;
    private RelativeLayout closeButton;
    
    private RecyclerView recyclerView;

    CategoryAdapter adapter;
    String categoryId;
    String categoryName;
    int categoryDepth;
    /**
     * True when the top-level id is "9"; such categories load a sub-category list only when the
     * selection is at depth 2 or deeper.
     */
    boolean isNineCategory = false;
    String cid1;
    String cid2;
    String cid3;
    private String cid4;
	
	@Override
	public void finish() {
		super.finish();
        // Every exit runs through here, including the ones from onActivityResult and onClick, so
        // the close animation always plays.
        overridePendingTransition(0, R.anim.sliding_pane_close);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 좋아요 페이지로 바로 이동
		if (resultCode == 1 && requestCode == REQ_CODE_LIKE_ACTIVITY) {
			finish();
			Intent inLike = new Intent(this, NewLikeProductActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the task
			// receives the intent, and the screens above it are removed, instead of a new copy
			// being stacked.
			inLike.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inLike);
		}
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSlideClose:
                finish();
                break;

            case R.id.login_button:
                Intent goLogin = new Intent(this, LoginActivity.class);
                startActivity(goLogin);
                break;

            case R.id.layout_settings_button:
                finish();
                Intent goSetting = new Intent(this, SettingActivity.class);
                goSetting.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goSetting);
                break;

            case R.id.layout_mid_button:
                // The tap sends a request only while auto-login is on, which is also the only
                // state in which onResume shows this header.
                if (AppSettings.getAUTO_LOGIN()) {

                    requestAutoLogin(requestMode);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        overridePendingTransition(R.anim.slide_in_bottom, 0);
        setContentView(R.layout.activity_sliding_category);

        // Without the extra, categoryId stays null, and bindAdapter then shows only the main
        // categories with no selection.
        if (getIntent() != null) {
            CategoryDB categoryDb = (CategoryDB) getIntent().getSerializableExtra("key_sliding_select_category");

            if (categoryDb != null) {
                setSlidingCategory(categoryDb.cname, categoryDb.cid);
            }
        }

        // The order matters: setSlidingCategory above must fill the cid fields, and bindViews must
        // create the adapter and views that bindAdapter uses.
        bindViews();
        bindAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so a login finished on LoginActivity shows as soon as the
        // menu is visible again.
        if (AppSettings.getAUTO_LOGIN()) {
            loggedInLayout.setVisibility(View.VISIBLE);
            loggedOutLayout.setVisibility(View.GONE);
            midText.setText(AppSettings.getUSER_MID());
        } else {
            loggedOutLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            midText.setText("");
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        int oreo = 26;
        if(Build.VERSION.SDK_INT == oreo) {
            // orientation is left unchanged on API 26
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }

    }

    // static accessors for code outside this class
    static void access$3600(SlidingCategoryActivity activity, String categoryName, String categoryId) {
        activity.setSlidingCategory(categoryName, categoryId);
    }

    /**
     * Looks up the full CategoryDB for the id and opens the product screen for it with the sliding
     * menu turned off; an empty id does nothing.
     */
    final void openCategory(String mCategoryId) {
        if (TextUtils.isEmpty(mCategoryId)) {
            return;
        }

        CategoryDB catDb = CategoryManager.instance().searchOneCategoryData(this, mCategoryId);

		Intent openCategoryIntent = new Intent(this, ProductFragmentActivity.class);
		openCategoryIntent.putExtra("request_key", 0);
		openCategoryIntent.putExtra("category_item", catDb);
		openCategoryIntent.putExtra("show_sliding_menu", false);
		openCategoryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(openCategoryIntent);
    }

    private void bindAdapter() {
        loginButton.setOnClickListener(this);
        loggedInLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        adapter.setMainCateDBList(CategoryManager.instance().getMainCategory(this));
        adapter.setOnBaseAdapterListener(new CategoryAdapterListener(this));
        
        if (!TextUtils.isEmpty(categoryId)) {
            ArrayList<CategoryDB> list = null;

            // For example, "9_3" (depth 2) loads the three-depth list under "9_3", while "9" alone
            // leaves the list null. "5_2_7" loads the two-depth list under "5".
            if (isNineCategory) {
                if (categoryDepth >= 2) {
                    list = loadSubCategories(2, cid2);
                }
            } else {
                list = loadSubCategories(1, cid1);
            }
            adapter.setSelectCategory(false, categoryName, categoryId, cid1, cid2, cid3, isNineCategory);
            adapter.setSubCategoryDBList(list);
        }

        adapter.refresh();
    }

    private void bindViews() {
        loggedOutLayout = (RelativeLayout) findViewById(R.id.layout_login_out);
        loginButton = (TextView) findViewById(R.id.login_button);
        loggedInLayout = (RelativeLayout) findViewById(R.id.layout_mid_button);
        midText = (TextView) findViewById(R.id.mid_text);
        settingButton = (RelativeLayout) findViewById(R.id.layout_settings_button);
        closeButton = (RelativeLayout) findViewById(R.id.btnSlideClose);


        recyclerView = (RecyclerView) findViewById(R.id.slidingRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adapter = new CategoryAdapter(this);
		// Each of these two menu entries is switched on only when the menu database holds a row
		// for its id.
		adapter.setAttendanceCheckMenu(hasSavedCategory("S_153"));
		adapter.setEvent(hasSavedCategory("S_151"));
		recyclerView.setAdapter(adapter);
    }

    static ArrayList access$3800(SlidingCategoryActivity activity, int requestDepth, String mainCid) {
        return activity.loadSubCategories(requestDepth, mainCid);
    }

	private boolean hasSavedCategory(String cid) {
		if (TextUtils.isEmpty(cid)) {
			return false;
		}

		CategoryDB mCateDB = AppDatabase.MenuDatabase.getDataByMid(this, cid);

		if (mCateDB != null) {
			return true;
		}

		return false;
	}

    // 이전화면에서 전달된 카테고리 값을 내부에 저장
    private void setSlidingCategory(String categoryName, String categoryId) {

        this.categoryId = categoryId;
        this.categoryName = categoryName;

        // 각 depth 별 카테고리 초기화
        cid1 = null;
        cid2 = null;
        cid3 = null;
        cid4 = null;

        // 이전 화면에서 선택된 카테고리가 없다.
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }

        // For example, "3_12_7" splits into ["3","12","7"], giving depth 3, cid1 "3", cid2 "3_12",
        // cid3 "3_12_7" and cid4 null.
        String[] splitCid = this.categoryId.split("_");

        // 전달 받은 카테고리의 depth 가 1보다 클 경우 cid1, cid2, cid3, cid4에 각각의 값을 직접 추출
        this.categoryDepth = 0;
        // split never returns null. Its length is 0 only for an id made solely of underscores,
        // such as "__", and the else branch then keeps the whole id as cid1 at depth 1. Depths
        // above 4 match no case, so every cid stays null.
        if (splitCid != null && splitCid.length > 0) {
            categoryDepth = splitCid.length;

            switch (categoryDepth) {
                case 4:
                    cid1 = splitCid[0];
                    cid2 = splitCid[0] + "_" + splitCid[1];
                    cid3 = splitCid[0] + "_" + splitCid[1] + "_" + splitCid[2];
                    cid4 = splitCid[0] + "_" + splitCid[1] + "_" + splitCid[2] + "_" + splitCid[3];
                    break;

                case 3:
                    cid1 = splitCid[0];
                    cid2 = splitCid[0] + "_" + splitCid[1];
                    cid3 = splitCid[0] + "_" + splitCid[1] + "_" + splitCid[2];
                    break;

                case 2:
                    cid1 = splitCid[0];
                    cid2 = splitCid[0] + "_" + splitCid[1];
                    break;

                case 1:
                        cid1 = splitCid[0];
                        break;
            }

        } else {
            cid1 = this.categoryId;
            categoryDepth = 1;
        }

        // This flag steers bindAdapter's choice of which depth and prefix to load sub-categories
        // from.
        isNineCategory = "9".equals(cid1);

        Logger.d(" slidingSelectCategory : cid = " + cid1 + ", " + cid2 + ", " + cid3 + ", " + cid4);
    }

    /**
     * Depth 1 returns the two-depth children of a top-level id, and depth 2 or more returns
     * three-depth children. Depth 0 or below, or an empty id, returns null.
     */
    private ArrayList<CategoryDB> loadSubCategories(int requestDepth, String mainCid) {
        if (TextUtils.isEmpty(mainCid)) {
            return null;
        }

        ArrayList<CategoryDB> subCid = null;

        switch (requestDepth) {
            case 1:
                subCid = CategoryManager.instance().getTwoDepthCategories(this, mainCid);
                break;

            default:
                if (requestDepth >= 2) {
                    subCid = CategoryManager.instance().getThreeDepthCategories(this, mainCid);
                }
                break;
        }

        return subCid;
    }

    /**
     * Sends the stored encoded mid and token as POST parameters; the progress dialog is shown
     * before the request, and the callback receives requestKey.
     */
    private void requestAutoLogin(int requestKey) {
        AutoLoginCallback3 callback = new AutoLoginCallback3(this, requestKey);

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("encoded_mid", AppSettings.getUSER_ENCODED_MID());
        params.put("token_authkey", AppSettings.getUSER_TOKEN());

        showProgressDialog();
        HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_AUTOLOGIN, params, callback, this);
    }
}
