/*
 * Loads and shows a "free pass" ad inside a fixed-height FrameLayout. loadAd checks the network,
 * requests a list of ad sources for the script number, and passes the list to MediationManager.
 * The source that responds is rendered in one of two ways: raw JSON ad data is parsed into the
 * LorreraFreePassViewModel, and any other adapter supplies its own view. responseSuccessMessage
 * and responseFailMessage report the outcome to the iFreePassBannerCallback on the main thread;
 * isSendedCallback limits that report to one per load, and isInLoading blocks overlapping loads.
 * Impressions go through ImpressionSender, clicks are timestamped in SpManager, and destroyAd
 * releases any adapter.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.CoupangAdapter;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationManager;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.manager.iMobonMediationCallback;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.api.common.ImpressionSender;
import com.lorrera.sdk.callback.iFreePassBannerCallback;
import com.lorrera.sdk.custom.freepass.LorreraFreePassViewModel;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataImageModel;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.AdDataResponseDataModel;
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc LorreRa SDK extends RelativeLayout. Show Free Pass Image-Banner.
 */

public class LorreraFreePassAdView extends RelativeLayout implements MWCommonRequestInterface {

    private final Context mContext;
    /**
     * Set to a default drawable in onInit and replaceable with setMcLogoImage; it is applied to
     * the container each time an ad is rendered.
     */
    private Drawable mMcLogoImage;

    /**
     * 광고가 없는 경우 리턴
     *      1. 네트워크 연결오류.
     *      2. 서버 에러.
     *      3. No Fill.
     * 클릭 된 경우 리턴
     */
    private iFreePassBannerCallback mIBannerAdCallback = null;
    /**
     * Reset at the start of each load and tested inside main-thread tasks, so only the first
     * success or failure reported during a load reaches the listener.
     */
    private boolean isSendedCallback;       // responseSuccessMessage, respnoseFailMessage 중복호출 방지용.

    /**
     * 로딩처리 : 로딩 중에 또 다시 로딩처리하지 않도록 방어하는 로직.
     */
    private boolean isInLoading = false;

    /**
     * UI 초기화 관련 변수들
     */
    private LorreraFreePassViewModel freePassViewModel =  new LorreraFreePassViewModel();
    /**
     * Text placed in the ad's info area through updateMcName whenever an ad is rendered.
     */
    private String mMcName = "Sample";

    /**
     * Null until setBannerUnitId runs; it is used in the source-list request and in every
     * impression.
     */
    private String mScriptNo;

    /**
     * Cleared at the start of each load and filled from the source-list response, so impressions
     * sent during that load carry that response's session.
     */
    private String mSessionId;
    /**
     * Created once and reused on every load; its height comes from the freepass_banner_height
     * dimension.
     */
    private FrameLayout containerFrameLayout;
    private boolean viewVisible;
    /**
     * Set only when an adapter renders its own view; visibility changes and destroyAd act only
     * through this reference.
     */
    private AdapterObject mBannerAdapter;
    private MediationManager mediationManager;

    @Override
    public void sendDspImpression(Context context, String shortSessionId, String scriptNo, String advrtsPrdtCode, String corpCode) {
        // Each impression method hands this view to ImpressionSender as the request interface,
        // together with the IDs of the current load.
        ImpressionSender.sendDspImpression(this, context, shortSessionId, scriptNo, advrtsPrdtCode, corpCode);
    }

    @Override
    public void sendImpressionWith(Context context, String custom08, String impUrl) {
        ImpressionSender.sendCustomImpression(this, context, custom08, impUrl);
    }

    @Override
    public void sendPassBackImpression(Context context, String shortSessionId, String scriptNo, String advrtsPrdtCode, String corpCode) {
        ImpressionSender.sendPassbackImpression(this, context, shortSessionId, scriptNo, advrtsPrdtCode, corpCode);
    }

    @Override
    public void sendSortListImpression(Context context, String scriptNo, String sorteList, String sessionId) {
        ImpressionSender.sendSortListImpression(this, context, scriptNo, sorteList, sessionId);
    }

    public LorreraFreePassAdView(Context context) {
        super(context);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    public LorreraFreePassAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    public LorreraFreePassAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        isInLoading = false;
        onInit();
    }

    /**
     * Static so callers can read the last click time recorded by sendClickedCallback without an
     * instance.
     */
    public static Date getLastAdClickedTime(Context context){
        return SpManager.getFreePassViewClickedTime(context);
    }

    @Override
    public int getDescendantFocusability() {
        return (super.getDescendantFocusability());
    }

