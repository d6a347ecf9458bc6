/*
 * Builds the more-menu screen. initViews binds the fixed rows and a horizontal RecyclerView.
 * requestMenuList posts for the server menu list, and setMenuData stores it in menuList and calls
 * refreshMenu, which shows and wires the rows. Every row click goes through handleMenuClick, which
 * records the click and then toggles login or starts the matching activity. Login, settings and
 * user-edit results return with REQ_CODE_MORE_ACTIVITY and rebuild the menu. onResume re-syncs the
 * login block and the alarm badge. Whether AppSettings.getUSER_MID() is empty decides logged-in or
 * logged-out rendering everywhere.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.MoreMenuAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.MoreMenuVo;
import com.CalsaRen.database.dao.PushLogDb;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.JsonResponseCallback;
import com.CalsaRen.util.BrowserUtil;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.JsonUtil;
import com.CalsaRen.view.BottomBarLayout;
import com.CalsaRen.view.MessageDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Request code for every launch whose return should rebuild the menu: login, settings and user
     * edit. onActivityResult calls refreshMenu for it whatever the result code is.
     */
    public static final int REQ_CODE_MORE_ACTIVITY = 1000;
    /**
     * Request code for the login started from the liked-products prompt. Only a result code of 1
     * makes onActivityResult refresh the menu and then open the liked list.
     */
    public static final int REQ_CODE_LIKE_ACTIVITY = 1001;

    private Context context;
    private ImageLoader helper;
    private BottomBarLayout bottomBar;

    /**
     * Server menu entries kept by setMenuData. It stays null until a non-empty list arrives, and
     * refreshMenu skips all server-driven rows while it is null.
     */
    ArrayList<MoreMenuVo.Menu> menuList;

    /**
     * The first four views form the login block that refreshMenu and updateLoginState toggle. The
     * rest are fixed rows that bindMenuItem shows and wires by sid.
     */
    private RelativeLayout userInfoLayout;
    private RelativeLayout loginLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout myPageLayout;
    private TextView userMidText;
    private TextView myInfoText;
    private RelativeLayout shoppingMallLayout;
    private RelativeLayout ccMallLayout;
    private RelativeLayout ccSlideLayout;
    private RelativeLayout seenProductLayout;
    private RelativeLayout likeProductLayout;
    private RelativeLayout pushListLayout;
    private ImageView newBadgeImage;
    private RelativeLayout myAreaLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout menuListLayout;

    private RecyclerView menuRecyclerView;
    private MoreMenuAdapter menuAdapter;

    /**
     * Must stay equal to the literal 100 handled in requestAutoLogin's switch. Otherwise the
     * user-edit screen is never opened after auto-login succeeds.
     */
    private final int userEditRequestCode = 100;

    /**
     * Central dispatcher for a menu id. It first sends an event, then a click record, and then
     * navigates. An id not in the switch is still recorded but triggers nothing.
     */
    private void handleMenuClick(String sid) {
        // The shopping-mall entry uses a fixed event label. Other ids use their display title, and
        // ids with no title send no event.
        if ("shopping_mall_link".equals(sid))
            sendGaEvent("더 보기", "쇼핑몰 연결", null);
        else {
            String menu = getMenuTitle(sid);
            if (!TextUtils.isEmpty(menu))
                sendGaEvent("더 보기", menu, null);
        }

        // A click record is built and sent for every id before the switch, so tracking happens
        // even when nothing is opened.
        ClickShopData clickShopData = new ClickShopData("1849", null);
        clickShopData.sid = sid;
        ClickTracker.sendClickShop(context, clickShopData);

        switch (sid) {
            case "login":
                // An empty user id means logged out, so this opens login. The result returns as
                // REQ_CODE_MORE_ACTIVITY and rebuilds the menu.
                if (TextUtils.isEmpty(AppSettings.getUSER_MID())) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(loginIntent, REQ_CODE_MORE_ACTIVITY);
                } else {
                    // Logout path. It clears the stored login, notifies the slide feature when it
                    // is in use, and rebuilds the rows from the stored state.
                    AppSettings.clearUserLoginInfo();

                    if (SlidePreference.getSlideUse()) {
                        SlidePreference.setSlideLogout(context);
                        // The broadcast action comes from the slide_intent_filter string resource,
                        // so receivers must register with that same resource.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.slide_intent_filter)));
                    }

                    refreshMenu();
                }
                break;

            case "user_edit":
                // Editing the profile first re-authenticates with the stored token.
                // UserEditActivity opens only from the success branch of requestAutoLogin.
                requestAutoLogin(userEditRequestCode);
                break;

            case "shopping_mall_link":
                Intent intent = new Intent(context, ConnectShopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            case "cc_mall":
                // Passes the click record's click_scid, read after ClickTracker.sendClickShop has
                // received that same object.
                CommonUtil.goCoochaOutlet(context, clickShopData.click_scid);
                break;

            case "cc_slide":
                // When getSlideUseYn is true, the native slide menu screen opens; otherwise the
                // slide is shown through BrowserUtil's web view.
                if (SlidePreference.getSlideUseYn()) {
                    Intent slideIntent = new Intent(this, CoochaSlideMenuActivity.class);
                    slideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(slideIntent);
                } else {
                    BrowserUtil.showSlideWebview(this);
                }
                break;

            case "have_see_list":
                Intent seenIntent = new Intent(context, NewSeenProductActivity.class);
                seenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(seenIntent);
                break;

            case "have_like_list":
            	// Without auto-login, a dialog offers login instead of opening the list. Choosing
            	// login starts LoginActivity with REQ_CODE_LIKE_ACTIVITY, so a result of 1
            	// continues to the liked list.
            	if(!AppSettings.getAUTO_LOGIN()) {
            		final MessageDialog dlg = new MessageDialog(this);
        			dlg.setTextMessage(getString(R.string.require_signin_msg));
        			dlg.setOnYesBtnClickListener("로그인", new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					dlg.dismiss();
        					Intent loginIntent = new Intent(context, LoginActivity.class);
        	                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	                startActivityForResult(loginIntent, REQ_CODE_LIKE_ACTIVITY);
        				}
        			});
        			dlg.setOnNoBtnClickListener("취소", new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					dlg.dismiss();
        				}
        			});
        			dlg.show();
            	} else {
            		Intent likeIntent = new Intent(context, NewLikeProductActivity.class);
            		likeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            		startActivity(likeIntent);
            	}
                break;

            case "have_push_list":
                Intent pushListIntent = new Intent(context, PushListActivity.class);
                pushListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(pushListIntent);
                break;

            case "my_area":
                Intent townIntent = new Intent(context, VillageActivity.class);
                townIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(townIntent);
                break;

            case "notice":
                Intent noticeIntent = new Intent(context, NoticeActivity.class);
                noticeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(noticeIntent);
                break;

            case "settings":
                Intent settingsIntent = new Intent(context, SettingActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Started for a result so that any change made in settings is reflected by
                // refreshMenu on return.
                startActivityForResult(settingsIntent, REQ_CODE_MORE_ACTIVITY);
                break;

        }
    }

    // "U" entries fill the fixed menu rows, "D" entries go to the horizontal list
    private void refreshMenu() {
        // Collects the server entries that belong in the horizontal list during this pass. The
        // list is rebuilt on each call, so earlier passes leave nothing behind.
        ArrayList<MoreMenuVo.Menu> dynamicMenuList = new ArrayList<>();

        // With no server list yet, such as a refresh from onActivityResult before the response
        // arrives, only the push-list row below is bound.
        if (menuList != null) {
            for (MoreMenuVo.Menu menu : menuList) {
                if ("U".equals(menu.menu_location)) {
                    // The login entry does not go through bindMenuItem. It shows the user block
                    // and swaps between the login and logout sub-layouts by user id.
                    if ("login".equals(menu.link_url)) {
                        userInfoLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(AppSettings.getUSER_MID())) {
                            logoutLayout.setVisibility(View.GONE);
                            // Clearing these listeners keeps stale logged-in handlers from firing
                            // after logout.
                            myInfoText.setOnClickListener(null);
                            myPageLayout.setOnClickListener(null);
                            loginLayout.setVisibility(View.VISIBLE);
                            loginLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // menu.link_url is "login" here, so handleMenuClick records
                                    // the click and opens LoginActivity.
                                    handleMenuClick(menu.link_url);
                                }
                            });
                        } else {
                            loginLayout.setVisibility(View.GONE);
                            loginLayout.setOnClickListener(null);
                            logoutLayout.setVisibility(View.VISIBLE);
                            userMidText.setText(AppSettings.getUSER_MID());
                            myInfoText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // While logged in, this goes through the login id, which
                                    // handleMenuClick treats as logout.
                                    handleMenuClick(menu.link_url);
                                }
                            });
                            myPageLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent myPageIntent = new Intent(MoreActivity.this, MyPageActivity.class);
                                    myPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(myPageIntent);
                                }
                            });
                        }
                    } else if ("shopping_mall_link".equals(menu.link_url)) {
                        bindMenuItem(shoppingMallLayout, menu.link_url);
                    } else if ("cc_mall".equals(menu.link_url)) {
                        bindMenuItem(ccMallLayout, menu.link_url);
                    } else if ("cc_slide".equals(menu.link_url)) {
                        bindMenuItem(ccSlideLayout, menu.link_url);
                    } else if ("have_see_list".equals(menu.link_url)) {
                        bindMenuItem(seenProductLayout, menu.link_url);
                    } else if ("have_like_list".equals(menu.link_url)) {
                        bindMenuItem(likeProductLayout, menu.link_url);
                    } else if ("my_area".equals(menu.link_url)) {
                        bindMenuItem(myAreaLayout, menu.link_url);
                    } else if ("notice".equals(menu.link_url)) {
                        bindMenuItem(noticeLayout, menu.link_url);
                    } else if ("settings".equals(menu.link_url)) {
                        bindMenuItem(settingsLayout, menu.link_url);
                    }
                } else if ("D".equals(menu.menu_location)) {
                    dynamicMenuList.add(menu);
                }
            }

            // Example: two D entries make the list section visible and pass both to the adapter.
            // Zero D entries hide the section, and entries with any other location are dropped.
            if (dynamicMenuList.size() > 0) {
                menuListLayout.setVisibility(View.VISIBLE);
                menuAdapter.setItems(dynamicMenuList);
            } else
                menuListLayout.setVisibility(View.GONE);
        }

        // Bound on every call, even with no server list, so the alarm inbox row is always
        // reachable once this has run.
        bindMenuItem(pushListLayout, "have_push_list");
    }

    /**
     * Called from onResume to reflect a login change made on another screen. It does nothing
     * unless the user block was already made visible, and it never reads menuList.
     */
    private void updateLoginState() {
        if(userInfoLayout != null && userInfoLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(AppSettings.getUSER_MID())) {
                logoutLayout.setVisibility(View.GONE);
                myInfoText.setOnClickListener(null);
                myPageLayout.setOnClickListener(null);
                loginLayout.setVisibility(View.VISIBLE);
                // Unlike the path in refreshMenu, this login listener starts LoginActivity
                // directly. Taps on it skip handleMenuClick, so they send no event or click
                // record.
                loginLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(loginIntent, REQ_CODE_MORE_ACTIVITY);
                    }
                });
            } else {
                loginLayout.setVisibility(View.GONE);
                loginLayout.setOnClickListener(null);
                logoutLayout.setVisibility(View.VISIBLE);
                userMidText.setText(AppSettings.getUSER_MID());
                myInfoText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-in taps on the info text go through the logout branch of
                        // handleMenuClick, matching refreshMenu.
                        handleMenuClick("login");
                    }
                });
                myPageLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myPageIntent = new Intent(MoreActivity.this, MyPageActivity.class);
                        myPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(myPageIntent);
                    }
                });
            }
        }
    }

    private void initViews() {
    	// context must be assigned first because handleMenuClick, the callbacks and onResume all
    	// use it.
    	context = this;
    	helper = new ImageLoader(context);
    	changePopupTitle(null);
    	
        bottomBar = (BottomBarLayout) findViewById(R.id.bottom_bar);
        bottomBar.setFilter(null, null);

        bottomBar.setButtonDesign(3);

        userInfoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);
        loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        logoutLayout = (RelativeLayout) findViewById(R.id.logout_layout);
        myPageLayout = (RelativeLayout) findViewById(R.id.my_info_layout);
        userMidText = (TextView) findViewById(R.id.user_mid_text);
        myInfoText = (TextView) findViewById(R.id.my_info_text);
        shoppingMallLayout = (RelativeLayout) findViewById(R.id.shopping_mall_link_layout);
        ccMallLayout = (RelativeLayout) findViewById(R.id.cc_mall_layout);
        ccSlideLayout = (RelativeLayout) findViewById(R.id.cc_slide_layout);
        seenProductLayout = (RelativeLayout) findViewById(R.id.have_see_list_layout);
        pushListLayout = (RelativeLayout) findViewById(R.id.have_push_list_layout);
        newBadgeImage = (ImageView) findViewById(R.id.new_all_image);
        likeProductLayout = (RelativeLayout) findViewById(R.id.have_like_list_layout);
        myAreaLayout = (RelativeLayout) findViewById(R.id.my_area_layout);
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_layout);
        settingsLayout = (RelativeLayout) findViewById(R.id.settings_layout);

        menuListLayout = (RelativeLayout) findViewById(R.id.menu_list_layout);
        menuRecyclerView = (RecyclerView) findViewById(R.id.menu_list_view);
        // The dynamic D entries scroll horizontally in a single row, fed through
        // menuAdapter.setItems.
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new MoreMenuAdapter(this);
        menuRecyclerView.setAdapter(menuAdapter);
    }

    private void requestMenuList() {
        JsonResponseCallback<JSONObject> callback = new JsonResponseCallback<JSONObject>() {

            @Override
            public void onResponse(Call call, JSONObject response) {
                // The response may arrive after the screen is closing, so it is dropped then to
                // avoid touching views of a finishing activity.
                if(isFinishing()) return;
                try {
                	// A parse failure is only logged, and the previous menu stays as it was.
                	MoreMenuVo menuVo = JsonUtil.fromJson(response.toString(), MoreMenuVo.class);
                	setMenuData(menuVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        callback.setNetworkErrorToast(false);

        HashMap<String, String> params = new HashMap<>();

        // The request is sent with an empty parameter map and is skipped when the activity is
        // already finishing.
        if(isFinishing()) return;
        HttpRequester.requestPost(ApiUrls.COOCHA_MORE_MENU_LIST, params, callback, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case REQ_CODE_MORE_ACTIVITY:
                refreshMenu();
                break;

            case REQ_CODE_LIKE_ACTIVITY:
                // A result code other than 1 leaves the menu as it was and opens nothing.
                if (resultCode == 1) {
                    refreshMenu();
                    Intent intent = new Intent(context, NewLikeProductActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The liked list is opened with the extra move_seen_product set to 1.
                    intent.putExtra("move_seen_product", 1);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_layout);

        initViews();
        requestMenuList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLoginState();
        
        // The same badge flag drives both the bottom bar and the in-menu badge image, and the null
        // checks guard against views that were not found.
        boolean newBadgeYn = PushLogDb.getNewBadgeYn(context);
        if(bottomBar != null) {
        	bottomBar.setAlarmBadge(newBadgeYn);
        }
        if(newBadgeImage != null) {
        	if(newBadgeYn)
        		newBadgeImage.setVisibility(View.VISIBLE);
        	else
        		newBadgeImage.setVisibility(View.GONE);
        }
    }

    private void setMenuData(MoreMenuVo ad) {
        // Null or empty lists are ignored, so an empty response never wipes a menu already shown.
        if(ad != null && ad.more_menu_list != null && ad.more_menu_list.size() > 0) {
            menuList = ad.more_menu_list;
            refreshMenu();
        }
    }

    /**
     * Shows a fixed row, sets its text_label child to the title for sid, and routes taps to
     * handleMenuClick.
     */
    private void bindMenuItem(RelativeLayout layout, final String sid) {
        if (layout == null)
            return;

        String menuText = getMenuTitle(sid);
        // An id without a title returns before the row is touched, so the row keeps whatever
        // visibility it already had.
        if(TextUtils.isEmpty(menuText)) return;

        TextView menuTextView = (TextView) layout.findViewById(R.id.text_label);
        if (menuTextView != null)
            menuTextView.setText(menuText);

        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuClick(sid);
            }
        });
    }

    /**
     * Maps a menu id to its display title, with "" for an unknown id. A null id would throw
     * NullPointerException, because Java's switch on a String dereferences it.
     */
    private String getMenuTitle(String sid) {
        String title = "";

        switch(sid) {
            case "login":
                // This is the only title that depends on state: one label when the user id is
                // empty and the other when it is set.
                title = TextUtils.isEmpty(AppSettings.getUSER_MID()) ? "로그인" : "로그아웃";
                break;
            case "shopping_mall_link":
                title = "쇼핑몰 자동 로그인 관리";
                break;
            case "cc_mall":
                title = "모아몰";
                break;
            case "cc_slide":
                title = "모아 슬라이드";
                break;
            case "have_see_list":
                title = "내가 본 상품";
                break;
            case "have_like_list":
                title = "내가 좋아하는 상품";
                break;
            case "have_push_list":
                title = "알림함";
                break;
            case "my_area":
                title = "내 동네";
                break;
            case "notice":
                title = "공지사항";
                break;
            case "settings":
                title = "설정";
                break;
        }

        return title;
    }

    /**
     * Posts the stored encoded id and token to the auto-login endpoint behind a progress dialog.
     * On success it opens the screen matching requestCode.
     */
    private void requestAutoLogin(final int requestCode) {
        JsonResponseCallback<JSONObject> callback = new JsonResponseCallback<JSONObject>() {

            @Override
            public void onResponse(Call call, JSONObject response) {
                // The dialog is hidden on both success and failure, so every showProgressDialog
                // call below is paired with a hide.
                hideProgressDialog();
                try {
                    // Two checks run in order. The first non-empty message from either one is
                    // shown in a dialog, and the flow stops there.
                    String validateResponse = JsonUtil.validateResponse(response);
                    if (!TextUtils.isEmpty(validateResponse)) {
                        MessageDialog.showMessageDialog(MoreActivity.this, null, validateResponse, "확인", null, false, null);
                    } else {
                    	validateResponse = JsonUtil.validateAppstoreResponse(response.toString());
                    	if (!TextUtils.isEmpty(validateResponse)) {
                    		MessageDialog.showMessageDialog(MoreActivity.this, null, validateResponse, "확인", null, false, null);
                    		return;
                    	}

                        // Sign-in history is recorded only when both checks pass, before the
                        // screen is chosen.
                        AppSettings.setUserSignInHistory(context, true);

                        if(requestCode > 0){
                            Intent intent;
                            switch(requestCode) {
                                case 100:
                                    intent = new Intent(MoreActivity.this, UserEditActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // Opened for REQ_CODE_MORE_ACTIVITY so that returning from the
                                    // edit screen rebuilds the menu.
                                    startActivityForResult(intent, REQ_CODE_MORE_ACTIVITY);
                                    break;
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call call, okhttp3.Response response, IOException e) {
                // A network failure closes the dialog silently, with no message and no navigation.
                hideProgressDialog();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("encoded_mid", AppSettings.getUSER_ENCODED_MID());
        params.put("token_authkey", AppSettings.getUSER_TOKEN());
        showProgressDialog();
        HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_AUTOLOGIN, params, callback, this);
    }

}
