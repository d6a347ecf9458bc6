/*
 * Shows one coupon-market deal, fetched by the id passed as the "bcmid" extra. onCreate loads the
 * saved per-id rdate map, then initViews wires the views and starts requestDetail. The response is
 * turned into a CouponMarketVo, given a remaining-time label by formatRemainTime, and drawn by
 * bindDetail. A deal id not yet in the map is recorded and persisted in the background, and that
 * first-view flag goes back to the caller as "refresh_list" from onBackPressed. The two copy
 * buttons put the shown phone number or email on the clipboard.
 */
package com.CalsaRen.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.bean.CouponMarketVo;
import com.CalsaRen.database.dao.CouponMarketStore;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.view.AspectRatioImageView;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponMarketDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private Context appContext;
	private String bcmId = "";
	private TextView titleView,descView,dpriceView,hpriceView,limitView,phoneView,emailView;
	private ImageButton copyPhoneButton,copyEmailButton;
	private AspectRatioImageView imageView;
	private ImageLoader imageLoader;
	/**
	 * True only when this screen saw the current id for the first time; it is returned to the
	 * caller so the caller can reload its list.
	 */
	private boolean refreshList = false;
	// 상품 id별 rdate 캐시
	private HashMap<String, String> rdateCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_couponmarket_detail);
		appContext = this;
		setTopTitle(R.string.couponmarket_product_info);
		Intent intent = getIntent();
		// finish only schedules closing, so the rest of onCreate still runs and the request is
		// still sent with the empty default id.
		if(intent != null && intent.getStringExtra("bcmid")!=null){
			bcmId = intent.getStringExtra("bcmid");
		}else{
			finish();
		}
		// A null result from the store falls back to an empty map, so the later containsKey and
		// put calls always have a map.
		rdateCache = CouponMarketStore.loadRdates(this);
		if(rdateCache == null){
			rdateCache = new HashMap<String, String>();
		}
		initViews();
	}
	
	/**
	 * 남은 시간에 대한 포맷을 적용한다.
	 */
	private String formatRemainTime(Calendar dealEdate, Calendar cdate){
		// Whole hours are counted by integer division, so partial hours are dropped: 50 hours left
		// gives "2일 남음", exactly 24 hours gives "24시간 남음", and under one hour gives the date
		// followed by " -". An end time equal to or before cdate is reported as "기간지남".
		String str = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		if(dealEdate.after(cdate)){
			Long remainTime = dealEdate.getTimeInMillis()-cdate.getTimeInMillis();
			long hours = remainTime / 1000 / 60 / 60;
			if(hours>24){
				str = df.format(dealEdate.getTime())+" ("+hours / 24 +"일 남음)";
			}else if(hours>0){
				str = df.format(dealEdate.getTime())+" ("+hours+"시간 남음)";
			}else{
				str = df.format(dealEdate.getTime())+" -";
			}
		}else{
			str = df.format(dealEdate.getTime())+" (기간지남)";
		}
		return str;
	}
	
	/** 상품 상세 정보를 표시 */
	private void bindDetail(CouponMarketVo data){
		// Prices must be plain integer strings, because parseInt runs outside the try block and
		// throws on anything else; "%,d" groups thousands, so 15000 becomes "15,000원".
		updateSaleIcon(data.getCmSaleyn());
		titleView.setText(data.getCmTitle());
		descView.setText(data.getCmDesc());
		limitView.setText(data.getCmTimeLimit());//남은 시간
		phoneView.setText(data.getBcmTell());//전화번호
		emailView.setText(data.getBcmEmail());//이메일
		dpriceView.setText(String.format("%,d원", Integer.parseInt(data.getCmDprice())));
		hpriceView.setText(String.format("%,d원", Integer.parseInt(data.getCmHprice())));
		try {
			// With no file path the image view is hidden; otherwise the image URL is the path
			// followed by the formatted file name.
			if(TextUtils.isEmpty(data.getFilePath())){
				imageView.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.img_no_img);
			}else{
				imageView.setVisibility(View.VISIBLE);
				ImageUtil.loadImage(imageLoader, data.getFilePath()+ImageUtil.formatFileName(data.getFileName()), 0, R.drawable.img_no_img, imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "0" shows the ivBuy icon, any other value shows ivSell, and null leaves both as they are.
	 */
	private void updateSaleIcon(String saleYn){
		if(saleYn!=null){
			if("0".equals(saleYn)){
				findViewById(R.id.ivSell).setVisibility(View.GONE);
				findViewById(R.id.ivBuy).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.ivSell).setVisibility(View.VISIBLE);
				findViewById(R.id.ivBuy).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/** 뷰 초기화 */
	private void initViews(){
		titleView = (TextView)findViewById(R.id.tvTitle);
		descView = (TextView)findViewById(R.id.tvDesc);
		dpriceView = (TextView)findViewById(R.id.tvDprice);
		// OR-ing the flag keeps the view's existing paint flags and adds a strike-through to the
		// dprice text.
		dpriceView.setPaintFlags(dpriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		hpriceView = (TextView)findViewById(R.id.tvHprice);
		limitView = (TextView)findViewById(R.id.tvLimitTime);
		phoneView = (TextView)findViewById(R.id.tvPhoneNum);
		emailView = (TextView)findViewById(R.id.tvEmail);
		phoneView = (TextView)findViewById(R.id.tvPhoneNum);
		imageView = (AspectRatioImageView)findViewById(R.id.ivcpImg);
		copyPhoneButton = (ImageButton)findViewById(R.id.ivCopyPhoneNum);
		copyEmailButton = (ImageButton)findViewById(R.id.ivCopyEmail);
		copyPhoneButton.setOnClickListener(this);
		copyEmailButton.setOnClickListener(this);
		imageLoader = new ImageLoader(this);
		// Called last so every view field is set before a response can reach bindDetail.
		requestDetail();
	}
	
	/** 서버에서 상품 정보를 받아온다. */
	private void requestDetail(){
		// Neither callback touches the views once the activity is finishing, because the request
		// can complete after the screen has closed.
		JsonResponseListener listener = new JsonResponseListener() {
			
			@Override
			public void onError(VolleyError error) {
				if(!isFinishing()){
					hideProgress();
				}
			}
			
			@Override
			public void onResponse(JSONObject json) throws JSONException {
				if(!isFinishing()){
					hideProgress();
					String code= json.getString("code");
					// "cmdeal" is read before the code is checked, so a response without it throws
					// JSONException even when the code is not "200".
					final JSONObject data = json.getJSONObject("cmdeal");
					if("200".equals(code)){
							final CouponMarketVo vo = new CouponMarketVo();
						 	Calendar cdate = Calendar.getInstance();
							Calendar dealEdate = Calendar.getInstance();
							Calendar rdate = Calendar.getInstance();
							vo.setCmSaleyn(data.getString("saleyn"));
							vo.setCmTitle(data.getString("title"));
							vo.setCmDesc(data.getString("contents"));
							vo.setCmDealUrl(data.optString("dealUrl"));
							vo.setCmDprice(data.getString("dprice"));
							vo.setCmHprice(data.getString("hprice"));
							vo.setBcmEmail(data.getString("bcm_email"));
							vo.setBcmTell(data.getString("bcm_tel"));
							vo.setFileName(data.getString("file_name"));
							vo.setFilePath(data.getString("file_path"));
							String cDateString = data.getString("cdate").trim();
							String dealEdateString = data.getString("deal_edate").trim();
							String rdateString = data.getString("rdate_hhmiss").trim();
							vo.setCmDdate(cDateString);
							vo.setCmRdate(rdateString);
							vo.setCmDdate(dealEdateString);
							//처음 조회한 상품이면 리스트를 갱신한다.
							if(rdateCache.containsKey(bcmId)){
								refreshList = false;
							}else{
								// Only the first view of an id sets the flag and stores its rdate;
								// a known id keeps its stored value and the flag stays false.
								refreshList = true;
								//rdate를 통해 해당 id별 최신상태를 업데이트 한다.
								rdateCache.put(bcmId, vo.getCmRdate());
								//로컬 캐시 업데이트
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										// The write runs on a separate thread so that disk access
										// stays off the main thread.
										CouponMarketStore.saveRdate(appContext, bcmId, vo.getCmRdate());
									}
								}).start();
							}
							// Each date string is read as yyyyMMddHHmm from its first 12
							// characters, and one is subtracted from the month because Calendar
							// months start at 0. A shorter or unparsable string leaves that
							// Calendar at the current time, and seconds keep the current clock
							// value.
							if(!TextUtils.isEmpty(dealEdateString)){
								try {
									if(cDateString.length()>=12){
										cdate.set( Integer.parseInt(cDateString.substring(0, 4)),
												Integer.parseInt(cDateString.substring(4, 6))-1, Integer.parseInt(cDateString.substring(6, 8)),
												Integer.parseInt(cDateString.substring(8, 10)), Integer.parseInt(cDateString.substring(10, 12)) );
									}
									if(dealEdateString.length()>=12){
										dealEdate.set( Integer.parseInt(dealEdateString.substring(0, 4)),
												Integer.parseInt(dealEdateString.substring(4, 6))-1, Integer.parseInt(dealEdateString.substring(6, 8)),
												Integer.parseInt(dealEdateString.substring(8, 10)), Integer.parseInt(dealEdateString.substring(10, 12)) );
									}
									if(rdateString.length()>=12){
										rdate.set( Integer.parseInt(rdateString.substring(0, 4)),
												Integer.parseInt(rdateString.substring(4, 6))-1, Integer.parseInt(rdateString.substring(6, 8)),
												Integer.parseInt(rdateString.substring(8, 10)), Integer.parseInt(rdateString.substring(10, 12)) );
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								vo.setCmTimeLimit(formatRemainTime(dealEdate, cdate));
							}else{
								// Without an end date no remaining time can be computed, so the
								// label is just "-".
								vo.setCmTimeLimit("-");
							}
						bindDetail(vo);
					}
				}
			}
		};
		String urlPath = "http://api.dealhub.example//cmarket/cmdeal_detail.json";
		Map<String, String> map = new HashMap<String, String>();
		map.put("bcmid", bcmId);
		showProgress();
		ApiClient.request(urlPath, map, listener, this);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// setResult must run before super.onBackPressed finishes the activity, or the caller never
		// receives the flag.
		intent.putExtra("refresh_list", refreshList);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * Copies the text currently shown in the phone or email view; any other view id goes to the
	 * base class. Honeycomb and later use ClipData with the text as both label and content, older
	 * versions use the text-only clipboard, and a toast confirms the copy either way.
	 */
	@Override
	public void onClick(View v) {
		ClipboardManager clipManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		String content = null;
		switch (v.getId()) {
		case R.id.ivCopyPhoneNum:
			content = phoneView.getText().toString();
			break;
		case R.id.ivCopyEmail:
			content = emailView.getText().toString();
			break;
		default:
			super.onClick(v);
			return;
		}
		if(ImageUtil.isHoneycombOrAbove()){
			ClipData clipData = ClipData.newPlainText(content, content);
			clipManager.setPrimaryClip(clipData);
		}else{
			android.text.ClipboardManager oldClipboardManager = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	    	oldClipboardManager.setText( content);
		}
		Toast.makeText(this, R.string.cm_toast_copy_complete, Toast.LENGTH_SHORT).show();
	}

}
