/*
 * Abstract tile that shows one shopping talk item. A subclass supplies the layout resource, the
 * constructors inflate it and look up the shared child views, and setData binds a ShoppingNTalk to
 * the thumbnail, title and optional series subtitle. setData reads the image loader and break
 * width while it runs, and the click handler reads the click-log ids and campaign tab at click
 * time, so callers set those beforehand. A click may report a click-shop event and then opens
 * NewOutsideActivity with the item's web URL extended by a campaign parameter.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.NewOutsideActivity;
import com.CalsaRen.base.DealAdapter;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.ShoppingNTalkVo;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

public abstract class ShoppingNTalkView extends RelativeLayout {
	public RelativeLayout				mRlContent;
	public ImageView				mIvContent;
	public ImageView				mIvDescriptionDim;
	public RelativeLayout			mRlDescription;
	public TextView				mTvContentName;
	public TextView 				mTvContentSubName;

	/**
	 * Pixel width handed to CommonUtil.breakText for the title; it is public and not assigned in
	 * this class, so it stays 0 unless a caller or subclass sets it.
	 */
	public int						mBreakWidth;

	public DealAdapter 				mAdapter;
	public ImageLoader				mImageLoader;
	/**
	 * Set through markInflated by setAdapter or by the first setData, and not reset anywhere in
	 * this class.
	 */
	public boolean				isInflate;
	private String utmCampaignTab;
	/**
	 * Ids read by openTalk: the first decides whether a click event is sent at all, and the second
	 * is optional and is sent as an empty string when missing.
	 */
	private String clickScid, clickSCid;

	public ShoppingNTalkView(Context context) {
		super(context);
		initViews();
	}

	public ShoppingNTalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ShoppingNTalkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	protected void initViews() {
		// getInflateResource is a subclass override called from the constructor, so it runs before
		// the subclass's own fields are initialised and must not depend on them.
		inflate(getContext(), getInflateResource(), this);

		mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
		mIvContent = (ImageView) findViewById(R.id.iv_content);
		mIvDescriptionDim = (ImageView) findViewById(R.id.iv_description_dim);
		mRlDescription = (RelativeLayout) findViewById(R.id.rl_description);
		mTvContentName = (TextView) findViewById(R.id.tv_content_name);
		// A subclass layout may lack this id, so this can be null; setData checks it before use.
		mTvContentSubName = (TextView) findViewById(R.id.tv_content_sub_name);
	}

	protected abstract int getInflateResource();

	public String getUrlUtmCampaignData(){
		// Gives an empty string when no tab is set, otherwise a query fragment: for tab "3" the
		// result is utm_campaign=tab3.
		return TextUtils.isEmpty(utmCampaignTab)?"":"utm_campaign="+("tab"+utmCampaignTab);
	}
	
	public void setAdapter(DealAdapter adapter) {
		mAdapter = adapter;
		markInflated();
	}

	public void setClickItemLogData(String clickScid, String clickSCid) {
		this.clickScid = clickScid;
		this.clickSCid = clickSCid;
	}

	public void setData(final ShoppingNTalkVo.ShoppingNTalk shoppingNTalk) {
		if (!isInflate)
			markInflated();

		// The listener captures this item, so rebinding the view replaces it and a click opens the
		// most recently bound item.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openTalk(shoppingNTalk);
			}
		});

		loadThumbnail(shoppingNTalk.thumbnail_url);

		// With an empty or null title the TextView keeps whatever text it already had.
		if (!TextUtils.isEmpty(shoppingNTalk.title)) {
			// Carriage returns are stripped before line breaking, and the cleaned title is written
			// back into the item object.
			shoppingNTalk.title = shoppingNTalk.title.replace("\r", "");
			mTvContentName.setText(CommonUtil.breakText(mTvContentName.getPaint(), shoppingNTalk.title, mBreakWidth));
		}

		if(mTvContentSubName != null){
			// The subtitle shows only when series ordering is flagged and a series title exists;
			// INVISIBLE rather than GONE keeps its space in the layout.
			if(shoppingNTalk.isSeriesOrderingDisplayed() && shoppingNTalk.getSeriesTitle() != null){
				mTvContentSubName.setVisibility(View.VISIBLE);
				mTvContentSubName.setText(shoppingNTalk.getSeriesTitle());
			} else
				mTvContentSubName.setVisibility(View.INVISIBLE);
		}
	}

	public void setImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public void setUrlUtmCampaignData(String utmCampaignTab){
		this.utmCampaignTab = utmCampaignTab;
	}

	protected void loadThumbnail(String thumbUrl) {
		// Subclasses can override this to change placeholders; the default passes a loading
		// background, a no-image thumbnail for errors and transparent as the empty image.
		loadImage(thumbUrl, R.drawable.bg_loading_image_f6f6f9, R.drawable.no_image_thum, R.color.transparent);
	}

	protected void loadImage(String thumbUrl, int loadingImage, int errorImage, int emptyImage) {
		CommonUtil.loadImage(mImageLoader, thumbUrl, loadingImage, errorImage, emptyImage, mIvContent);
	}

	protected void markInflated() {
		isInflate = true;
	}

	private void openTalk(ShoppingNTalkVo.ShoppingNTalk shoppingNTalk) {
		// The click event is sent only when a click scid was set, but the page opens either way.
		if(!TextUtils.isEmpty(clickScid)) {
			ClickShopData clickShopData = new ClickShopData();
			clickShopData.click_scid = clickScid;
    		clickShopData.s_cid = TextUtils.isEmpty(clickSCid) ? "" : clickSCid;
    		
			ClickTracker.sendClickShop(getContext(), clickShopData);
		}
		Intent intent = new Intent(getContext(), NewOutsideActivity.class);
		// addParams merges the campaign fragment into the item URL; with no tab the fragment is an
		// empty string.
		intent.putExtra("url", CommonUtil.addParams(shoppingNTalk.mweb_url, getUrlUtmCampaignData()));
		// Falls back to a fixed title when the item has no webview title.
		intent.putExtra("shop_name", !TextUtils.isEmpty(shoppingNTalk.webview_title) ? shoppingNTalk.webview_title : "쇼핑N톡");

		getContext().startActivity(intent);
	}
}
