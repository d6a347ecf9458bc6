/*
 * Shows a price-comparison page for one model option: a model header with specs, the cheapest
 * deals, option chips, reviews and recommended deals. Two GET requests run side by side, one for
 * the model and its deals and one for the option group, reviews and recommendations. Each listener
 * clears its own in-flight flag and handle and parks its result in a field, and
 * finishLoadingIfDone binds both results only once neither handle remains. The delivery-fee and
 * card-discount switches, option taps and values returned from the child screen re-request only
 * the model, while each successful group response moves option paging forward by 30. The like
 * count is kept in step with JjimUtil after add or remove calls and on resume.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.CalsaRen.CalsaRenApplication;
import com.CalsaRen.R;
import com.CalsaRen.adapter.OptionListAdapter;
import com.CalsaRen.adapter.RecommendDealAdapter;
import com.CalsaRen.adapter.ReviewAdapter;
import com.CalsaRen.adapter.holder.DealItemView;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.ComparePriceModel;
import com.CalsaRen.bean.ComparePriceModel.ComparePriceSpecGroup;
import com.CalsaRen.bean.ComparePriceModel.DealInfo;
import com.CalsaRen.bean.ComparePriceModelGroup;
import com.CalsaRen.bean.ComparePriceModelGroup.Option;
import com.CalsaRen.global.KeyNames;
import com.CalsaRen.network.ApiListener;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.HttpExtras;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.network.ResultStatus;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.JjimUtil;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.view.CommonDialog;
import com.CalsaRen.view.CoochaProgressView;
import com.CalsaRen.view.MessageDialog;
import com.CalsaRen.view.ReviewStarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the checked-change listener of both price switches; every place that sets a switch in
 * code detaches this listener first, so the change neither re-requests the model nor shows a
 * toast.
 */
