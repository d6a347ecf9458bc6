/*
 * Shows a slide-out menu panel, sized from a pager width passed in by the caller, with the
 * member's points, a friend-invite row, a recommended product, category shortcuts and a row of
 * menu buttons. Each onResume decides whether the login row is visible and calls
 * requestMemberInfo, and its response fills or hides those sections. Menu taps go through
 * handleMenuClick, which sends a refresh broadcast, logs a ClickTracker event, restarts
 * SplashActivity with CLEAR_TOP and SINGLE_TOP and an extra naming the destination, then closes
 * this panel. The product and category rows do the same without the broadcast and pass the tapped
 * item's id. The login row instead starts LoginActivity for result with request code 1000, which
 * onActivityResult handles.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.SplashActivity;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.PointVo;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenLockMenuActivity extends BaseActivity2 implements View.OnClickListener
{
	/**
	 * Set to this activity in onCreate so the anonymous click listeners can build intents and
	 * inflate rows.
	 */
	private Context context;
	private ImageLoader imageLoader;

	/**
	 * Width in pixels taken from the launching intent; it stays 0 when the extra is missing.
	 */
	private int pagerWidth = 0;

	private RelativeLayout loginLayout;
	private RelativeLayout screenLockLayout;
	private LinearLayout betterUseLayout;

	private RelativeLayout bestItemLayout;
	private ImageView bestItemImage;
	private TextView bestItemTitle;
	private TextView bestItemPoint;

	private LinearLayout categoryLayout;

	private TextView friendInviteText;
	private TextView pointText;

	private RelativeLayout friendInviteLayout;
	private View friendInviteDivider;

	/**
	 * Posts the member id with product=Y and returns the request object. Both callbacks touch the
	 * views only while the activity is not finishing, because the response may arrive after the
	 * panel has closed.
	 */
	private ApiRequest requestMemberInfo()
	{
		JsonResponseListener listener = new JsonResponseListener()
		{
			@Override
			public void onSuccess(JSONObject object) throws JSONException
			{
				if (isFinishing()) return;

				// AppPrefs stores the member and previous guest info first, so getPointText on the
				// next line reads the values just received.
				PointVo pointInfo = JsonParser.fromJson(object.toString(), PointVo.class);
				AppPrefs.saveMemberInfo(pointInfo.member_info, pointInfo.prev_guest_info);

				pointText.setText(AppPrefs.getPointText());

				// A use_yn of Y replaces the row text with HTML-rendered text when that text is
				// present. N hides the row and its divider, and any other value or null leaves the
				// row as it is. Nothing in this class makes a hidden row visible again.
				if (pointInfo.friend_invite_info != null)
				{
					if (pointInfo.friend_invite_info.friend_invite_use_yn != null && "Y".equals(pointInfo.friend_invite_info.friend_invite_use_yn))
					{
						if (pointInfo.friend_invite_info.friend_invite_info_txt != null)
						{
							friendInviteText.setText(Html.fromHtml(pointInfo.friend_invite_info.friend_invite_info_txt));
						}
					}
					else if ("N".equals(pointInfo.friend_invite_info.friend_invite_use_yn))
					{
						hideFriendInvite();
					}
				}

				// Null lists count as empty, and the section is shown when either list has an
				// entry. For example, zero products and two categories shows the section, hides
				// the product card and builds two category rows.
				ArrayList<PointVo.BestStoreList> bestProducts = pointInfo.best_product_list != null ? pointInfo.best_product_list : new ArrayList<PointVo.BestStoreList>();
				ArrayList<PointVo.BestStoreList> bestCategories = pointInfo.best_category_list != null ? pointInfo.best_category_list : new ArrayList<PointVo.BestStoreList>();
				if (bestProducts.size() != 0 || bestCategories.size() != 0)
				{
					betterUseLayout.setVisibility(View.VISIBLE);
					showBestProduct(bestProducts);
					showBestCategories(bestCategories);
				}
				else
				{
					betterUseLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(VolleyError error)
			{
				// On failure the point text falls back to whatever AppPrefs already holds, and the
				// recommendation section and invite row are hidden.
				if (isFinishing()) return;

				pointText.setText(AppPrefs.getPointText());
				betterUseLayout.setVisibility(View.GONE);
				hideFriendInvite();
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", AppSettings.getMid());
		params.put("product", "Y");

		return ApiClient.request("https://slide.service.example//slide/member_info.json", params, listener, this);
	}

	/**
	 * Shared handler for the menu rows. The broadcast goes out before the splash screen starts,
	 * and the switch only picks the host extra and the tracking id. Ids without a case, such as
	 * tv_better_use_coin_more, reach the default branch and open SplashActivity with type Slide
	 * and no host.
	 */
	private void handleMenuClick(int itemId)
	{
		sendBroadcast(new Intent("com.CalsaRen.ACTION_REFRESH"));

		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("type", "Slide");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		switch (itemId)
		{
		case R.id.iv_point_info:
			ClickTracker.sendClick(this, "1255", null, null);
			intent.putExtra("host", "slide_point_info");
			break;

		case R.id.rl_friend_invite:
			intent.putExtra("host", "slide_friend_invite");
			ClickTracker.sendClick(this, "1283", null, null);
			break;

		case R.id.rl_widget_home:
			// The home row drops the type extra, so SplashActivity receives neither a type nor a
			// host.
			intent.removeExtra("type");
			ClickTracker.sendClick(this, "1256", null, null);
			break;

		case R.id.rl_better_coin_charge:
			intent.putExtra("host", "coin_charge");
			ClickTracker.sendClick(this, "1310", null, null);
			break;

		case R.id.rl_widget_setting:
			intent.putExtra("host", "slide_menu");
			ClickTracker.sendClick(this, "1258", null, null);
			break;

		case R.id.rl_widget_bulb:
			intent.putExtra("host", "slide_use_guide");
			ClickTracker.sendClick(this, "1311", null, null);
			break;

		default:
			break;
		}

		startActivity(intent);
		closeActivity();
	}

	/**
	 * Only the first entry of the list is displayed. The product id is kept in the layout's tag
	 * and read back in the click listener, which opens the product detail with that id.
	 */
	private void showBestProduct(ArrayList<PointVo.BestStoreList> bestProductList)
	{
		if (bestProductList.size() > 0)
		{
			bestItemLayout.setVisibility(View.VISIBLE);
			PointVo.BestStoreList storeList = bestProductList.get(0);
			ImageUtil.loadImage(imageLoader, storeList.product_img_path, 0, 0, bestItemImage);
			bestItemTitle.setText(storeList.product_name);
			bestItemPoint.setText(ImageUtil.formatPoint(storeList.product_point, null));

			bestItemLayout.setTag(storeList.product_id);
			bestItemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ClickTracker.sendClickWithTarget(context, "1309", null, null, null, v.getTag().toString());

					Intent intent = new Intent(context, SplashActivity.class);
					intent.putExtra("type", "Slide");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("host", "point_store_product_detail");
					intent.putExtra("key_store_product_id", v.getTag().toString());
					startActivity(intent);
					closeActivity();
				}
			});
		}
		else
		{
			bestItemLayout.setVisibility(View.GONE);
		}
	}

	private void showBestCategories(ArrayList<PointVo.BestStoreList> bestCategoryList)
	{
		// Clearing first keeps rows from piling up. This runs on every member info response, and
		// each onResume requests one.
		categoryLayout.removeAllViews();

		if (bestCategoryList.size() > 0)
		{
			categoryLayout.setVisibility(View.VISIBLE);
			for (PointVo.BestStoreList storeList : bestCategoryList)
			{
				// The row is inflated without a parent, so it gets its layout params only at
				// addView below: full width, wrapped height and a bottom margin from the dimen
				// resource, truncated to whole pixels.
				RelativeLayout forum = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.row_screen_lock_menu_category, null, false);
				final TextView textView = (TextView) forum.findViewById(R.id.tv_category_title);
				ImageView iconImage= (ImageView) forum.findViewById(R.id.iv_category_img);

				textView.setText(storeList.cate_cname);
				// Only the title text is clickable; its tag carries the category id that is passed
				// on as slide_store_move_cate_id.
				textView.setTag(storeList.cate_cid);
				textView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ClickTracker.sendClickWithTarget(context, "1308", null, null, null, v.getTag().toString());

						Intent intent = new Intent(context, SplashActivity.class);
						intent.putExtra("type", "Slide");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("host", "point_store");
						intent.putExtra("slide_store_move_cate_id", v.getTag().toString());
						startActivity(intent);
						closeActivity();
					}
				});

				ImageUtil.loadImage(imageLoader, storeList.cate_img_path, 0, 0, iconImage);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.coocha_slide_row_best_category_margin_bottom));

				categoryLayout.addView(forum, params);
			}
		}
		else
		{
			// The category container is shown again when a later response has entries.
			categoryLayout.setVisibility(View.GONE);
		}
	}

	private void hideFriendInvite()
	{
		friendInviteLayout.setVisibility(View.GONE);
		friendInviteDivider.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1000 is the login screen started from onClick. Only result code 1 is
		// handled; any other code, including RESULT_OK (-1), leaves the panel unchanged.
		switch (requestCode)
		{
		case 1000:
			if (resultCode == 1)
			{
				// The login row is hidden only when the result carries data and AppPrefs reports a
				// login.
				if (data != null && AppPrefs.isLoggedIn())
				{
					loginLayout.setVisibility(View.GONE);
				}
				else
				{
					loginLayout.setVisibility(View.VISIBLE);
				}

				// onResume runs after this callback on return, so the visibility check and the
				// request run again there.
				requestMemberInfo();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_login:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1000);
			break;

		case R.id.btn_close:
			closeActivity();
			break;

		// The friend-invite row and every id without its own case go to handleMenuClick, which
		// picks the destination by id.
		case R.id.rl_friend_invite:
			handleMenuClick(v.getId());
			break;

		default:
			handleMenuClick(v.getId());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_screen_lock_menu);

		context = this;
		imageLoader = new ImageLoader(context);

		screenLockLayout = (RelativeLayout) findViewById(R.id.rl_screen_lock_menu);

		Intent intent = getIntent();
		if (intent != null)
		{
			pagerWidth = intent.getIntExtra("key_coocha_slide_pager_width_size", 0);
			// Setting the width before the first layout pass means no relayout call is needed. The
			// panel gets the pager width plus twice ImageUtil.dpToPx(this, 10); for example 300 +
			// 2 × 20 = 340 px when that call returns 20.
			screenLockLayout.getLayoutParams().width = pagerWidth + (ImageUtil.dpToPx(this, 10) * 2);
		}

		loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
		betterUseLayout = (LinearLayout) findViewById(R.id.ll_better_use_content);
		categoryLayout = (LinearLayout) findViewById(R.id.ll_batter_category);
		bestItemLayout = (RelativeLayout) findViewById(R.id.rl_better_item);
		bestItemImage = (ImageView) findViewById(R.id.iv_better_item_image);

		bestItemTitle = (TextView) findViewById(R.id.tv_better_item_title);
		bestItemPoint = (TextView) findViewById(R.id.tv_better_item_point);
		friendInviteText = (TextView) findViewById(R.id.tv_friend_content);
		pointText = (TextView) findViewById(R.id.tv_point);

		friendInviteLayout = (RelativeLayout) findViewById(R.id.rl_friend_invite);
		friendInviteDivider = (View) findViewById(R.id.view_divider);

		loginLayout.setOnClickListener(this);
		findViewById(R.id.tv_better_use_coin_more).setOnClickListener(this);
		findViewById(R.id.iv_point_info).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);

		findViewById(R.id.rl_widget_home).setOnClickListener(this);
		findViewById(R.id.rl_better_coin_charge).setOnClickListener(this);
		findViewById(R.id.rl_friend_invite).setOnClickListener(this);
		findViewById(R.id.rl_widget_setting).setOnClickListener(this);
		findViewById(R.id.rl_widget_bulb).setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Rechecked on each resume, together with a fresh member info request, so the panel
		// reflects the current login state and points.
		if (AppPrefs.isLoggedIn())
		{
			loginLayout.setVisibility(View.GONE);
		}
		else
		{
			loginLayout.setVisibility(View.VISIBLE);
		}

		requestMemberInfo();
	}
}
