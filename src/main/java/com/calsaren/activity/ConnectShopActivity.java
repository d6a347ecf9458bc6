/*
 * Account connection screen: an auto-rotating banner pager on top and a list of purchase shops
 * loaded from the local database. Each banner's shop id is tracked once per screen via
 * sentShopIds. A timer advances the banner every 3 seconds; it is stopped in onPause and restarted
 * in onResume. The shop list is reloaded from the database after returning from another screen and
 * after the connection dialog reports changed data. Dialogs show terms read from asset text files.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.ConnectShopAdapter;
import com.CalsaRen.adapter.InfinitePagerAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.PurchaseShop;
import com.CalsaRen.bean.PurchaseShopBannerListVo.PurchaseShopBannerList;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.dialog.ConfirmDialog;
import com.CalsaRen.dialog.NoticeDialog;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectShopActivity extends BaseActivity5 {
	
	private RecyclerView recyclerView;
	private ConnectShopAdapter shopAdapter;
	public static final int REQUEST_CONNECT_ACCOUT = 0;
	private ImageLoader imageLoader;
	
	ViewPager bannerPager;
	private Timer bannerTimer;
	List<PurchaseShopBannerList> bannerList;
	
	/**
	 * Created only when banners exist. sendShopClickOnce is called only on that path, so the list
	 * is never needed otherwise.
	 */
	private List<String> sentShopIds;	// 1740_n 을 한번만 전송하기 위해 쓰임

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_account);

		imageLoader = new ImageLoader(this);
		
		bannerPager = (ViewPager) findViewById(R.id.bannerViewPager);
		// Example: a portrait width of 1080 px gives a height of 150 px (1080 × 0.139 = 150.12,
		// truncated).
		int bannerHeight = (int) ( ((float) CommonUtil.getDisplayPotraitWidth(this)) * 0.139f);
		bannerPager.getLayoutParams().height = bannerHeight;	// 상단 배너 높이는 화면 폭의 13.9%
		
		bannerList = CategoryManager.instance().getPurchaseShopBannerList();
		if(bannerList!=null && bannerList.size()>0){
			sentShopIds = new ArrayList<String>(bannerList.size());
			
			BannerAdapter bannerAdapter = new BannerAdapter(this, bannerList);
			InfinitePagerAdapter infiBannerAdapter = new InfinitePagerAdapter(bannerAdapter);
			bannerPager.setAdapter(infiBannerAdapter);
			bannerPager.setVisibility(View.VISIBLE);
			bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// The pager position is reduced modulo the banner count so it always indexes
					// bannerList.
					int realPosition = position % bannerList.size();
					sendShopClickOnce(bannerList.get(realPosition).balid);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
			// onPageSelected is not called for the page shown at start, so the first banner is
			// tracked here.
			sendShopClickOnce(bannerList.get(0).balid);	// 첫번째 배너는 따로 호출 시켜준다
			
			// onResume also starts the timer. startBannerTimer cancels any existing timer first,
			// so only one keeps running.
			startBannerTimer();
		} else {
			bannerPager.setVisibility(View.GONE);
		}
		
		// GA 전송
		sendGaEvent("설정", "계정연결", "페이지 진입");  //GA 로그 전송
		
		ClickTracker.sendClickShop(this, "1720");
		
		boolean isFromPopOve = false;
		if(getIntent()!=null)
			isFromPopOve = getIntent().getBooleanExtra("show_guide", false);

		// 쇼핑 가이드
		if (AppSettings.isFirstShowPurchaseList() || isFromPopOve) {
			Intent intent = new Intent(this, SearchGuideActivity.class);
			int[] resources = new int[1];
			resources[0] = R.drawable.guide_purchase_shop;
			intent.putExtra("guide_img_res", resources);
			intent.putExtra("guide_type", 16);
			startActivity(intent);
		}
		
		AppDatabase.PurchaseShopTable.needSendGA(this);
		
		recyclerView = (RecyclerView) findViewById(R.id.accountListRecyclerView);
		LinearLayoutManager accountManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(accountManager);
		shopAdapter = new ConnectShopAdapter(this, imageLoader);
		recyclerView.setAdapter(shopAdapter);
		
		// Fills the adapter with the shop table and the list of shops marked as available in the
		// future.
		shopAdapter.setDataList(AppDatabase.PurchaseShopTable.getSparseArray(this));
		shopAdapter.setServiceAvailableList(AppDatabase.PurchaseShopTable.getServiceAvailableInFutureDataList(this));
		shopAdapter.refresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops rotation while paused. Nulling the field lets the next start create a fresh Timer.
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer.purge();
			bannerTimer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startBannerTimer();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any returning screen may have changed connections, so the list is reloaded whatever the
		// request code. The result code is passed on to this screen's caller.
		shopAdapter.setDataList(AppDatabase.PurchaseShopTable.getSparseArray(this));
		shopAdapter.refresh();
		setResult(resultCode);
	}
	
	/**
	 * "Yes" opens ConnectAccountDialog and reloads the list only if that dialog reports updated
	 * data. "No" reloads the list directly.
	 */
	public void showConnectDeliveryDialog(final PurchaseShop shop) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTextTitle(R.string.delivery_check_title);
		dialog.setTextStatus(getString(R.string.delivery_check_msg, shop.shop_name));
		dialog.setOnClickListenerYes("예", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectAccountDialog con = new ConnectAccountDialog(ConnectShopActivity.this, shop);
				con.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (((ConnectAccountDialog )dialog).isDataUpdated()) {
					        shopAdapter.setDataList(AppDatabase.PurchaseShopTable.getSparseArray(ConnectShopActivity.this));
					        shopAdapter.refresh();
					    }
					}
				});
				con.show();
			}
		});
		dialog.setOnClickListenerNo("아니오", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        shopAdapter.setDataList(AppDatabase.PurchaseShopTable.getSparseArray(ConnectShopActivity.this));
		        shopAdapter.refresh();
			}
		});
		
		dialog.show();
	}
	
	public void showTermsUsePrivateDialog() {
		NoticeDialog dialog = new NoticeDialog(this);
		dialog.setTextTitle(R.string.connect_term_private_title);
		dialog.setTextStatus(readAssetText("terms1.txt"));
		dialog.setOnClickListenerYes("확인", null);
		dialog.show();
	}
	public void showTermsUseServiceDialog() {
		NoticeDialog dialog = new NoticeDialog(this);
		dialog.setTextTitle(R.string.connect_term_service_title);
		dialog.setTextStatus(readAssetText("terms2.txt"));
		dialog.setOnClickListenerYes("확인", null);
		dialog.show();
	}
	
	/**
	 * Returns the asset's lines, each followed by "\n". A read error partway through returns the
	 * text read so far; failing to open the asset returns "".
	 */
	private String readAssetText(String path) {
		try {
			StringBuilder buf = new StringBuilder();
			InputStream json = getAssets().open(path);
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(json));
				String str;
				while ((str = in.readLine()) != null) {
					buf.append(str);
					buf.append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return buf.toString();
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}
		
	}

	private void startBannerTimer() {
		// Rotation is pointless with fewer than two banners.
		if (bannerList == null || bannerList.size()<=1) return;
		
		if(bannerTimer != null){
			bannerTimer.cancel();
			bannerTimer.purge();
		}
		
		bannerTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on a background thread, so the page change is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int currentItem = bannerPager.getCurrentItem();
						// Steps to the next page and wraps to 0 when it reaches the adapter's
						// count.
						if(++currentItem == bannerPager.getAdapter().getCount()){
							currentItem = 0;
						}
						bannerPager.setCurrentItem(currentItem, true);
					}
				});
			}
		};
		
		// The first move comes 3000 ms after start, then every 3000 ms.
		bannerTimer.scheduleAtFixedRate(timerTask, 3000, 3000);
		
	}
	
	final void sendShopClickOnce(String sid){
		// Sends the 1740 click for a shop id only once. Swiping back to a banner already tracked
		// sends nothing.
		if(!sentShopIds.contains(sid)){
			sentShopIds.add(sid);
			ClickShopData data = new ClickShopData();
			data.click_scid = "1740";
			data.sid = sid;
			ClickTracker.sendClickShop(this, data);
		}
	}
	
	/**
	 * Builds one banner page per item. A click sends the banner click and opens the generated link
	 * in LuckyDealWebViewActivity when the URL is non-empty.
	 */
	class BannerAdapter extends PagerAdapter {
		private Context context;
		private List<PurchaseShopBannerList> banners;
		private ImageLoader imageLoader;
		private LayoutInflater inflater;
		
		public BannerAdapter(Context context, List<PurchaseShopBannerList> banners) {
			super();
			this.context = context;
			this.banners = banners;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = new ImageLoader(context);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() {
			return banners!=null ? banners.size() : 0;
		}
		
		public PurchaseShopBannerList getItem(int position) {
			// Returns null for positions beyond the list. The click handler and image load check
			// for this.
			return getCount()>position ? banners.get(position) : null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final PurchaseShopBannerList item = getItem(position);
			// Inflated without a parent and added to the container by hand. destroyItem removes it
			// again, and isViewFromObject matches by identity because the view itself is returned
			// as the key.
			View v = inflater.inflate(R.layout.item_ad_image_view_pager, null);
			ImageView iv = (ImageView) v.findViewById(R.id.adImageView);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item!=null){
						ClickShopData data = new ClickShopData();
						data.click_scid = ClickShopData.CLICK_SCID_SHOP_LIST_BANNER;
						data.clicked_balid = item.balid;
						
						ClickTracker.sendClickShop(ConnectShopActivity.this,data);
						
						WebUrlGenerator generator = new WebUrlGenerator(ConnectShopActivity.this, item.mob_link_url);
						generator.baid = item.baid;
						String url = generator.getUrl();
						
						if(!TextUtils.isEmpty(url)){
							Bundle bundle = new Bundle();
					    	bundle.putString("url", url);
							onMoveToNextActivity(LuckyDealWebViewActivity.class, bundle);
						}
					}
				}
			});
			
			if (item != null) {
				// The image URL is the item's path followed by its file name.
				CommonUtil.loadImage(imageLoader, item.img_path + item.img_name, 0, 0, -1, iv);
			}
			
			container.addView(v);
			
			return v;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}	

}
