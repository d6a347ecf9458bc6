/*
 * Turns a deal, banner or product object passed in the launching intent into a landing URL and a
 * set of deal identifiers, then leaves the app for that URL. onCreate locks the screen to
 * portrait, starts a progress view, and reads "product_data" against a long chain of types, each
 * copying its own subset of fields. If a URL results, a DelayedLandingHandler gets message 0 after
 * landingTime milliseconds. If only a did is known, requestProductDetail posts a product detail
 * request with the same handler. Otherwise the activity finishes at once. openLandingUrl and
 * checkGoogleAidAndOpen perform the final launch and close the activity.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.BBDetailVo;
import com.CalsaRen.bean.BannerDB;
import com.CalsaRen.bean.BestCateDealListVo;
import com.CalsaRen.bean.ComparePriceModel;
import com.CalsaRen.bean.CompareReviewListVo;
import com.CalsaRen.bean.EventData;
import com.CalsaRen.bean.ImageDeal;
import com.CalsaRen.bean.LowestPriceMartData;
import com.CalsaRen.bean.NewSocialTopVo;
import com.CalsaRen.bean.PreviousDeal;
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.bean.ProductDetailVo;
import com.CalsaRen.bean.ProductListVo;
import com.CalsaRen.bean.ProductReviewListVo;
import com.CalsaRen.bean.ProductSearchListVo;
import com.CalsaRen.bean.PurchaseShop;
import com.CalsaRen.bean.PurchaseShopBannerListVo;
import com.CalsaRen.bean.PushListData;
import com.CalsaRen.bean.SmartClickDeal;
import com.CalsaRen.bean.SyndicationDeal;
import com.CalsaRen.bean.VillageProductDeal;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.util.BrowserUtil;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.view.CoochaProgressView;

import java.util.HashMap;

public class OutsideActivity extends BaseActivity6 {
    public static final boolean FORCE_SHOW_WEBVIEW = false;
    String landingUrl;
    String keyword;
    String brandKey;
    String deliveryTypeCode;
    /**
     * Deal identifiers copied from whichever product_data branch matches; each branch sets only
     * some of them, and any it skips keep their earlier value, which is null unless set from an
     * extra.
     */
    String dpid, did, cid, sdid, oid;
    String sid, dealName;
    private String dcPrice;
    int displayType;
    String accountId;
    String bannerId;
    /**
     * Starts as "N" and becomes "Y" only when a branch finds a compare price count above 1, or for
     * the review and compare-price sources, which force it.
     */
    String comparePriceYn = "N";
    String biddNo;
    /**
     * Marks entries identified by a mall id rather than a regular did; onCreate resets it before
     * branching so a reused instance starts clean.
     */
    boolean bbDeal = false;
    private boolean purchaseShop = false;
    private boolean smartClick = false;
    /**
     * The 1000 ms here is only a fallback, since onCreate overwrites it with
     * AppSettings.getLandingTime() before it is used.
     */
    int landingTime = 1000; //로딩 효과 보여줄시간

    /**
     * Picks the launch path in openLandingUrl: the default-browser helper when true, a plain
     * ACTION_VIEW intent when false.
     */
    private boolean useDefaultBrowser = false;


    String clickedCid;
    private String clickScid;
    /**
     * Takes priority over clickScid in getScid whenever it is non-empty.
     */
    private String billScid;
    String aid;

    String rank;
    String referrerDid;

    private CoochaProgressView progressView;
    private boolean showProgress = true;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Goes through the setRequestedOrientation override below, so on API 26 the portrait lock
        // is not applied.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_outside);



        // The delay is read before the progress view starts, so the loading animation covers the
        // whole wait before landing.
        landingTime = AppSettings.getLandingTime();
        progressView = (CoochaProgressView)findViewById(R.id.loading_progressbar);
        progressView.start();


        Intent intent = getIntent();
        clickScid = intent.getStringExtra("click_scid");
        billScid = intent.getStringExtra("bill_scid");

        // clickScid falls back to "0" while billScid gets no default, which keeps getScid from
        // returning null.
        if(clickScid == null) {
            clickScid = "0";
        }

        rank = intent.getStringExtra("rank");
        // A missing rank becomes "0" here; requestProductDetail also maps an empty rank to "0".
        if(rank == null) {
            rank = "0";
        }

        aid = intent.getStringExtra("aid");
        keyword = intent.getStringExtra("keyword");
        dpid = intent.getStringExtra("dpid");
        clickedCid = intent.getStringExtra("clickedCid");
        displayType = intent.getIntExtra("display_type", 0);
        accountId = intent.getStringExtra("account_id");
        bannerId = intent.getStringExtra("banner_id");
        brandKey = intent.getStringExtra("brand_key");
        deliveryTypeCode = intent.getStringExtra("delivery_type_code");
        referrerDid = intent.getStringExtra("referrer_did");

        // Both flags are cleared before the type checks, because several branches below set them.
        bbDeal = false;
        smartClick = false;


        // Each branch re-reads the extra and only the first matching type applies; a missing extra
        // fails every instanceof test and falls through to the plain "url" extra at the end.
        if(intent.getSerializableExtra("product_data") instanceof ProductDetailVo.PDealInfo) {
            ProductDetailVo.PDealInfo mDealInfo = (ProductDetailVo.PDealInfo) intent.getSerializableExtra("product_data");
            did = mDealInfo.did;
            dealName = mDealInfo.dealname;
            sdid = mDealInfo.sdid;
            cid = mDealInfo.cid;
            // The URL depends on whether the target app is installed: mweb_url when it is,
            // mweb_url_install when it is not.
            landingUrl = mDealInfo.isAppInstalled ?  mDealInfo.mweb_url : mDealInfo.mweb_url_install;
            dcPrice = mDealInfo.dc_price+"";
            sid = mDealInfo.sid;
            // A deal sold at more than one price comparison entry is flagged: a count of 1 gives
            // "N", a count of 2 gives "Y".
            comparePriceYn = mDealInfo.compare_price_count > 1 ? "Y" : "N";
            biddNo = mDealInfo.biddNo;
            oid = mDealInfo.oid;

        } else if(intent.getSerializableExtra("product_data") instanceof ProductListVo.DealInfo) {
            ProductListVo.DealInfo mDealInfo = (ProductListVo.DealInfo)intent.getSerializableExtra("product_data");
            did = mDealInfo.did + "";
            dealName = mDealInfo.dealname;
            cid = mDealInfo.cid;
            landingUrl = mDealInfo.mweb_url;
            dcPrice = mDealInfo.dc_price+"";
            sid = mDealInfo.sid;
            oid = mDealInfo.oid;
            comparePriceYn = mDealInfo.compare_price_count > 1 ? "Y" : "N";
            biddNo = mDealInfo.biddNo;
        } else if(intent.getSerializableExtra("product_data") instanceof ProductDeal){
            ProductDeal mDeal = (ProductDeal)intent.getSerializableExtra("product_data");
            // A ProductDeal with no did is treated as a mall deal, so mall_deal_id fills both did
            // and sdid and bbDeal is set.
            if(!TextUtils.isEmpty(mDeal.did)) {
                did = mDeal.did + "";
            } else {
                did = mDeal.mall_deal_id;
                sdid = mDeal.mall_deal_id;
                bbDeal = true;
            }
            dealName = mDeal.deal_name;
            landingUrl = mDeal.mweb_url;
            dcPrice = mDeal.dc_price+"";
            sid = mDeal.sid;
            oid = mDeal.oid;

            // The count arrives as a string: "3" gives "Y", "1" gives "N", and a non-numeric value
            // such as "x" gives "N". A null field_2 or an empty count leaves the earlier value.
            if(mDeal.field_2 != null
                    && !TextUtils.isEmpty(mDeal.field_2.compare_price_count)) {
                    try {
                        comparePriceYn = Integer.parseInt(mDeal.field_2.compare_price_count) > 1 ? "Y" : "N";
                    } catch(NumberFormatException e) {
                        comparePriceYn ="N";
                    }
            }
            biddNo = mDeal.biddNo;
        } else if(intent.getSerializableExtra("product_data") instanceof BestCateDealListVo.ThemeDealInfo) {
            BestCateDealListVo.ThemeDealInfo mDeal = (BestCateDealListVo.ThemeDealInfo)
                    intent.getSerializableExtra("product_data");

            did = mDeal.did + "";
            dealName = mDeal.dealname;
            cid = mDeal.cid;
            landingUrl = mDeal.mweb_url;
            // This branch takes the price from nm_price rather than a dc_price field, and it
            // overwrites both bannerId and dpid from the deal.
            dcPrice = mDeal.nm_price + "";
            sid = mDeal.sid;
            bannerId = mDeal.id;

            dpid = (mDeal.viewRank)+"";

        } else if(intent.getSerializableExtra("product_data") instanceof LowestPriceMartData) {
            LowestPriceMartData mDeal = (LowestPriceMartData)
                    intent.getSerializableExtra("product_data");

            did = mDeal.did;
            sid = mDeal.sid;
            landingUrl = mDeal.url;
        }
        else if(intent.getSerializableExtra("product_data") instanceof NewSocialTopVo.DealProduct) {
            NewSocialTopVo.DealProduct mDeal = (NewSocialTopVo.DealProduct)
                    intent.getSerializableExtra("product_data");

            did = mDeal.did;
            dealName = mDeal.deal_name;
            landingUrl = mDeal.mweb_url;
            dcPrice = mDeal.dc_price + "";
            sid = mDeal.sid;
        } else if(intent.getSerializableExtra("product_data") instanceof ProductSearchListVo.ProductBBInfo) {
            bbDeal = true;
            ProductSearchListVo.ProductBBInfo mDeal = (ProductSearchListVo.ProductBBInfo)
                    intent.getSerializableExtra("product_data");


            did = mDeal.mall_deal_id;
            dealName = mDeal.deal_name;
            // Mall-only entries send an empty cid rather than null.
            cid = "";
            landingUrl = mDeal.link_url;
            dcPrice = String.valueOf(mDeal.price);
            sid = mDeal.sid;
        } else if(intent.getSerializableExtra("product_data") instanceof BBDetailVo.ComparePriceData) {
            bbDeal = true;
            BBDetailVo.ComparePriceData mDeal = (BBDetailVo.ComparePriceData)
                    intent.getSerializableExtra("product_data");

            did = mDeal.mall_product_id;
            sdid = mDeal.mall_product_id;
            dealName = mDeal.deal_name;
            cid = "";
            landingUrl = mDeal.link_url;
            dcPrice = String.valueOf(mDeal.price);
            sid = mDeal.sid;
        }  else if(intent.getSerializableExtra("product_data") instanceof PurchaseShop) {
            // Shop entries supply only a delivery URL and a shop id, with no did, so an empty
            // delivery_url ends the activity.
            purchaseShop = true;
            PurchaseShop mDeal = (PurchaseShop)
                    intent.getSerializableExtra("product_data");

            landingUrl = mDeal.delivery_url;
            sid = mDeal.shop_id;
        } else if(intent.getSerializableExtra("product_data") instanceof BannerDB) {

            BannerDB mDeal = (BannerDB)
                    intent.getSerializableExtra("product_data");
            did = mDeal.did;
            landingUrl = mDeal.link_url;
            sid = mDeal.sid;
        } else if(intent.getSerializableExtra("product_data") instanceof ProductReviewListVo.ReviewListData) {

            ProductReviewListVo.ReviewListData mDeal = (ProductReviewListVo.ReviewListData)
                    intent.getSerializableExtra("product_data");
            did = String.valueOf(mDeal.did);
            landingUrl = mDeal.url;
            sid = mDeal.sid;
            oid = mDeal.oid;
            // The review and compare-price sources always mark comparePriceYn as "Y", whatever
            // their counts are.
            comparePriceYn = "Y";
        } else if(intent.getSerializableExtra("product_data") instanceof ComparePriceModel.DealInfo) {

            ComparePriceModel.DealInfo mDeal = (ComparePriceModel.DealInfo)
                    intent.getSerializableExtra("product_data");
            did = String.valueOf(mDeal.did);
            landingUrl = mDeal.mweb_url;
            sid = mDeal.sid;
            oid = mDeal.oid;
            comparePriceYn = "Y";
        } else if(intent.getSerializableExtra("product_data") instanceof CompareReviewListVo.Review) {

            CompareReviewListVo.Review mDeal = (CompareReviewListVo.Review)
                    intent.getSerializableExtra("product_data");
            did = String.valueOf(mDeal.did);
            landingUrl = mDeal.url;
            sid = mDeal.sid;
            oid = mDeal.oid;
            comparePriceYn = "Y";
        } else if(intent.getSerializableExtra("product_data") instanceof ProductListVo.MallLinkLogoData) {
            bbDeal = true;
            ProductListVo.MallLinkLogoData mDeal = (ProductListVo.MallLinkLogoData)
                    intent.getSerializableExtra("product_data");

            landingUrl = mDeal.link_url;
            sid = mDeal.sid;

        } else if(intent.getSerializableExtra("product_data") instanceof ProductListVo.MallLinkBannerData) {
            ProductListVo.MallLinkBannerData mDeal = (ProductListVo.MallLinkBannerData)
                    intent.getSerializableExtra("product_data");
            // Only link type "D" carries a did. Any other type is treated as a mall link, leaving
            // did unset, so an empty link_url here finishes the activity.
            if("D".equals(mDeal.linktype_cg_cid)) {
                did = mDeal.did;
            } else {
                bbDeal = true;
            }
            if("Y".equals(mDeal.event_yn)) {
                // Event links get the Android id appended as mdid, joined with "&" when a query
                // string already exists. "…/e?a=1" becomes "…/e?a=1&mdid=<id>", while "…/e"
                // becomes "…/e?mdid=<id>".
                if(mDeal.link_url.contains("?")) {
                    landingUrl = mDeal.link_url + "&mdid=" + CommonUtil.getAndroidId(this);
                } else {
                    landingUrl = mDeal.link_url + "?mdid=" + CommonUtil.getAndroidId(this);
                }
            } else {
                landingUrl = mDeal.link_url;
            }
            sid = mDeal.sid;
        } else if(intent.getSerializableExtra("product_data") instanceof ProductListVo.KeywordBannerData) {
            ProductListVo.KeywordBannerData mDeal = (ProductListVo.KeywordBannerData)
                    intent.getSerializableExtra("product_data");
            if("D".equals(mDeal.linktype_cg_cid)) {
                did = mDeal.did;
            } else {
                bbDeal = true;
            }
            landingUrl = mDeal.link_url;
            sid = mDeal.sid;
        } else if(intent.getSerializableExtra("product_data") instanceof PurchaseShopBannerListVo.PurchaseShopBannerList) {
            PurchaseShopBannerListVo.PurchaseShopBannerList mDeal = (PurchaseShopBannerListVo.PurchaseShopBannerList)
                    intent.getSerializableExtra("product_data");
            if("D".equals(mDeal.linktype_cg_cid)) {
                did = mDeal.did;
            } else {
                bbDeal = true;
            }
            landingUrl = mDeal.link_url;
            // For purchase-shop banners the sid is taken from balid.
            sid = mDeal.balid;
        } else if(intent.getSerializableExtra("product_data") instanceof PreviousDeal) {
            PreviousDeal mDeal = (PreviousDeal)
                    intent.getSerializableExtra("product_data");
            if(!TextUtils.isEmpty(mDeal.did)) {
                did = mDeal.did+"";
            } else {
                bbDeal = true;
            }
            landingUrl = mDeal.mweb_url;
            sid = mDeal.sid;
            oid = mDeal.oid;
        } else if(intent.getSerializableExtra("product_data") instanceof SmartClickDeal){
            SmartClickDeal mDeal = (SmartClickDeal)intent.getSerializableExtra("product_data");
            // Smart-click deals set both bbDeal and smartClick and provide only a landing URL and
            // sid.
            bbDeal = true;
            smartClick = true;

            landingUrl = mDeal.landing;
            sid = mDeal.sid;
        } else if(intent.getSerializableExtra("product_data") instanceof VillageProductDeal) {
            VillageProductDeal mDeal = (VillageProductDeal) intent
                    .getSerializableExtra("product_data");

            did = mDeal.did + "";
            dealName = mDeal.deal_name;
            landingUrl = mDeal.mweb_url;
            dcPrice = mDeal.dc_price + "";
            sid = mDeal.sid;
            oid = mDeal.oid;

            if(mDeal.field_2 != null
                    && !TextUtils.isEmpty(mDeal.field_2.compare_price_count)) {
                try {
                    comparePriceYn = Integer.parseInt(mDeal.field_2.compare_price_count) > 1 ? "Y" : "N";
                } catch(NumberFormatException e) {
                    comparePriceYn ="N";
                }
            }
            biddNo = mDeal.biddNo;
        } else if(intent.getSerializableExtra("product_data") instanceof ImageDeal) {
            ImageDeal mDeal = (ImageDeal) intent
                    .getSerializableExtra("product_data");

            did = mDeal.did;
            landingUrl = mDeal.mwebUrlCc;
            sid = mDeal.sid;
        } else if(intent.getSerializableExtra("product_data") instanceof SyndicationDeal) {
            SyndicationDeal mDeal = (SyndicationDeal) intent
                    .getSerializableExtra("product_data");

            dealName = mDeal.title;
            landingUrl = mDeal.landingUrl;
            sid = mDeal.sid;
        } else if(intent.getSerializableExtra("product_data") instanceof EventData) {
            EventData mDeal = (EventData) intent
                    .getSerializableExtra("product_data");
            did = mDeal.did;
            sid = mDeal.sid;
            dealName = mDeal.deal_name;
            landingUrl = mDeal.web_url;
        } else if(intent.getSerializableExtra("product_data") instanceof ProductListVo.YouTubeBannerData) {
            ProductListVo.YouTubeBannerData mDeal = (ProductListVo.YouTubeBannerData)
                    intent.getSerializableExtra("product_data");
            // A did is taken only for link type "V"; for other types did keeps any value set
            // earlier.
            if("V".equals(mDeal.linktype_cg_cid)) {
                did = mDeal.did;
            }
            landingUrl = mDeal.deal_link_url;
            sid = mDeal.sid;
        }  else if(intent.getSerializableExtra("product_data") instanceof PushListData) {
            PushListData mDeal = (PushListData)
                    intent.getSerializableExtra("product_data");

            did = mDeal.getDid();
            sid = mDeal.getSid();
            landingUrl = mDeal.getWebUrl();
        } else {
            // When no known object is attached, the URL comes from the plain "url" string extra.
            landingUrl = intent.getStringExtra("url");
        }

        // The tracking event is sent only when the user has accepted the HasOffers setting.
        if(AppSettings.getAcceptUseHasOffers()) {
            mobileAppTracker.measureEvent("social_product_detail_outlink");
        }


        // The handler holds this activity and serves both the delayed-landing path and the
        // product-detail callback.
        Handler mHandler = new DelayedLandingHandler(this);


        if(!TextUtils.isEmpty(landingUrl)) {//랜딩 URL이 있으면 OK
            mHandler.sendEmptyMessageDelayed(0, landingTime);
        } else if(TextUtils.isEmpty(landingUrl) && !TextUtils.isEmpty(did)) { //랜딩이 비고, did가 있으면 받아오자...
            // Reached with a non-empty did, but requestProductDetail still finishes if that did is
            // only whitespace.
            requestProductDetail(intent, mHandler);
        } else { //Landing url이 없다면, finish();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * onCreate also goes through this override, so the portrait request is dropped on API level O
     * and the screen follows the device orientation there.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignore orientation requests on API 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Returns billScid when it is non-empty and clickScid otherwise. Because clickScid defaults to
     * "0", the result is not null. For example, billScid "" with clickScid null yields "0".
     */
    final String getScid() {
        if(TextUtils.isEmpty(billScid)) {
            return clickScid;
        } else {
            return billScid;
        }
    }

    /**
     * open landing Url
     * @throws Exception
     */
    final void openLandingUrl() throws Exception {
        // finish() runs after either launch path, so this activity is removed once the external
        // page is requested.
        if(useDefaultBrowser) {
            BrowserUtil.launchUrlInDefaultBrowser(this, landingUrl);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)));
        }
        finish();
    }

    /**
     * Google AID 설정 및 랜딩페이지 열기
     * @throws Exception
     */
    final void checkGoogleAidAndOpen() throws Exception {


        // Only the exact literal "google_aid={google_aid}" sends the work to GoogleAidFetcher on a
        // separate thread; a URL without it opens at once. Because the thread is a daemon, it does
        // not keep the process alive on its own.
        if (null != landingUrl && landingUrl.contains("google_aid={google_aid}")) {
            Thread th = new Thread(new GoogleAidFetcher(this));
            th.setDaemon(true);
            th.start();
        } else {
            openLandingUrl();
        }
    }

    private void requestProductDetail(Intent intent, Handler mHandler) {
        // The intent's "did" extra is used only when no product_data branch set a did; an empty
        // string from a branch is kept as it is.
        if(this.did == null) {
            if(intent != null) {
                this.did = intent.getStringExtra("did");
            }
        }

        // A null or whitespace-only did sends no request and closes the activity.
        if(this.did != null && this.did.trim().length() > 0) {
            ProductDetailCallback2 callback = new ProductDetailCallback2(this, mHandler);

            // Null cid and clickedCid are sent as "", and a null or empty rank as "0", so every
            // fixed key has a non-null value.
            HashMap<String, String> requestValues = new HashMap<String, String>();
            requestValues.put("mid", AppSettings.getUSER_MID());
            requestValues.put("did", this.did);
            requestValues.put("cid", this.cid == null ? "" : this.cid);
            requestValues.put("loggingYn", "N");
            requestValues.put("curRank", this.rank == null || this.rank.isEmpty() ? "0" : this.rank);
            // todayYn is derived from the scid chosen by getScid, preferring the bill scid over
            // the click scid.
            requestValues.put("todayYn", CommonUtil.isToday(getScid()));
            requestValues.put("s_cid", this.clickedCid == null ? "" : this.clickedCid);
            // biddNo and oid are added only when non-empty, so the request omits these keys
            // entirely rather than sending blanks.
            if(!TextUtils.isEmpty(this.biddNo)) {
                requestValues.put("biddNo", this.biddNo);
            }

            if(!TextUtils.isEmpty(this.oid)) {
                requestValues.put("oid", this.oid);
            }

            // The POST is asynchronous: this method returns at once and ProductDetailCallback2
            // receives the response together with the landing handler.
            HttpRequester.requestPost(ApiUrls.COOCHA_PRODUCT_DETAIL, requestValues, callback, this);
        } else {
            finish();
        }
    }
}
