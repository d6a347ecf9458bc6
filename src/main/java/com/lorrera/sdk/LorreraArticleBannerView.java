/*
 * Shows one article as a tappable banner: the view inflates a layout with a single title text,
 * loads one article for the configured unit ID, shows its title, and opens the article link in a
 * browser when tapped. The normal order is setArticleUnitID and setAdListener, then loadAd, which
 * calls loadArticle. The request's result is posted to the main thread, parsed into a
 * LorreraArticleModel and reported to the iArticleBannerCallback. The isInLoad flag makes a call
 * that arrives while a request is still pending return without doing anything.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrera.LorreraSDK;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestArticle;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.callback.iArticleBannerCallback;
import com.lorrera.sdk.models.LorreraArticleModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.io.IOException;

import org.json.JSONObject;

/**
 * @Desc Lorrera SDK extends RelativeLayout
 */

public class LorreraArticleBannerView extends RelativeLayout {

    /**
     * When this is null, onInit returns at once, so nothing is inflated and the title view stays
     * unset.
     */
    private final Context mContext;
    private iArticleBannerCallback articleCallback = null;
    /**
     * Starts empty and is sent as it stands, so setArticleUnitID should run before the first load.
     */
    private String mArticleUnitID = "";
    /**
     * Stays null until a load succeeds; until then a tap notifies the listener but opens no link.
     */
    private LorreraArticleModel articleModel;
    private TextView aritcleTitle;
    /**
     * Set when a request starts and cleared on every outcome, so each view has at most one article
     * request pending at a time.
     */
    private boolean isInLoad;

    public LorreraArticleBannerView(Context context) {
        super(context);
        mContext = context;
        isInLoad = false;
        onInit();
    }

    public LorreraArticleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        isInLoad = false;
        onInit();
    }

    public LorreraArticleBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        isInLoad = false;
        onInit();
    }

    private void onInit() {
        if (mContext == null)
            return;
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The SDK is initialised before the layout is inflated, and again for every instance
        // created.
        LorreraSDK.initSDK(mContext);
        View.inflate(mContext, R.layout.banner_article_layout, this);

        aritcleTitle = findViewById(R.id.mobon_sdk_article_title);

        // The whole view is the click target; the listener hears about every tap, including taps
        // before any article has loaded.
        this.setOnClickListener(v -> {
            if (articleCallback != null)
                articleCallback.onArticleClicked();
            if (articleModel != null)
                Utils.getBrowserPackageName(mContext, articleModel.linkUrl, false);
        });

    }

    /**
     * Reports failure through the same onLoadedArticles callback used for success; it does nothing
     * when no listener is set.
     */
    private void sendErrorCallbackForArticle(String errorMsg) {
        if (articleCallback != null)
            articleCallback.onLoadedArticles(false, errorMsg);
    }
    /***************************************************************************************************************
     * Public Methods
     ***************************************************************************************************************/
    /**
     * Articles 를 로딩 한다.
     */
    public void loadAd() {
        // 기사를 로드
        loadArticle();
    }

    public void loadArticle() {
        if (isInLoad)
            return;
        isInLoad = true;
        // The request is asynchronous; its callbacks hand their work to the main thread because
        // the success path writes to the TextView.
        new MWRequestArticle(mContext, mArticleUnitID).execute(new LorreRaApiCallback() {
            @Override
            public void onFailure(final IOException e) {
                MainThreadHandler.post(() -> handleFailure(e));
                isInLoad = false;
            }

            @Override
            public void onSuccess(final String response) {
                MainThreadHandler.post(() -> handleSuccess(response));
            }

            private void handleFailure(IOException e) {
                sendErrorCallbackForArticle(e.getLocalizedMessage());
            }

            private void handleSuccess(String response) {
                try {
                    // A response without a "data" object counts as a failure and reports a fixed
                    // message instead of parsing further.
                    JSONObject resObject = new JSONObject(response);
                    JSONObject dataObject = resObject.optJSONObject("data");
                    if (dataObject == null) {
                        sendErrorCallbackForArticle("기사 정보를 가져오는데 실패했습니다.");
                        isInLoad = false;
                        return;
                    }

                    // The stored model replaces any earlier one, so later taps open the newest
                    // article's link.
                    articleModel = new LorreraArticleModel(dataObject);
                    aritcleTitle.setText(articleModel.title);
                    if (articleCallback != null)
                        articleCallback.onLoadedArticles(true, null);

                } catch (Exception e) {
                    // Malformed JSON or a model that fails to build is reported with the
                    // exception's message; the flag below is then cleared on both paths.
                    sendErrorCallbackForArticle(e.getLocalizedMessage());
                }
                isInLoad = false;
            }

        });
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        LogPrint.d("onWindowVisibilityChanged(LorreraBannerWithArticleView) : " + visibility);
        super.onWindowVisibilityChanged(visibility);
    }



    /**********************************************************************
     * callback 설정 함수
     *********************************************************************/

    /**
     * 로드 완료된 이 후 결과값을 받고 싶으면 설정해주세요.
     *
     * @param mLorreRaArticleCallback 설정할 callback
     */
    public void setAdListener(iArticleBannerCallback mLorreRaArticleCallback) {
        // Passing null stops all load and click notifications.
        this.articleCallback = mLorreRaArticleCallback;
    }

    /**
     * 배너 광고판 번호 결과값을 설정해주세요.
     *
     * @param articleUnitId scriptNo 값
     */
    public LorreraArticleBannerView setArticleUnitID(String articleUnitId) {
        // Returns this so the unit ID can be set in the same chain that builds the view.
        try {
            this.mArticleUnitID = articleUnitId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


}