    /**
     * Fn. onInit
     */
    private void onInit() {
        setGravity(Gravity.CENTER);     // Rel.gravity
        LorreraSDK.initSDK(mContext);

        // Default MC logo image
        mMcLogoImage = mContext.getResources().getDrawable(R.drawable.logo_whowho);
        containerFrameLayout = new FrameLayout(mContext);
        // getDimension returns pixels as a float; the cast drops the fraction.
        int height = (int) mContext.getResources().getDimension(R.dimen.freepass_banner_height);
        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, height);
        containerFrameLayout.setLayoutParams(frameLayoutParams);

        RelativeLayout.LayoutParams relativeLayoutParams =
                new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The view gives itself match-parent params; a parent that adds it with its own params
        // replaces them.
        setLayoutParams(relativeLayoutParams);
    }

    /** Load AD **/

    /**
     * Mobon AD data Load & Parsing from Server
     */
    private void realLoadAd() {
        mSessionId = "";
        // Clearing the flag here lets one new outcome through for this load.
        isSendedCallback = false;   // 혹시 모를 호출을 대비해서, 변수값 초기화.

        // 기본 아래처럼 한번 검사해줌.
        if (!Utils.isConnectNetwork(mContext)) {
            LogPrint.d("banner loadAd noConnectNetwork");
            // No request is made without a connection; the failure is reported and the load guard
            // is released at once.
            responseFailMessage("noConnectNetwork");
            isInLoading = false;    // 실패 : 다시 false 별경해줌.
            return;
        }

        // The view model prepares its view in the container before the request, so the mediation
        // step below can build its native view item from it.
        freePassViewModel.loadView(mContext, containerFrameLayout);

        MWRequestSortList loader = new MWRequestSortList(mContext, mScriptNo);
        loader.execute(new LorreRaApiCallback() {
            @Override
            public void onFailure(IOException e) {
                LogPrint.d("sendCallTime api error : " + e.getLocalizedMessage());
                responseFailMessage(e.getLocalizedMessage());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resObject = new JSONObject(response);
                    // Only a response whose code is "01" continues; any other code is reported as
                    // "No fill".
                    if(!TextUtils.equals(resObject.optString("code"), "01")) {
                        responseFailMessage("No fill");
                        return;
                    }
                    // Session ID 저장.
                    mSessionId = resObject.optString("sessionId");

                    // Unlike the optional lookups, getJSONObject throws when "data" is missing;
                    // the outer catch then reports the failure.
                    JSONObject dataObject = resObject.getJSONObject("data");
                    // The data's advrtsPrdtCode is sent as the sorted-list argument of this
                    // impression.
                    sendSortListImpression(mContext, mScriptNo,  dataObject.optString("advrtsPrdtCode"), mSessionId);

                    // The manager receives the whole data object, the "NATIVE_AD" type and the
                    // view model's native item, and reports back through the callback below.
                    mediationManager = new MediationManager( mContext, dataObject, "NATIVE_AD", freePassViewModel.toNativeAdViewItem( mContext ) );
                    mediationManager.LoadMediation(new iMobonMediationCallback() {
                        @Override
                        public void onLoadedAdData(String adapterName, AdapterObject adapterObject) {
                            if( adapterObject != null ) LogPrint.d("onLoadedAdData : " + adapterObject.getName() + " : " + adapterName);
                            else LogPrint.d("onLoadedAdData : NoAdapter : " + adapterName);

                            isInLoading = false;
                        }

                        @Override
                        public void onAdAdapter(AdapterObject adapterObject) {
                            // There are three outcomes: non-empty JSON data is parsed into the
                            // view model; a JsonAdapter without data is a no-fill; any other
                            // adapter shows its own view.
                            MMAdData mmAdData = adapterObject.getAdData();
                            if ( mmAdData != null && mmAdData.jsonData != null && !mmAdData.jsonData.isEmpty() ) {
                                MainThreadHandler.post(()-> showAdData(mmAdData) );
                            } else if( adapterObject instanceof JsonAdapter ) {
                                onAdFailedToLoad(adapterObject, "No fill");
                            } else {
                                MainThreadHandler.post(()-> showAdapterAd( adapterObject ) );
                            }

                            isInLoading = false;
                        }

                        void showAdapterAd( AdapterObject adObject ) {
                            // Keeping the adapter lets visibility changes pause and resume it and
                            // lets destroyAd release it.
                            mBannerAdapter = adObject;
                            // Success is queued before the views are rebuilt; the listener runs in
                            // a later main-thread task.
                            responseSuccessMessage();
                            removeAllViews();
                            LorreraFreePassViewModel.setMcLogoImage(containerFrameLayout, mMcLogoImage);
                            // The info text is shown only when the adapter is a CoupangAdapter.
                            LorreraFreePassViewModel.setTxtInfoShow(containerFrameLayout, (adObject instanceof CoupangAdapter) );
                            LorreraFreePassViewModel.updateMcName(containerFrameLayout, mMcName);
                            addView(containerFrameLayout);
                        }

                        // updateUIWith does its work in a posted task rather than inline. That
                        // task reports success only after the data has been parsed.
                        void showAdData( MMAdData adData ) {
                            updateUIWith(adData);
                            // Both this view and the container are emptied, so an earlier adapter
                            // view is replaced by the view model's ad view.
                            removeAllViews();
                            containerFrameLayout.removeAllViews();
                            containerFrameLayout.addView(freePassViewModel.getAdView());
                            addView(containerFrameLayout);
                        }
                        @Override
                        public void onAdFailedToLoad(AdapterObject adObject, String errorType ) {
                            if( adObject != null ) LogPrint.d("onAdFailedToLoad : " + adObject.getName() );
                            responseFailMessage("No fill");
                        }

                        @Override
                        public void onAdRequest(String uri) {
                            // The source URI is passed in the corpCode position of the DSP
                            // impression; the product code defaults to empty.
                            String advrtsPrdtCode = dataObject.optString("advrtsPrdtCode", "");
                            sendDspImpression(mContext, mSessionId, mScriptNo, advrtsPrdtCode, uri);
                        }
                        @Override
                        public void onAdFailedAdapterName(String uri) {
                            String advrtsPrdtCode = dataObject.optString("advrtsPrdtCode", "");
                            // Same arguments as onAdRequest, but recorded as a passback for a
                            // source that failed.
                            sendPassBackImpression(mContext, mSessionId, mScriptNo, advrtsPrdtCode, uri);
                        }
                        @Override
                        public void onAdClicked() {
                            sendClickedCallback();
                        }
                        @Override
                        public void onAppFinish() {}
                        @Override
                        public void onAdClosed() {}
                        @Override
                        public void onAdCancel() {}
                        @Override
                        public void onAdImpression() {}
                    });
                } catch (Exception e) {
                    // Any error while parsing the source list or starting mediation ends the load
                    // with the exception's message.
                    e.printStackTrace();
                    responseFailMessage(e.getLocalizedMessage());
                }
            }
        });
    }


    /**********************************************************************
     * callback 설정 함수
     *********************************************************************/

    /**
     * 로드 완료된 이 후 결과값을 받고 싶으면 설정해주세요.
     *
     * @param mLorreRaBannerCallback 설정할 callback
     */
    public void setAdListener(iFreePassBannerCallback mLorreRaBannerCallback) {
        // Passing null silences load and click reports; a later failure then leaves
        // isSendedCallback unset.
        this.mIBannerAdCallback = mLorreRaBannerCallback;
    }

    /**
     * 배너 광고판 번호 결과값을 설정해주세요.
     *
     * @param scriptNo scriptNo 값
     */
    public LorreraFreePassAdView setBannerUnitId(String scriptNo) {
        // Returns this for chaining; the value takes effect on the next loadAd.
        try {
            this.mScriptNo = scriptNo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    private void responseFailMessage(String status) {
        // The listener is called on the main thread, but the load guard below is released at once
        // on the calling thread.
        MainThreadHandler.post(()->{
            // A failure marks the report as sent only when a listener exists.
            if (mIBannerAdCallback != null && !isSendedCallback) {
                isSendedCallback = true;
                mIBannerAdCallback.onLoadedAdInfo(false, status);
            }
        });
        isInLoading = false;
    }

    private void responseSuccessMessage() {
        MainThreadHandler.post(()->{
            // Success marks the report as sent even with no listener, so any later failure in the
            // same load is dropped.
            if (!isSendedCallback) {
                isSendedCallback = true;
                if (mIBannerAdCallback != null) {
                    mIBannerAdCallback.onLoadedAdInfo(true, "");
                }
            }
        });
        isInLoading = false;
    }


    private void updateUIWith(MMAdData adData) {
        // All parsing happens inside the posted task, so a parse failure is reported only after
        // showAdData has already swapped the views.
        MainThreadHandler.post(() -> {
            String logoDefaultImage  = null;
            String impressionUrl  = null;

            AdDataResponseModel model = null;

            try {
                JSONObject res = new JSONObject(adData.jsonData);
                model = new AdDataResponseModel(res);
            } catch (JSONException e) {
                // Failures found here report "NO FILL" in upper case, while other no-fill paths
                // report "No fill".
                responseFailMessage("NO FILL");
                return;
            }

            AdDataResponseDataModel data =  model.getData();
            String logoUrl = data.getLogoUrl();
            logoDefaultImage = data.getLogoDefault();
            impressionUrl = data.getImpUrl();

            AdDataModel firstAd = data.getFirstAd();

            // A response with no first ad is a no-fill, and no impression is sent.
            if ( firstAd == null) {
                responseFailMessage("NO FILL");
                return;
            }
            AdDataImageModel adImageModel = firstAd.getAdImageModel();

            // The impression is sent once the ad is known, before any view is filled in.
            sendImpressionWith(mContext, firstAd.getCustom08(), impressionUrl);

            String productCode = firstAd.getpCode();
            String productUrl = firstAd.getpUrl();
            // A non-empty product code switches rendering from a banner image to a product image
            // with name and price.
            boolean isProduct = !TextUtils.isEmpty(productCode);

            // Text Information
            LorreraFreePassViewModel.setTxtInfoShow(freePassViewModel.getAdView(), isProduct);
            LorreraFreePassViewModel.updateMcName(freePassViewModel.getAdView(), mMcName);
            LorreraFreePassViewModel.setMcLogoImage(containerFrameLayout, mMcLogoImage);

            // Image Information
            String imageUrl = "";

            if (!isProduct){
                // The first non-empty BANNER_300x250 URL wins; for example, ["", "b.jpg"] gives
                // "b.jpg". If every entry is empty, the ad's default logo is used.
                ArrayList<String> imageUrlArray = adImageModel.getImageArray("BANNER_300x250");
                for(String entry : imageUrlArray) {
                    if(!entry.isEmpty()){
                        imageUrl = entry;
                        break;
                    }
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = firstAd.getaLogoDefault();
                }
            } else {

                imageUrl =  firstAd.getpImg();
                String productName = firstAd.getpNm();
                // The product price is formatted by CommonUtils.getCommaNumeric before it is shown
                // as the description.
                String productPrice = CommonUtils.getCommaNumeric(firstAd.getpPrice());

                // Text Setting
                freePassViewModel.setTitle(productName);
                freePassViewModel.setDesc(productPrice);
            }

            freePassViewModel.setThumbnailImage(mContext, imageUrl, isProduct);
            // The info mark appears only when the response has a logo URL; it shows the default
            // logo image and opens the URL when tapped.
            boolean isLogo = !TextUtils.isEmpty(logoUrl);

            // Logo Setting
            freePassViewModel.setInfoMarkShow(isLogo);
            if (isLogo) {
                freePassViewModel.setInfoMarkImage(mContext, logoDefaultImage);
                freePassViewModel.setInfoMarkClickListener(logo -> {
                    Utils.getBrowserPackageName(mContext, logoUrl, false);
                });
            }

            freePassViewModel.setAdClickListener(adClick -> {
                // A tap on the ad opens the product URL and then records the click through the
                // same path as adapter clicks.
                Utils.getBrowserPackageName(mContext, productUrl, false);
                sendClickedCallback();
            });

            // Success is reported last, after all view fields and listeners are set.
            responseSuccessMessage();
        });
    }

    /**
     * 광고 로딩
     */
    public void loadAd() {
        // A call while a load is running returns without doing anything; the guard is cleared only
        // on the outcome paths.
        if (isInLoading)
            return;
        isInLoading = true;
        realLoadAd();
    }

    /*****************************************************************************
     * 이벤트 처리하는 메서드들.
     *****************************************************************************/

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 특정처리하지 않음.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogPrint.d("hasWindowFocus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * 스스로 특정 Life Cycle에서 disable and enable 해줌. 따라서 SDK User는 처리할 필요가 없음.
     *
     * @param visibility
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        LogPrint.d("onWindowVisibilityChanged = " + visibility);
        // Nothing happens without a stored adapter. GONE pauses it, VISIBLE resumes it, and
        // INVISIBLE leaves it unchanged.
        if (mBannerAdapter != null){
            if (visibility == GONE) {
                viewVisible = false;
                mBannerAdapter.onPause();
            } else if (visibility == VISIBLE) {
                viewVisible = true;
                mBannerAdapter.onResume();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void sendClickedCallback() {
        if (mIBannerAdCallback != null) {
            // The click time is stored only when a listener exists, and the listener receives the
            // value read back from SpManager.
            SpManager.setFreePassViewClickedTime(mContext, System.currentTimeMillis());
            mIBannerAdCallback.onAdClicked(SpManager.getFreePassViewClickedTime(mContext));
        }
    }

    public void destroyAd(){
        // Runs on the main thread. The adapter is paused before it is destroyed, and the cleared
        // reference stops later visibility changes from reaching it; errors are only logged.
        MainThreadHandler.post(()->{
            try{
                if (mBannerAdapter != null) {
                    mBannerAdapter.onPause();
                    mBannerAdapter.destroy();
                    mBannerAdapter = null;
                }
                this.removeAllViews();
            } catch (Exception e) {
                LogPrint.d("DestroyAd() Error : " + e.getLocalizedMessage());
            }
        });
    }

    public void setMcName(String name) {
        // Applied at the next render; the ad already on screen keeps its current name.
        mMcName = name;
    }

    public void setMcLogoImage(Drawable image) {
        // Like setMcName, the new logo appears only when the next ad is rendered.
        mMcLogoImage = image;
    }

}