public class NewComparePriceDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public RecyclerView mRecyclerOptions;
    public RelativeLayout mRlOptionWithDealSummary;
    public RelativeLayout mRlModelInfo;
    public RelativeLayout mRlRecommendDealList;
    /**
     * Option id and deal id of the page, both read from the launching intent; mOid changes when
     * another option is chosen here or in the child screen, and every request sends both.
     */
    public String mOid = "";
    public String mDid = "";
    public String mCid = "";

    /**
     * These values are copied from the launching intent and passed on to the next-depth screen and
     * to requestWebViewSchema.
     */
    String aid = "";
    String brandKey = "";
    String deliveryTypeCode = "";
    String keyword = "";
    String billScid;
    private String bannerId = null;

    /**
     * True until the first successful page-0 group response; the switch defaults, the delivery-fee
     * row and the review sections are bound only then, so a later refresh does not re-apply them.
     */
    private boolean firstLoad = true;
    /**
     * Sent unchanged as deal_type with every model request.
     */
    String dealType = "S";
    /**
     * Sent as Y or N in model requests; the delivery-fee value may be overwritten once by the
     * server's delivery_free_yn.
     */
    public boolean includeDeliveryFeeYN;
    public boolean includeCardDiscountYN;
    /**
     * The delivery-fee row shows unless the first group response sends a delivery_free_view_yn
     * other than Y.
     */
    public boolean includeDeliveryFeeViewYN = true;
    /**
     * Groups thousands with commas, so 1234 becomes 1,234; formatCount uses it for review counts.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,###");
    /**
     * 서치 결과에서 왔는지
     */
    boolean isSearchResult;
    private ImageLoader imageLoader;
    private SwipeRefreshLayout refreshLayout;


    /**
     * top 시작
     */
    private RelativeLayout infoLayout;
    /**
     * top 끝
     */

    /**
     * model 시작
     */
    private RelativeLayout modelClickLayout;
    private ImageView modelImage;
    private RelativeLayout modelTextLayout;
    private TextView modelName;
    private LinearLayout priceLayout;
    private TextView pricePreText;
    private TextView lowerPrice;
    private TextView lowerPriceLabel;
    private TextView registDate;
    private RelativeLayout specLayout;
    private LinearLayout specContainer;
    private RelativeLayout specDetailLayout;
    /**
     * Width left for the model name once screen paddings and the image width are taken off;
     * computed once in initModelViews and used to break the name text in bindModel.
     */
    private int modelTextWidth;
    /**
     * model 끝
     */


    /**
     * model group 시작
     */
    public String mOptionLowestPrice;
    private RelativeLayout optionLayout;
    private TextView optionHeaderText;
    private TextView dealCountText;
    private SwitchCompat deliveryFeeSwitch;
    private SwitchCompat cardDiscountSwitch;
    private LinearLayout dealItemContainer;
    /**
     * One wrapper per ViewGroup child of dealItemContainer, so the layout fixes how many deal rows
     * can show.
     */
    private ArrayList<DealItemView> dealItemViews;
    private RelativeLayout showAllLayout;
    private TextView showAllText;

    private OptionListAdapter optionAdapter;


    /**
     * model group 끝
     */

    private RelativeLayout deliveryFeeLayout;
    private TextView deliveryFeeLabel;
    /**
     * review 시작
     */
    private RelativeLayout reviewLayout;
    private TextView reviewScoreText;
    private TextView reviewCountText;
    private RelativeLayout reviewSummaryLayout;
    private TextView reviewSummaryCount;
    private TextView reviewScoreValue;
    private ReviewStarView reviewStarView;
    RecyclerView reviewList;
    private View reviewDivider;
    private LinearLayout reviewMoreLayout;
    private TextView reviewMoreCount;
    /**
     * review 끝
     */
    private RelativeLayout sameBrandLayout;
    private TextView brandDealTitle;
    private RecyclerView sameBrandList;
    private RelativeLayout otherBrandLayout;
    private TextView otherBrandTitle;
    private RecyclerView otherBrandList;
    private RelativeLayout sameCateLayout;
    private TextView sameCateTitle;
    private RecyclerView sameCateList;

    private RecommendDealAdapter sameBrandAdapter;
    private RecommendDealAdapter otherBrandAdapter;
    private RecommendDealAdapter sameCateAdapter;

    /**
     * model group 시작
     */
    private ArrayList<DealInfo> dealList;
    /**
     * First entry of the model's deal list, or null when that list is empty; the model header, and
     * the show-all row while the delivery switch is hidden, open this deal.
     */
    DealInfo lowestDeal;
    /**
     * Options currently shown; bindOptions replaces it and appendOptions grows it in place.
     */
    ArrayList<Option> optionList;
    /**
     * model group 끝
     */

    /**
     * spec page 시작
     */
    String specTitle;
    /**
     * Spec groups for the spec screen; null unless the model sends more than one detail group, and
     * while null a spec tap shows the tip dialog instead.
     */
    ArrayList<ComparePriceSpecGroup> specDetailList;
    String tip;

    /**
     * spec page 끝
     */

    int groupPageStart;
    private NestedScrollView scrollView;
    /**
     * In-flight guards: reqModelGroup and reqModel ignore calls while their own request runs, and
     * the listeners reset them.
     */
    boolean groupRequesting;
    boolean modelRequesting;
    /**
     * Set once a page returns fewer than 30 options, or once the child screen's page index passes
     * its option count; blocks further group requests until refresh clears it.
     */
    private boolean noMoreOptions;
    /**
     * Handles of in-flight requests; finishLoadingIfDone treats both being null as all loading
     * done.
     */
    RequestHandle groupRequest;
    RequestHandle modelRequest;
    /**
     * Parsed responses held until both requests finish; reset to null before each new request and
     * after binding, so a stale result is never bound twice.
     */
    ComparePriceModelGroup modelGroup;
    ComparePriceModel comparePriceModel;
    MessageDialog messageDialog;
    private CoochaProgressView progressView;
    private RelativeLayout loadingLayout;

    /**
     * 관심상품
     */
    RelativeLayout likeLayout;
    TextView likeCountText;
    /**
     * Like count shown next to likeLayout; seeded from the model and moved by one on each add,
     * each remove and each resume mismatch.
     */
    int likeCount = 0;

    /**
     * Group callbacks: every path except requestCancel clears the in-flight flag and the handle,
     * then tries to finish loading. A failed or null response leaves modelGroup null, so nothing
     * from the group is bound.
     */
    private ApiListener groupListener = new ApiListener() {


        @Override
        public void onResponse(boolean success, Object o, HttpExtras extra) {
            groupRequesting = false;
            groupRequest = null;
            if (success && o != null) {
                modelGroup = (ComparePriceModelGroup) o;
            } else {
                finishLoadingIfDone();
                return;
            }
            finishLoadingIfDone();
        }

        @Override
        public boolean onErrorResponse(VolleyError error, HttpExtras extra) {
            groupRequesting = false;
            groupRequest = null;
            finishLoadingIfDone();
            return true;
        }

        @Override
        public boolean onRequestError(ResultStatus result, HttpExtras extra) {
            groupRequesting = false;
            groupRequest = null;
            finishLoadingIfDone();
            return true;
        }

        @Override
        public boolean onAuthFailureError(AuthFailureError error, HttpExtras extra) {
            groupRequesting = false;
            groupRequest = null;
            finishLoadingIfDone();
            return false;
        }

        @Override
        public void requestCancel() {
            // Only re-checks completion; the in-flight flag and the handle are left as they are.
            finishLoadingIfDone();
        }
    };
    /**
     * Model callbacks, mirroring the group ones: a successful non-null response is parked in
     * comparePriceModel, and every other outcome leaves it null so bindModel skips it.
     */
    private ApiListener modelListener = new ApiListener() {
        @Override
        public void onResponse(boolean success, Object o, HttpExtras extra) {
            modelRequesting = false;
            modelRequest = null;
            if (success && o != null) {
                comparePriceModel = (ComparePriceModel) o;
            } else {
                finishLoadingIfDone();
                return;
            }
            finishLoadingIfDone();
        }

        @Override
        public boolean onErrorResponse(VolleyError error, HttpExtras extra) {
            modelRequesting = false;
            modelRequest = null;
            finishLoadingIfDone();
            return true;
        }

        @Override
        public boolean onRequestError(ResultStatus result, HttpExtras extra) {
            modelRequesting = false;
            modelRequest = null;
            finishLoadingIfDone();
            return true;
        }

        @Override
        public boolean onAuthFailureError(AuthFailureError error, HttpExtras extra) {
            modelRequesting = false;
            modelRequest = null;
            finishLoadingIfDone();
            return false;
        }

        @Override
        public void requestCancel() {
            // As in the group listener, the flag and handle are not cleared here.
            finishLoadingIfDone();
        }
    };

    /**
     * Starts over from the first option page and re-requests both halves. isRefresh is true for
     * the pull gesture, which keeps the centre progress view hidden because the refresh spinner
     * already shows. firstLoad is not reset.
     */
    final void refresh(boolean isRefresh) {
        noMoreOptions = false;
        groupPageStart = 0;
        reqModelGroup(isRefresh);
        reqModel(isRefresh);
    }

    /**
     * Index of the single expanded review row, or -1 when no row is expanded.
     */
    public int reviewPreSpreadPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_compare_price_model);
        // Created before initViews because the recommendation adapters receive it there.
        imageLoader = new ImageLoader(this);
        initViews();
        readIntent();
        refresh(false);
    }

    @Override
    protected void onDestroy() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before the first group bind, so a count that has not loaded yet is never
        // adjusted. If JjimUtil disagrees with the highlighted state, the count moves by one
        // toward JjimUtil. Example: count 10, layout not selected, JjimUtil now holds mDid, so the
        // count becomes 11 and the layout is selected.
        if (!firstLoad && likeLayout != null && likeCountText != null) {
            boolean isJjim = likeLayout.isSelected();
            boolean isJjimFromJjimUtil = JjimUtil.isContainsJjimDid(mDid);
            if (!(isJjim == isJjimFromJjimUtil)) {
                try {
                    if (isJjimFromJjimUtil) {
                        likeCount++;
                    } else {
                        likeCount--;
                    }

                    String likeCountString = CommonUtil.getLikeUnitText(likeCount);
                    // An empty label from getLikeUnitText hides the count and resets its text to
                    // 0.
                    if (!TextUtils.isEmpty(likeCountString)) {
                        likeCountText.setVisibility(View.VISIBLE);
                        likeCountText.setText(likeCountString);
                    } else {
                        likeCountText.setVisibility(View.GONE);
                        likeCountText.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                likeLayout.setSelected(isJjimFromJjimUtil);
            }
        }
    }

    /**
     * Opens the next-depth screen for a recommended deal with its did and oid plus this page's
     * context; SINGLE_TOP and REORDER_TO_FRONT bring an existing instance forward instead of
     * stacking a new one.
     */
    public void comparePriceRecommendDeal(ComparePriceModelGroup.ComparePriceRecommendDeal deal) {
        Intent intent = new Intent(this, getNextDepthClass());
        intent.putExtra("did", deal.did);
        intent.putExtra("aid", aid);
        intent.putExtra("cid", mCid);
        intent.putExtra("keyword", keyword);
        intent.putExtra("oid", deal.oid);
        intent.putExtra("bill_scid", billScid);
        intent.putExtra("brand_key", brandKey);
        intent.putExtra("delivery_type_code", deliveryTypeCode);
        intent.putExtra("is_search_result", isSearchResult);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pull-to-refresh is enabled only when a touch starts with the scroll view at the top, so
        // dragging down inside scrolled content scrolls rather than refreshes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollView != null && scrollView.getScrollY() == 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
        // Any exception thrown while dispatching is swallowed, and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Class getNextDepthClass() {
        return ComparePriceDetailChild1Activity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies what the child screen returns under request code 1000: a new option id, both
        // switch states, and the option list with its page index. A change to oid or to either
        // switch triggers a single model reload once all of them are applied.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            boolean requestModel = false;
            String oid = data.getStringExtra("oid");
            // An empty oid or the current one leaves mOid as it is.
            if (!TextUtils.isEmpty(oid) && !oid.equals(mOid)) {
                mOid = oid;
                requestModel = true;
            }
            boolean includeDeliveryFeeYN = this.includeDeliveryFeeYN;
            // The flag is flipped only because the returned extra differs from it; the switch is
            // set with its listener detached so onCheckedChanged does not reload and toast a
            // second time.
            if (includeDeliveryFeeYN != data.getBooleanExtra("include_delivery_fee_yn", includeDeliveryFeeYN)) {
                requestModel = true;
                this.includeDeliveryFeeYN = !this.includeDeliveryFeeYN;
                deliveryFeeSwitch.setOnCheckedChangeListener(null);
                deliveryFeeSwitch.setChecked(this.includeDeliveryFeeYN);
                deliveryFeeSwitch.setOnCheckedChangeListener(this);
                deliveryFeeLabel.setSelected(deliveryFeeSwitch.isChecked());
            }
            boolean includeCardDiscountYN = this.includeCardDiscountYN;
            if (includeCardDiscountYN != data.getBooleanExtra("include_card_discount_yn", includeCardDiscountYN)) {
                requestModel = true;
                this.includeCardDiscountYN = !this.includeCardDiscountYN;
                cardDiscountSwitch.setOnCheckedChangeListener(null);
                cardDiscountSwitch.setChecked(this.includeCardDiscountYN);
                cardDiscountSwitch.setOnCheckedChangeListener(this);
            }

            if (requestModel) {
                reqModel(false);
            }
            // The returned list replaces the local one only when it is non-empty. Example: 45
            // options with page index 60 sets noMoreOptions, so reqModelGroup stops paging.
            ArrayList<Option> options = (ArrayList<Option>) data.getSerializableExtra("option_list");
            if (options != null && options.size() > 0) {
                optionList = options;
                groupPageStart = data.getIntExtra("option_page_index", 0);
                if (groupPageStart > options.size()) {
                    noMoreOptions = true;
                }
            }
            // Rebinds even when no list came back, which redisplays the current optionList.
            bindOptions(optionList);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Either switch first cancels a running model request and clears its flag; otherwise
        // reqModel would return early and the new switch value would never be fetched.
        switch (buttonView.getId()) {
            case R.id.deliveryFeeSwitch:
                deliveryFeeLabel.setSelected(isChecked);
                if (modelRequesting) {
                    modelRequesting = false;
                    modelRequest.cancel();
                }
                // Switching on sends a click event and shows an explanation toast; switching off
                // only reloads.
                if (isChecked) {
                    ClickTracker.sendClickShop(this, new ClickShopData("207006", "207006"));
                    MessageUtil.show(this, getString(R.string.toast_desc_delivery_price));
                }
                includeDeliveryFeeYN = isChecked;
                reqModel(false);
                break;
            case R.id.cardDiscountSwitch:
                if (modelRequesting) {
                    modelRequesting = false;
                    modelRequest.cancel();
                }
                if (isChecked) {
                    ClickTracker.sendClickShop(this, new ClickShopData("107001", "107001"));
                    MessageUtil.show(this, getString(R.string.toast_desc_card_discount_price));
                }
                includeCardDiscountYN = isChecked;
                reqModel(false);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the model info and the first 30 deals for mOid with the current switch flags, and
     * does nothing while a model request is in flight. The loading overlay always shows; the
     * centre progress view shows only when the call does not come from pull-to-refresh.
     */
    public void reqModel(boolean isRefresh) {
        if (modelRequesting) {
            return;
        }
        modelRequesting = true;

        Map<String, String> param = new HashMap<>();
        param.put("oid", mOid);
        param.put("did", mDid);
        param.put("page_size", "30");
        param.put("page_start_idx", "0");

        param.put("deal_type", dealType);
        param.put("include_delivery_fee_yn", includeDeliveryFeeYN ? "Y" : "N");
        param.put("include_card_discount_yn", includeCardDiscountYN ? "Y" : "N");
        param.put("all_yn", "N");
        loadingLayout.setVisibility(View.VISIBLE);
        if (!isRefresh) {
            progressView.setVisibility(View.VISIBLE);
        }
        // Cleared so finishLoadingIfDone cannot bind an older result once this request ends.
        comparePriceModel = null;

        // A handle that is still set, as onCheckedChanged leaves it, is cancelled before it is
        // replaced.
        if (modelRequest != null) {
            modelRequest.cancel();
        }
        modelRequest = HttpRequester.requestGet(ApiUrls.COMPARE_MODEL_INFO, param, modelListener, this);
    }

    /**
     * Only a non-empty id that differs from mOid reloads, and only the model; the option group and
     * its paging are kept.
     */
    public void onSelectedOption(ComparePriceModelGroup.Option option) {
        if (option != null && !TextUtils.isEmpty(option.oid) && !option.oid.equals(mOid)) {
            mOid = option.oid;
            reqModel(false);

        }
    }

    /**
     * Requests the option page starting at groupPageStart. Skipped when paging has ended, when a
     * group request is in flight or when no option id is known. Example: after two full pages
     * groupPageStart is 60, so page_start_idx is sent as 60.
     */
    public void reqModelGroup(boolean isRefresh) {
        if (noMoreOptions || groupRequesting || TextUtils.isEmpty(mOid)) {
            return;
        }
        groupRequesting = true;
        Map<String, String> param = new HashMap<>();
        param.put("did", mDid);
        param.put("oid", mOid);
        param.put("page_size", "30");
        param.put("page_start_idx", groupPageStart + "");

        // Cleared so only this request's response can be bound.
        modelGroup = null;

        if (groupRequest != null) {
            groupRequest.cancel();
        }
        groupRequest = HttpRequester.requestGet(ApiUrls.COMPARE_GROUP_INFO, param, groupListener, this);
    }

    /**
     * Adds the deal to the like list once JjimUtil.isParamCheck passes; otherwise only the login
     * prompt shows.
     */
    public void requestInterestAdd(final String did) {
        if (!JjimUtil.isParamCheck(did)) {
            showLoginDialog();
            return;
        }
        JjimUtil.requestAddJjimDid(this, did, new JjimUtil.JjimListener() {
            @Override
            public void onAddJjim() {
                // The callback can arrive after the screen closes, so it returns without touching
                // views once the activity is finishing or destroyed.
                if (isFinishing() || NewComparePriceDetailActivity.this.isDestroyed() || modelClickLayout == null)
                    return;
                try {
                    likeCount++;
                    String likeCountString = CommonUtil.getLikeUnitText(likeCount);
                    if (!TextUtils.isEmpty(likeCountString)) {
                        likeCountText.setVisibility(View.VISIBLE);
                        likeCountText.setText(likeCountString);
                    } else {
                        likeCountText.setVisibility(View.GONE);
                        likeCountText.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                likeLayout.setSelected(true);


            }

            @Override
            public void onError(String code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    MessageUtil.show(NewComparePriceDetailActivity.this, message);
                }
            }
        });
    }

    /**
     * Removes the deal from the like list; unlike requestInterestAdd, this method runs no
     * isParamCheck, and the click handler in bindModel does that check before calling it.
     */
    public void requestInterestDelete(final String did) {
        JjimUtil.requestRemoveJjimDid(this, did, new JjimUtil.JjimListener() {
            @Override
            public void onRemoveJjim() {
                if (isFinishing() || NewComparePriceDetailActivity.this.isDestroyed() || modelClickLayout == null)
                    return;
                try {
                    likeCount--;
                    String likeCountString = CommonUtil.getLikeUnitText(likeCount);
                    if (!TextUtils.isEmpty(likeCountString)) {
                        likeCountText.setVisibility(View.VISIBLE);
                        likeCountText.setText(likeCountString);
                    } else {
                        likeCountText.setVisibility(View.GONE);
                        likeCountText.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                likeLayout.setSelected(false);

            }

            @Override
            public void onError(String code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    MessageUtil.show(NewComparePriceDetailActivity.this, message);
                }
            }
        });
    }

    /**
     * Binds both parked results once neither handle remains, group first, so bindModel sees the
     * option row just bound when deciding whether to hide the whole block. bindModelGroup may
     * start a model reload, which also nulls comparePriceModel, so the model result fetched with
     * the old delivery flag is then skipped.
     */
    final void finishLoadingIfDone() {
        if (modelRequest == null && groupRequest == null) {
            bindModelGroup(modelGroup);
            bindModel(comparePriceModel);
            // Cleared after binding, so a later finish, such as the one after the reload above,
            // does not bind them again.
            modelGroup = null;
            comparePriceModel = null;
            // A model reload started by bindModelGroup keeps the loading view until it ends.
            if (modelRequest == null) {
                refreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows at most one login prompt at a time; the yes button starts login without waiting for a
     * result, and both buttons close the dialog. A failure inside show() is ignored.
     */
    final void showLoginDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        messageDialog = new MessageDialog(this);
        messageDialog.setTextMessage(getString(R.string.error_login_needed));
        messageDialog.setOnYesBtnClickListener("로그인", v -> {
            CalsaRenApplication.loginWithNoActivityResult(NewComparePriceDetailActivity.this);
            messageDialog.dismiss();
        });
        messageDialog.setOnNoBtnClickListener("취소", v -> messageDialog.dismiss());
        try {
            messageDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the full review screen for the current option and deal.
     */
    private void openReviews() {
        Intent intent = new Intent(this, ComparePriceReviewActivity.class);
        intent.putExtra("COMPARE_PRICE_OID", mOid);
        intent.putExtra("COMPARE_PRICE_DID", mDid);
        startActivity(intent);
    }

    /**
     * Opens a deal using the billScid taken from the launching intent.
     */
    public void requestWebViewSchema(DealInfo deal) {
        requestWebViewSchema(deal, billScid);
    }

    public void requestWebViewSchema(DealInfo deal, String billScid) {
        // Records the product view, attaching the keyword only when the page came from search
        // results.
        CommonUtil.writeProduct(this, deal.did, isSearchResult ? keyword : null);
        Bundle props = new Bundle();
        // brand_key and delivery_type_code go into the props only when they are set.
        if (!TextUtils.isEmpty(brandKey)) {
            props.putString("brand_key", brandKey);
        }
        if (!TextUtils.isEmpty(deliveryTypeCode)) {
            props.putString("delivery_type_code", deliveryTypeCode);
        }
        // The remaining arguments pass this page's ids together with the deal's sid, viewRank and
        // oid.
        requestWebViewSchema("1610",
                billScid,
                deal.sid,
                deal.viewRank + "",
                mCid,
                aid,
                keyword,
                isSearchResult,
                deal,
                false,
                deal.oid,
                0,
                null,
                null, null,
                bannerId,
                props);
    }

    private void initViews() {
        initTopViews();
        initModelViews();
        initOptionViews();
        // initRecommendViews passes imageLoader to the adapters. imageLoader is assigned in
        // onCreate before initViews.
        initRecommendViews();
        initSpecViews();
        initReviewViews();
    }

    private void initTopViews() {
        setTitle(getString(R.string.open_compare_sub_title));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme);
        scrollView = findViewById(R.id.scrollView);
        // The pull gesture reloads both halves from the first option page.
        refreshLayout.setOnRefreshListener(() -> refresh(true));
        loadingLayout = findViewById(R.id.loadingLayout);
        progressView = findViewById(R.id.progressView);


        likeLayout = findViewById(R.id.likeLayout);
        likeCountText = findViewById(R.id.likeCountText);


        infoLayout = findViewById(R.id.infoLayout);
        infoLayout.setOnClickListener(v -> {
            showInfoDialog();
        });
    }


    private void initModelViews() {
        mRlModelInfo = findViewById(R.id.rlModelInfo);

        modelClickLayout = findViewById(R.id.modelClickLayout);
        // Tapping the model header opens the cheapest deal, if there is one.
        modelClickLayout.setOnClickListener(v -> {
            if (lowestDeal != null) {
                requestWebViewSchema(lowestDeal);
            }
        });
        modelImage = findViewById(R.id.modelImage);
        modelTextLayout = findViewById(R.id.modelTextLayout);
        modelName = findViewById(R.id.modelName);
        priceLayout = findViewById(R.id.priceLayout);
        pricePreText = findViewById(R.id.pricePreText);
        lowerPrice = findViewById(R.id.lowerPrice);
        lowerPriceLabel = findViewById(R.id.lowerPriceLabel);
        registDate = findViewById(R.id.registDate);
        specLayout = findViewById(R.id.specLayout);
        specContainer = findViewById(R.id.specContainer);
        specDetailLayout = findViewById(R.id.specDetailLayout);
        // With no spec detail groups a tap shows the tip as a dialog; otherwise the spec screen
        // opens with the title, the groups and the tip.
        specLayout.setOnClickListener(v -> {
            if (specDetailList == null) {
                showSpecDescriptionDialog();
            } else {
                Intent intent = new Intent(this, ComparePriceModelSpecActivity.class);
                intent.putExtra(KeyNames.COMPARE_PRICE_SPEC_TITLE, specTitle);
                intent.putExtra(KeyNames.COMPARE_PRICE_SPEC_DETAIL_LIST, specDetailList);
                intent.putExtra(KeyNames.COMPARE_PRICE_SPEC_TIP, tip);
                startActivity(intent);
            }
        });

        // Example: display 1080px, container paddings 48 and 48, image width 300, text paddings 24
        // and 24 gives 1080 - 444 = 636px. The sum relies on the image having a fixed pixel width
        // in its layout params.
        modelTextWidth = CommonUtil.getDisplayWidth(this) - (mRlModelInfo.getPaddingLeft() + mRlModelInfo.getPaddingRight() + (modelImage.getLayoutParams().width) + modelTextLayout.getPaddingLeft() + modelTextLayout.getPaddingRight());
    }


    private void initOptionViews() {
        mRlOptionWithDealSummary = findViewById(R.id.rlOptionWithDealSummary);
        optionHeaderText = findViewById(R.id.optionHeaderText);
        dealCountText = findViewById(R.id.dealCountText);
        deliveryFeeLayout = findViewById(R.id.deliveryFeeLayout);
        deliveryFeeLabel = findViewById(R.id.deliveryFeeLabel);
        deliveryFeeSwitch = findViewById(R.id.deliveryFeeSwitch);
        deliveryFeeSwitch.setOnCheckedChangeListener(this);
        cardDiscountSwitch = findViewById(R.id.cardDiscountSwitch);
        cardDiscountSwitch.setOnCheckedChangeListener(this);
        optionLayout = findViewById(R.id.optionLayout);
        mRecyclerOptions = findViewById(R.id.recyclerOptions);
        mRecyclerOptions.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        optionAdapter = new OptionListAdapter(this);
        mRecyclerOptions.setAdapter(optionAdapter);

        dealItemContainer = findViewById(R.id.dealItemContainer);
        dealItemViews = new ArrayList<>();
        // Only ViewGroup children become deal rows; any plain views in the container are skipped.
        for (int i = 0; i < dealItemContainer.getChildCount(); i++) {
            if (dealItemContainer.getChildAt(i) instanceof ViewGroup) {
                dealItemViews.add(new DealItemView(this, dealItemContainer.getChildAt(i)));
            }
        }

        showAllLayout = findViewById(R.id.showAllLayout);
        showAllLayout.setOnClickListener(v -> {
            // While the delivery switch is hidden, show-all opens the cheapest deal directly;
            // otherwise the full price list opens with the loaded deals, both switch states and
            // the current show-all label.
            if (deliveryFeeSwitch.getVisibility() == View.GONE) {
                if (lowestDeal != null) {
                    requestWebViewSchema(lowestDeal);
                }
            } else {
                Intent intent = new Intent(this, ComparePricePriceListActivity.class);
                intent.putExtra(KeyNames.COMPARE_PRICE_PRICE_DEAL_LIST, dealList);
                intent.putExtra(KeyNames.COMPARE_PRICE_PRICE_INCLUDE_DELIVERY, includeDeliveryFeeYN);
                intent.putExtra(KeyNames.COMPARE_PRICE_PRICE_INCLUDE_CARD_DISCOUNT, includeCardDiscountYN);
                intent.putExtra(KeyNames.COMPARE_PRICE_PRICE_SHOW_ALL_TEXT, showAllText.getText().toString());
                startActivity(intent);
            }

        });
        // Assigned after the listener is set; the listener reads it only on a click, and by then
        // it is set.
        showAllText = findViewById(R.id.showAllText);
    }


    /**
     * Finds the review score and count views of the top area, not spec views.
     */
    private void initSpecViews() {
        reviewLayout = findViewById(R.id.reviewLayout);
        reviewScoreText = findViewById(R.id.reviewScoreText);
        reviewCountText = findViewById(R.id.reviewCountText);
    }

    private void initRecommendViews() {
        mRlRecommendDealList = findViewById(R.id.rlRecommendDealList);
        sameBrandLayout = findViewById(R.id.sameBrandLayout);
        brandDealTitle = findViewById(R.id.brandDealTitle);
        otherBrandLayout = findViewById(R.id.otherBrandLayout);
        otherBrandTitle = findViewById(R.id.otherBrandTitle);
        otherBrandList = findViewById(R.id.otherBrandList);
        sameBrandList = findViewById(R.id.sameBrandList);
        sameCateLayout = findViewById(R.id.sameCateLayout);
        sameCateTitle = findViewById(R.id.sameCateTitle);
        sameCateList = findViewById(R.id.sameCateList);

        sameBrandList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Each recommendation list gets its own adapter and its own click code string.
        sameBrandAdapter = new RecommendDealAdapter(this, imageLoader, "207008");
        sameBrandList.setAdapter(sameBrandAdapter);
        otherBrandList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        otherBrandAdapter = new RecommendDealAdapter(this, imageLoader, "207009");
        otherBrandList.setAdapter(otherBrandAdapter);
        sameCateList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        sameCateAdapter = new RecommendDealAdapter(this, imageLoader, "207010");
        sameCateList.setAdapter(sameCateAdapter);
    }

    private void initReviewViews() {
        reviewSummaryLayout = findViewById(R.id.reviewSummaryLayout);
        reviewSummaryCount = findViewById(R.id.reviewSummaryCount);
        reviewScoreValue = findViewById(R.id.reviewScoreValue);
        reviewStarView = findViewById(R.id.reviewStarView);
        // Stars start from a zero score until a group response sets the average.
        reviewStarView.initStarLayout(0);
        reviewList = findViewById(R.id.reviewList);
        reviewList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ReviewAdapter adapter = new ReviewAdapter(this, new ReviewAdapter.PreSpreadListener() {
            @Override
            public void initPreSpread(int position) {

            }

            // Keeps one review expanded: moving to a new position redraws the old row and the new
            // one, so going from 2 to 5 notifies rows 2 and 5, while the same position again
            // changes nothing.
            @Override
            public void spread(int position) {
                if (reviewPreSpreadPosition != position) {
                    int prePos = reviewPreSpreadPosition;
                    reviewPreSpreadPosition = position;
                    if (prePos >= 0) {
                        reviewList.getAdapter().notifyItemChanged(prePos);
                    }
                    if (reviewPreSpreadPosition >= 0) {
                        reviewList.getAdapter().notifyItemChanged(reviewPreSpreadPosition);
                    }
                }
            }
        });
        reviewList.setAdapter(adapter);
        reviewDivider = findViewById(R.id.reviewDivider);
        reviewMoreLayout = findViewById(R.id.reviewMoreLayout);
        reviewMoreLayout.setOnClickListener(v -> openReviews());
        reviewMoreCount = findViewById(R.id.reviewMoreCount);
    }

    private void readIntent() {
        // did and oid must both be non-empty; otherwise a message shows and finish() is called.
        mDid = getIntent().getStringExtra("did");
        mOid = getIntent().getStringExtra("oid");
        mCid = getIntent().getStringExtra("cid");
        aid = getIntent().getStringExtra("aid");

        brandKey = getIntent().getStringExtra("brand_key");
        deliveryTypeCode = getIntent().getStringExtra("delivery_type_code");

        keyword = getIntent().getStringExtra("keyword");
        billScid = getIntent().getStringExtra("bill_scid");
        bannerId = getIntent().getStringExtra("banner_id");
        // An explicit is_search_result extra wins; without it the flag is true only when
        // mRequestActivity names SearchResultActivity.
        if (getIntent().hasExtra("is_search_result")) {
            isSearchResult = getIntent().getBooleanExtra("is_search_result", false);
        } else {
            isSearchResult = !TextUtils.isEmpty(mRequestActivity) && (SearchResultActivity.class.getName().equals(mRequestActivity));
        }

        if (TextUtils.isEmpty(mOid) || TextUtils.isEmpty(mDid)) {
            MessageUtil.show(this, "옵션이 없습니다", 0);
            finish();
        }
    }

    /**
     * Binds only responses with code 200; a null response or any other code leaves the current
     * views untouched.
     */
    private void bindModel(ComparePriceModel comparePriceModel) {
        if (comparePriceModel != null) {
            String code = comparePriceModel.code;
            if ("200".equals(code)) {
                if (comparePriceModel.model_info != null) {
                    mRlModelInfo.setVisibility(View.VISIBLE);
                    modelName.setText(CommonUtil.breakText(modelName.getPaint(), comparePriceModel.model_info.deal_name, modelTextWidth));
                    CommonUtil.loadImage(imageLoader, comparePriceModel.model_info.img_url, R.drawable.default_img_square_small, R.drawable.no_img_square, R.color.no_img_bg, modelImage);
                    pricePreText.setVisibility(TextUtils.isEmpty(comparePriceModel.model_info.price_pre_text) ? View.GONE : View.VISIBLE);
                    pricePreText.setText(comparePriceModel.model_info.price_pre_text);
                    // The price block hides only when both the prefix text and the lower price are
                    // empty; each of them also hides on its own when it is empty.
                    priceLayout.setVisibility(TextUtils.isEmpty(comparePriceModel.model_info.price_pre_text) && TextUtils.isEmpty(comparePriceModel.model_info.lower_price)
                            ? View.GONE : View.VISIBLE);
                    lowerPrice.setVisibility(TextUtils.isEmpty(comparePriceModel.model_info.lower_price) ? View.GONE : View.VISIBLE);
                    lowerPrice.setText(comparePriceModel.model_info.lower_price);
                    lowerPriceLabel.setVisibility(TextUtils.isEmpty(comparePriceModel.model_info.lower_price) ? View.GONE : View.VISIBLE);
                    registDate.setText(comparePriceModel.model_info.regist_date);

                    specTitle = comparePriceModel.model_info.spec_title;
                    tip = comparePriceModel.model_info.tip;
                    // The spec summary shows only with more than one entry. Each row of
                    // specContainer shows the entry at its own index when that entry exists and is
                    // non-empty, so three entries and four rows leave the fourth row hidden.
                    if (comparePriceModel.model_info.spec_summary != null && comparePriceModel.model_info.spec_summary.size() > 1) {
                        specLayout.setVisibility(View.VISIBLE);

                        for (int i = 0; i < specContainer.getChildCount(); i++) {
                            ViewGroup child = (ViewGroup) specContainer.getChildAt(i);
                            if (comparePriceModel.model_info.spec_summary.size() > i && !TextUtils.isEmpty(comparePriceModel.model_info.spec_summary.get(i))) {
                                child.setVisibility(View.VISIBLE);
                                TextView descText = (TextView) child.getChildAt(0);
                                descText.setText(comparePriceModel.model_info.spec_summary.get(i));
                            } else {
                                child.setVisibility(View.GONE);
                            }
                        }
                        // Detail groups also need more than one entry; otherwise specDetailList
                        // becomes null and a spec tap shows the tip dialog.
                        if (comparePriceModel.model_info.spec_detail != null && comparePriceModel.model_info.spec_detail.size() > 1) {
                            specDetailList = comparePriceModel.model_info.spec_detail;
                            specDetailLayout.setVisibility(View.VISIBLE);
                        } else {
                            specDetailList = null;
                            specDetailLayout.setVisibility(View.GONE);
                        }
                    } else {
                        specDetailList = null;
                        specLayout.setVisibility(View.GONE);
                    }
                } else {
                    mRlModelInfo.setVisibility(View.GONE);
                }
                // The first deal becomes lowestDeal, and every deal row is bound, with null for
                // rows past the end of the list.
                dealList = comparePriceModel.deal_list;
                if (dealList != null && dealList.size() > 0) {
                    lowestDeal = dealList.get(0);
                    mRlOptionWithDealSummary.setVisibility(View.VISIBLE);
                    dealItemContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dealItemViews.size(); i++) {
                        DealInfo deal = dealList != null && dealList.size() > i ? dealList.get(i) : null;
                        if (i == 0) {
                            // 최저가 기준 (배송비 포함된경우는 최저가 포함 배송가)
                            mOptionLowestPrice = includeDeliveryFeeYN && !TextUtils.isEmpty(deal.delivery_price_sum) ? deal.delivery_price_sum : deal.nm_price;
                        }
                        dealItemViews.get(i).onBindView(deal, i);
                        // The bottom line is hidden on the row of the last deal or on the last row
                        // view. Five rows and three deals hide it on row 2; five rows and eight
                        // deals hide it on row 4.
                        if ((dealList != null && dealList.size() - 1 == i) || dealItemViews.size() - 1 == i) {
                            dealItemViews.get(i).setBottomLineVisibility(View.GONE);
                        }
                    }
                } else {
                    lowestDeal = null;
                    dealItemContainer.setVisibility(View.GONE);
                    // With no deals, the whole option-and-deal block hides only when the option
                    // row is hidden too.
                    if (optionLayout.getVisibility() == View.GONE) {
                        mRlOptionWithDealSummary.setVisibility(View.GONE);
                    }
                }

                // A missing show_all_yn counts as Y. The label falls back from show_all_text to
                // the deal count with a suffix, and then to a plain label.
                if (TextUtils.isEmpty(comparePriceModel.show_all_yn) || "Y".equals(comparePriceModel.show_all_yn)) {
                    showAllLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(comparePriceModel.show_all_text)) {
                        showAllText.setText(comparePriceModel.show_all_text);
                    } else {
                        if (!TextUtils.isEmpty(comparePriceModel.deal_cnt)) {
                            showAllText.setText(comparePriceModel.deal_cnt + "건 모두 보기");
                        } else {
                            showAllText.setText("모두 보기");
                        }
                    }
                } else {
                    showAllLayout.setVisibility(View.GONE);
                }
                // An empty deal_cnt keeps the previous count text.
                if (!TextUtils.isEmpty(comparePriceModel.deal_cnt)) {
                    dealCountText.setText(comparePriceModel.deal_cnt);
                }

                // Visibility is set again from the deal list alone, so the row shows whenever
                // there is at least one deal, whatever show_all_yn said.
                showAllLayout.setVisibility(dealList != null && dealList.size() > 0 ? View.VISIBLE : View.GONE);

                if (comparePriceModel.model_info != null) {

                    // Here the count shows as a plain number and hides at zero, without
                    // getLikeUnitText; the highlight follows JjimUtil.
                    boolean isJjim = JjimUtil.isContainsJjimDid(mDid);
                    likeCount = comparePriceModel.model_info.like_count;
                    likeLayout.setSelected(isJjim);
                    likeCountText.setText(likeCount + "");
                    likeCountText.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);

                } else {
                    likeCount = 0;
                }


                // The listener is set again on each bind: a highlighted layout removes the like, a
                // plain one adds it, and when isParamCheck fails the login dialog shows.
                likeLayout.setOnClickListener(v -> {
                    if (JjimUtil.isParamCheck(mDid)) {
                        if (likeLayout.isSelected()) {
                            requestInterestDelete(mDid);
                        } else {
                            requestInterestAdd(mDid);
                        }
                    } else {
                        showLoginDialog();
                    }
                });
            }
        }
    }

    /**
     * Binds only responses with code 200. Page 0 rebinds the options and the recommendations;
     * later pages only append options.
     */
    private void bindModelGroup(ComparePriceModelGroup modelGroup) {
        if (modelGroup != null) {
            String code = modelGroup.code;
            if ("200".equals(code)) {
                if (groupPageStart == 0) {
                    if (firstLoad) {
                        firstLoad = false;

                        // The switch is set with its listener detached, so no click is tracked and
                        // no toast shows; a value that differs reloads the model, since the
                        // running model request used the old value.
                        if (!TextUtils.isEmpty(modelGroup.delivery_free_yn)) {
                            boolean serverDeliveryFeeYN = "Y".equals(modelGroup.delivery_free_yn);
                            // The listener is detached while the switch is set, so no click is
                            // tracked and no toast shows. A changed value reloads the model, which
                            // was requested with the old one.
                            deliveryFeeSwitch.setOnCheckedChangeListener(null);
                            deliveryFeeSwitch.setChecked(serverDeliveryFeeYN);
                            deliveryFeeSwitch.setOnCheckedChangeListener(this);
                            deliveryFeeLabel.setSelected(deliveryFeeSwitch.isChecked());
                            if (serverDeliveryFeeYN != includeDeliveryFeeYN) {
                                includeDeliveryFeeYN = serverDeliveryFeeYN;
                                reqModel(false);
                            }
                        }

                        if (!TextUtils.isEmpty(modelGroup.delivery_free_view_yn)) {
                            includeDeliveryFeeViewYN = "Y".equals(modelGroup.delivery_free_view_yn);
                        }
                        deliveryFeeLayout.setVisibility(includeDeliveryFeeViewYN ? View.VISIBLE : View.GONE);

                        // The review header and summary show only with at least one review; the
                        // average is rounded by CommonUtil.getDoubleRoundsNumber.
                        if (modelGroup.review_sum_info != null && modelGroup.review_sum_info.review_cnt > 0) {
                            // top 영역
                            String reviewCountString = formatCount(modelGroup.review_sum_info.review_cnt);
                            reviewLayout.setVisibility(View.VISIBLE);
                            reviewScoreText.setText(String.valueOf(CommonUtil.getDoubleRoundsNumber(modelGroup.review_sum_info.review_score_avg)));
                            reviewCountText.setText(String.format(getString(R.string.review_count), reviewCountString));

                            // review 영역
                            reviewSummaryLayout.setVisibility(View.VISIBLE);
                            reviewSummaryCount.setText(reviewCountString);
                            // The same rounded average feeds both the star view and the number
                            // beside it.
                            float score = (float) CommonUtil.getDoubleRoundsNumber(modelGroup.review_sum_info.review_score_avg);
                            reviewStarView.setScore(score);
                            reviewScoreValue.setText(String.valueOf(score));

                            // The more-reviews row and its divider show only at four or more
                            // reviews.
                            if (modelGroup.review_sum_info.review_cnt >= 4) {
                                reviewMoreLayout.setVisibility(View.VISIBLE);
                                reviewDivider.setVisibility(View.VISIBLE);
                                reviewMoreCount.setText(reviewCountString);
                            } else {
                                reviewMoreLayout.setVisibility(View.GONE);
                                reviewDivider.setVisibility(View.GONE);
                            }
                            ((ReviewAdapter) reviewList.getAdapter()).setItems(modelGroup.review_list, true);
                        } else {
                            reviewSummaryLayout.setVisibility(View.GONE);
                            reviewLayout.setVisibility(View.GONE);
                        }
                    }
                    bindOptions(modelGroup.option_list);
                    // The recommendation block shows when any of the three lists has items; each
                    // bind method then hides its own empty list.
                    if (modelGroup.same_brand_deal_list != null && modelGroup.same_brand_deal_list.size() > 0 ||
                            modelGroup.other_brand_deal_list != null && modelGroup.other_brand_deal_list.size() > 0 ||
                            modelGroup.same_cate_deal_list != null && modelGroup.same_cate_deal_list.size() > 0) {
                        mRlRecommendDealList.setVisibility(View.VISIBLE);
                        bindSameBrandDeals(modelGroup.same_brand_deal_list_title, modelGroup.same_brand_deal_list);
                        bindOtherBrandDeals(modelGroup.other_brand_deal_list_title, modelGroup.other_brand_deal_list);
                        bindSameCateDeals(modelGroup.same_cate_deal_list_title, modelGroup.same_cate_deal_list);
                    } else {
                        mRlRecommendDealList.setVisibility(View.GONE);
                    }
                } else {
                    appendOptions(modelGroup.option_list);
                }
                // A page of fewer than 30 options ends paging, while a null list does not.
                // groupPageStart then advances by 30, for example from 0 to 30 after the first
                // page.
                if (modelGroup.option_list != null && modelGroup.option_list.size() < Integer.parseInt("30")) {
                    noMoreOptions = true;
                }
                groupPageStart += Integer.parseInt("30");
            }
        }
    }

    /**
     * Falls back to the plain number if formatting throws.
     */
    private String formatCount(int count) {
        String str;
        try {
            str = decimalFormat.format(count);
        } catch (Exception e) {
            str = String.valueOf(count);
        }
        return str;
    }

    private void showInfoDialog() {
        CommonDialog infoDialog = new CommonDialog(NewComparePriceDetailActivity.this);
        // Bolds the two given substrings inside the message.
        infoDialog.setTextMessage(CommonUtil.getTextBoldPartial("비교 정보 기준 안내\n \n비교 오픈 기간 및 이벤트별 비교 범위는 이벤트 정보에서 확인해주세요.", "오픈 기간", "범위는"));
        infoDialog.setCancelButtonTitle("취소");
        infoDialog.setOkButtonTitle("확인");
        infoDialog.setOnYesBtnClickListener(v -> {
            infoDialog.dismiss();
        });
        infoDialog.show();
    }

    private void showSpecDescriptionDialog() {
        CommonDialog specDescriptionDialog = new CommonDialog(NewComparePriceDetailActivity.this);
        // The dialog shows the model's tip text.
        specDescriptionDialog.setTextMessage(tip);
        specDescriptionDialog.setCancelButtonTitle("취소");
        specDescriptionDialog.setOkButtonTitle("확인");
        specDescriptionDialog.setOnYesBtnClickListener(v -> {
            specDescriptionDialog.dismiss();
        });
        specDescriptionDialog.show();
    }

    /**
     * An empty title keeps the previous heading. New items scroll the list back to its start, and
     * the section hides when the adapter is empty.
     */
    private void bindSameBrandDeals(String title, ArrayList<ComparePriceModelGroup.ComparePriceRecommendDeal> list) {
        if (!TextUtils.isEmpty(title)) {
            brandDealTitle.setText(title);
        }

        sameBrandAdapter.setItems(list);
        if (sameBrandAdapter.getItemCount() > 0) {
            sameBrandList.scrollToPosition(0);
            sameBrandLayout.setVisibility(View.VISIBLE);
        } else {
            sameBrandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works the same way as bindSameBrandDeals, for the other-brand list.
     */
    private void bindOtherBrandDeals(String title, ArrayList<ComparePriceModelGroup.ComparePriceRecommendDeal> list) {
        if (!TextUtils.isEmpty(title)) {
            otherBrandTitle.setText(title);
        }

        otherBrandAdapter.setItems(list);
        if (otherBrandAdapter.getItemCount() > 0) {
            otherBrandList.scrollToPosition(0);
            otherBrandLayout.setVisibility(View.VISIBLE);
        } else {
            otherBrandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works the same way as bindSameBrandDeals, for the same-category list.
     */
    private void bindSameCateDeals(String title, ArrayList<ComparePriceModelGroup.ComparePriceRecommendDeal> list) {
        if (!TextUtils.isEmpty(title)) {
            sameCateTitle.setText(title);
        }

        sameCateAdapter.setItems(list);
        if (sameCateAdapter.getItemCount() > 0) {
            sameCateList.scrollToPosition(0);
            sameCateLayout.setVisibility(View.VISIBLE);
        } else {
            sameCateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the list as optionList even when it is null, so later appends and onActivityResult
     * work on it. An empty list hides the option row, and hides the whole block too when the deal
     * rows are hidden as well.
     */
    private void bindOptions(ArrayList<Option> list) {
        optionList = list;
        if (optionList != null && optionList.size() > 0) {
            optionAdapter.setItemsWithScroll(mRecyclerOptions, optionList);
            mRlOptionWithDealSummary.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
        } else {
            optionLayout.setVisibility(View.GONE);
            if (dealItemContainer.getVisibility() == View.GONE) {
                mRlOptionWithDealSummary.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a later page in place and refreshes the adapter; nothing happens when there is no
     * current list or the page is empty.
     */
    private void appendOptions(ArrayList<Option> list) {
        if (!(optionList == null || list == null || list.size() <= 0)) {
            optionList.addAll(list);
            if (optionAdapter != null) {
                optionAdapter.notifyDataSetChanged();
            }
        }
    }
}
