/*
 * Renders one product deal as a card. A subclass supplies the layout resource, the constructors
 * inflate it and look up each child view, and setDeal fills text, images, visibility, padding and
 * layout sizes from a ProductDeal. Clicks and like toggles go to a DealAdapter when one is set,
 * otherwise to a DealActionListener, and nothing happens if neither is set. Callers must set
 * mBreakWidth and mTagBreakWidth before setDeal, because title breaking, tag fitting, shop name
 * trimming and the card price check all measure text against them. Within setDeal, later steps
 * read the text and visibility chosen by earlier ones, so the order of its sections matters.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.SearchResultActivity;
import com.CalsaRen.adapter.GetCouponBasketAdapter;
import com.CalsaRen.base.DealAdapter;
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.bean.ProductField;
import com.CalsaRen.data.PriceText;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.JjimUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class NewDealView extends RelativeLayout {
    // --------------------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------------------

    public ImageView mIvDealType;

    public ImageView mIvProduct;//딜 이미지
    public RelativeLayout mRlDescription;
    public RelativeLayout mRlDealInfo;
    public RelativeLayout mRlProductFiedl;
    public View mVCenterLine1;
    public View mVCenterLine2;

    public RelativeLayout mRlDescriptionTop;
    public View mVDealCoupon;

    public TextView mCardPrice; // 카드가
    public TextView mTvBuyCount;//구매 몇명이 샀나
    public TextView mTvReviewCount;//리뷰 몇명이 했나.
    public RelativeLayout mRlRating; // 별점
    public ImageView mIvRating;
    public TextView mTvRating; // 별점 수
    public RelativeLayout mRlLike; // 찜 버튼 컨테이너
    public TextView mTvLikeCount; // 찜 숫자
    public RelativeLayout mRlLikeInfo; // 하트, 찜하기 숫자 컨테이너

    public RelativeLayout mRlDescriptionBottom;
    public RelativeLayout mRlPayInfo;
    public ImageView mIvPayLogo;//결제수단 로고
    public TextView mTvDescription;// 설명 (무료배송 등)
    public LinearLayout mLlTag;//태그
    /**
     * Holds the three tag TextViews in layout order, filled by initViews. The tag loops in setDeal
     * walk this list by index, so view i shows spec or hashtag entry i.
     */
    public ArrayList<TextView> mTvTags;
    public RelativeLayout mRlDemoInfo;
    public RelativeLayout mRlShopInfo;
    public TextView mTvShopName;
    public ImageView mIvLike;// 하트 아이콘

    public RelativeLayout mRlPrice;

    public RelativeLayout mRlBuyInfo;

    public SpannableTextView mTvProductSellerDiscount;

    public TextView mTvDemoText;

    public SpannablePriceTextView mTvProductPrice;

    public DealActionListener mListener;
    public ImageView mIvProductIcon;

    public TextView mTvTitle;// 딜 제목.
    /**
     * When set, this takes precedence over mListener in openDeal, the like requests and price
     * comparison.
     */
    DealAdapter adapter;

    /**
     * Set to true by setAdapter, setOnDealClickListener and setDeal; within this class only
     * setDeal reads it, and only to decide whether to set it.
     */
    public boolean isInflate;

    private ImageLoader imageLoader;

    /**
     * Bottom margin in dp for the pay info row on viewType 301 cards; setDeal uses 3 dp instead
     * when the buy info row is hidden.
     */
    public float payInfoBottomMargin = 6f;

    /**
     * Groups thousands for the seller count, so a compare_price_count of "12345" is shown as
     * "12,345".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#,###");

    /**
     * Pixel width budget for title line breaking, shop name trimming and the card price fit test.
     * It stays 0 until a caller assigns it, because nothing in this class computes it.
     */
    public int mBreakWidth;

    /**
     * Pixel width budget for the tag row. setDeal takes 67 dp off it when the coupon view or
     * product icon is shown, and a tag is shown only while the running total of tag widths fits.
     */
    public int mTagBreakWidth;
    // --------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------

    public NewDealView(Context context) {
        // Each constructor calls initViews from its body. This class's field initializers have
        // already run at that point, but subclass fields are not set yet, so getInflateResource
        // must not depend on subclass instance state.
        super(context);
        initViews();
    }
    public NewDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public NewDealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // --------------------------------------------------------------------------------
    // Assistants (abstract, interface method)
    // --------------------------------------------------------------------------------

    protected abstract int getInflateResource();

    // --------------------------------------------------------------------------------
    // UI Methods
    // --------------------------------------------------------------------------------

    protected void initViews() {
        // Inflates the subclass layout with this view as parent, so each findViewById below
        // searches that tree. An id missing from a given layout yields null, which is why later
        // code null-checks several of these views.
        inflate(getContext(), getInflateResource(), this);

        // The list is created once and cleared before it is refilled, so another call to initViews
        // does not leave earlier tag views ahead of the new three.
        if (mTvTags == null) {
            mTvTags = new ArrayList<>();
        }
        mTvTags.clear();

        // top box
        mRlDealInfo = findViewById(R.id.rl_content);
        mRlDescription = findViewById(R.id.rl_description);

        mIvProduct = findViewById(R.id.imgProduct);//딜 상품 이미지

        mRlDemoInfo = findViewById(R.id.rl_demo_info);
        mTvDemoText = findViewById(R.id.tv_demo_text);

        mVDealCoupon = findViewById(R.id.v_deal_coupon);

        mRlDescriptionTop = findViewById(R.id.rl_description_top);
        mTvTitle = findViewById(R.id.tv_title);//딜이름
        mRlPrice = findViewById(R.id.rl_price);
        mTvProductSellerDiscount = findViewById(R.id.tv_product_seller_discount);//셀러 할인
        mTvProductPrice = findViewById(R.id.tv_product_price);//가격
        mCardPrice = findViewById(R.id.tv_card_price);//카드가격

        // bottom box
        mRlDescriptionBottom = findViewById(R.id.rl_description_bottom);
        mRlPayInfo = findViewById(R.id.rlPayInfo);
        mIvPayLogo = findViewById(R.id.ivPayLogo);
        mTvDescription = findViewById(R.id.tv_description);

        mRlBuyInfo = findViewById(R.id.rl_buy_info);
        mTvBuyCount = findViewById(R.id.tv_buy_count);
        mTvReviewCount = findViewById(R.id.tv_review_count);

        mVCenterLine1 = findViewById(R.id.v_center_line_1);
        mVCenterLine2 = findViewById(R.id.v_center_line_2);


        mRlRating = findViewById(R.id.rl_rating);
        mIvRating = findViewById(R.id.iv_rating);
        mTvRating = findViewById(R.id.tv_rating);

        mRlShopInfo = findViewById(R.id.rlProductInfo);
        mIvDealType = findViewById(R.id.ivHotDealText);
        mTvShopName = findViewById(R.id.tv_shop_name);

        // 좋아요 아이콘 ----------------
        mRlLikeInfo = findViewById(R.id.rlProductLike);//하트부분 감싸고있는 친구
        mRlLike = findViewById(R.id.btnLike); // 좋아요 누르는 버튼 - 커서 누르는 부분이 큼
        mIvLike = findViewById(R.id.ivLike);//좋아요 버튼
        mTvLikeCount = findViewById(R.id.tv_like_count);//좋아요 몇개인지

        mRlProductFiedl = findViewById(R.id.rl_product_field);
        mIvProductIcon = findViewById(R.id.iv_product_icon);
        mLlTag = findViewById(R.id.ll_tag);
        // The order of these three adds fixes which tag position each view shows; the loops in
        // setDeal rely on index 0, 1 and 2 matching this order.
        mTvTags.add((TextView)findViewById(R.id.tv_tag_01));
        mTvTags.add((TextView)findViewById(R.id.tv_tag_02));
        mTvTags.add((TextView)findViewById(R.id.tv_tag_03));


    }

    protected void markInflated() {
        isInflate = true;
    }

    /**
     * Passes no_img_product, noimage_product and the white color as the default, error and
     * empty-uri resources, all for mIvProduct.
     */
    protected void loadProductImage(String url) {
        loadImage(url, R.drawable.no_img_product, R.drawable.noimage_product, R.color.white);
    }

    /**
     * Always targets mIvProduct and uses whatever loader setImageLoader last stored, which is null
     * until that setter is called.
     */
    protected void loadImage(String url, int defaultRes, int errorRes, int emptyUriRes) {
        CommonUtil.loadImage(imageLoader, url, defaultRes, errorRes, emptyUriRes, mIvProduct);
    }

    /**
     * Treats a missing view as not shown, so the product field row check works for layouts that
     * lack the icon, the tag row or the coupon view.
     */
    private boolean isViewShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
    // --------------------------------------------------------------------------------
    // Bind Methods
    // --------------------------------------------------------------------------------

    public void setAdapter(DealAdapter adpater) {
        // Once an adapter is set, it receives every action that openDeal, the like requests and
        // comparePrice2 dispatch, even if a listener is also set.
        this.adapter = adpater;
        markInflated();
    }

    public void setOnDealClickListener(DealActionListener listener) {
        this.mListener = listener;
        markInflated();
    }

    /**
     * Binds one deal into the card. A null deal returns right after the inflate mark, which leaves
     * the previous content and listeners in place. Most sections set both the shown and the hidden
     * case, so a reused card is overwritten rather than built up.
     */
    public void setDeal(final ProductDeal deal) {
        if (!isInflate) {
            markInflated();
        }
        if (deal == null) {
            return;
        }
        // -- Click

        setOnClickListener(new OnClickListener() {// 뷰 자체 클릭 리스너

            @Override
            public void onClick(View view) {
                openDeal(deal);
            }

        });
        // Product info deals are those whose field_2 type is "12". This flag switches between buy
        // count and review count, between spec tags and hashtags, and between opening the deal and
        // comparing prices on tap.
        boolean isProductInfo = deal.field_2 != null && "12".equals(deal.field_2.type) ? true : false;
        // --------------------------------------------------------------------------------
        // Basic
        // --------------------------------------------------------------------------------

        loadProductImage(deal.img_url);//이미지

        // The demo banner needs both a text and a color. Any "#" is stripped and one is prepended,
        // so "ff0000" and "#ff0000" both parse as "#ff0000". A parse exception is caught and hides
        // the banner.
        if (!TextUtils.isEmpty(deal.deal_text) && !TextUtils.isEmpty(deal.demo_color)) {
            mRlDemoInfo.setVisibility(View.VISIBLE);
            mTvDemoText.setText(deal.deal_text);
            try {
                if (!TextUtils.isEmpty(deal.demo_color) && CommonUtil.isParseColorAvailable(deal.demo_color)) {
                    mRlDemoInfo.setBackgroundColor(Color.parseColor("#" + deal.demo_color.replace("#","")));
                }
            } catch (Exception e) {
                mRlDemoInfo.setVisibility(View.GONE);
            }
        } else {
            mRlDemoInfo.setVisibility(View.GONE);
        }
        // Breaks the title to fit mBreakWidth. The result is kept because the height rule for
        // viewTypes 300 and 3 checks it for a newline to detect a two-line title.
        String breakText = CommonUtil.breakText(mTvTitle.getPaint(), deal.deal_name,
                mBreakWidth, true);//딜 이름
        mTvTitle.setText(breakText);

        // --------------------------------------------------------------------------------
        // Pay Logo
        // --------------------------------------------------------------------------------
        if(mIvPayLogo != null) {
            // When getPayLogoImageResId returns -1 for the deal's simple pay list, there is no
            // logo and the view is hidden.
            if (CommonUtil.getPayLogoImageResId(deal.simple_pay_arr) != -1) {
                mIvPayLogo.setVisibility(View.VISIBLE);
                mIvPayLogo.setImageResource(CommonUtil.getPayLogoImageResId(deal.simple_pay_arr));
            } else {
                mIvPayLogo.setVisibility(View.GONE);
            }
        }
        // --------------------------------------------------------------------------------
        // Product Type
        // --------------------------------------------------------------------------------
        if 	(mTvBuyCount != null) {
            // Buy count appears only for non-product-info deals and review count only for product
            // info deals, so at most one of the two is visible for a given deal.
            if(!isProductInfo){
                if (deal.isBp()) {//구매자 있을 때
                    mTvBuyCount.setVisibility(View.VISIBLE);
                    mTvBuyCount.setText("구매 " + deal.bp);
                } else {//구매자 없을땐 아얘 까져요
                    mTvBuyCount.setVisibility(View.GONE);
                }
            }else{
                mTvBuyCount.setVisibility(View.GONE);
            }
        }

        if (mTvReviewCount != null) {
            if(isProductInfo){
                if(deal.isPointNum()) {
                    mTvReviewCount.setVisibility(View.VISIBLE);
                    mTvReviewCount.setText("리뷰 " + deal.point_num);
                }else{
                    mTvReviewCount.setVisibility(View.GONE);
                }
            }else{
                mTvReviewCount.setVisibility(View.GONE);
            }
        }

        // The rating does not depend on the product info flag: it is shown whenever isPoint is
        // true, formatted by getDoubleRounds.
        if (mRlRating != null) {
            if (deal.isPoint()) {
                mRlRating.setVisibility(View.VISIBLE);
                mTvRating.setText(CommonUtil.getDoubleRounds(deal.point));
            } else {
                mRlRating.setVisibility(View.GONE);
            }
        }

        if (mIvDealType != null) {
            if (deal.isHotClickDeal()) {
                mIvDealType.setVisibility(View.VISIBLE);
                // An empty listener is attached while the badge is visible, which makes the badge
                // clickable, so taps on it are handled by the badge and do not reach the card's
                // click listener.
                mIvDealType.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //NewDealView section에서는 핫클릭 딜 클릭시 동작없음
                    }
                });
            } else {
                mIvDealType.setVisibility(View.GONE);
                mIvDealType.setOnClickListener(null);
            }
        }

        // Because buy count and review count never show together, in practice the first divider
        // appears when the buy count and the rating are both visible. The second divider needs the
        // review count and the rating together.
        if (mTvBuyCount != null && mTvReviewCount != null) {
            boolean isDivision = mTvBuyCount.getVisibility() == View.VISIBLE && (mTvReviewCount.getVisibility() == View.VISIBLE || mRlRating.getVisibility()  == View.VISIBLE);
            mVCenterLine1.setVisibility(isDivision ? View.VISIBLE : View.GONE);
        }

        if (mTvReviewCount != null && mRlRating != null) {
            boolean isDivision = mTvReviewCount.getVisibility() == View.VISIBLE && mRlRating.getVisibility()  == View.VISIBLE;
            mVCenterLine2.setVisibility(isDivision ? View.VISIBLE : View.GONE);
        }
        // The tag width starts at the full mTagBreakWidth. It is reduced by 67 dp only when the
        // coupon view or the product icon takes room in the same row. For example, with
        // mTagBreakWidth 600 px and 67 dp coming out as 201 px, the tags get 399 px.
        int iconWidth = mTagBreakWidth;
        // The coupon case needs isDealCUseyn and a keyword_type of "7005", and it hides the
        // product icon. The coupon view was just made visible, so the check two lines down always
        // takes the reduced width.
        if (deal.isDealCUseyn() && "7005".equals(deal.keyword_type)) {
            mVDealCoupon.setVisibility(View.VISIBLE);
            if(mIvProductIcon != null){
                mIvProductIcon.setVisibility(View.GONE);
            }
            iconWidth = mVDealCoupon.getVisibility()  == View.VISIBLE ? mTagBreakWidth - CommonUtil.getDpToPixel(getContext(), 67) : mTagBreakWidth;
        } else {
            if (mIvProductIcon == null) {
                if(mVDealCoupon != null) {
                    mVDealCoupon.setVisibility(View.GONE);
                }
            } else {
                if(mVDealCoupon != null){
                    mVDealCoupon.setVisibility(View.GONE);
                }
                // Icons are chosen in the order popular, hot, like, so a deal flagged as both hot
                // and like shows the hot icon.
                if (deal.isPopuplarYn()) {
                    mIvProductIcon.setVisibility(View.VISIBLE);
                    mIvProductIcon.setImageResource(R.drawable.popular_prod);
                } else if (deal.isHotYn()) {
                    mIvProductIcon.setVisibility(View.VISIBLE);
                    mIvProductIcon.setImageResource(R.drawable.dealproduct_hot);
                } else if (deal.isLikeYn()) {
                    mIvProductIcon.setVisibility(View.VISIBLE);
                    mIvProductIcon.setImageResource(R.drawable.dealproduct_like);
                } else {
                    mIvProductIcon.setVisibility(View.GONE);
                }
                iconWidth = mIvProductIcon.getVisibility() == View.VISIBLE ? mTagBreakWidth - CommonUtil.getDpToPixel(getContext(), 67) : mTagBreakWidth;
            }
        }

        // --------------------------------------------------------------------------------
        // 무료배송
        // --------------------------------------------------------------------------------

        if (mTvDescription != null) {
            // A keyword_type of "7003" takes priority over free delivery. The description then
            // shows field_2.text, or is hidden if that text is missing, even when isFreeDelivery
            // is true.
            if ("7003".equals(deal.keyword_type)) {
                if (deal.field_2 != null && !TextUtils.isEmpty(deal.field_2.text)) {
                    mTvDescription.setVisibility(View.VISIBLE);
                    mTvDescription.setText(deal.field_2.text);
                } else {
                    mTvDescription.setVisibility(View.GONE);
                }
            } else if (deal.isFreeDelivery()) {
                mTvDescription.setVisibility(View.VISIBLE);
                mTvDescription.setText("무료배송");
            } else {
                mTvDescription.setVisibility(View.GONE);
            }
        }


        // --------------------------------------------------------------------------------
        // Price
        // --------------------------------------------------------------------------------
        float priceLeftMargin = 4f; //가격 왼쪽 여백, 셀러 할인이 없으면 0
        // The price's left gap starts at 4 dp. It drops to 0 when no discount is shown or when the
        // spannable group sid path is taken. The final value feeds both the price's left margin
        // and calculateSellerDiscountWidth.
        if (!TextUtils.isEmpty(deal.dc_msg)) {
            mTvProductSellerDiscount.setVisibility(View.VISIBLE);
            // dc_msg on deals whose group sid equals the compared string gets the spannable form
            // over the whole message, with 2 dp of bottom padding. Other dc_msg deals use
            // setMessage, with 4 dp for viewType 301 and 3.5 dp otherwise.
            if (!"bobaedream".equals(CommonUtil.getGroupSid(getContext(), deal.sid))) {
                mTvProductSellerDiscount.setMessage(deal.dc_msg);
                if(deal.viewType == 301) {
                    setSpannableTextViewBottomPadding(4f);
                } else {
                    setSpannableTextViewBottomPadding(3.5f);
                }
            } else {
                mTvProductSellerDiscount.setSpannableMessage(deal.dc_msg, 0, deal.dc_msg.length(), true);
                setSpannableTextViewBottomPadding(2f);
                priceLeftMargin = 0f;
            }
        } else if(!TextUtils.isEmpty(deal.dc_ratio)){
            mTvProductSellerDiscount.setVisibility(View.VISIBLE);
            mTvProductSellerDiscount.setComposeMessage(deal.dc_ratio);
            if(deal.viewType == 301) {
                setSpannableTextViewBottomPadding(1.5f);
            } else {
                setSpannableTextViewBottomPadding(2f);
            }
        }else {
            mTvProductSellerDiscount.setVisibility(View.GONE);
            priceLeftMargin = 0f;
        }


        // --------------------------------------------------------------------------------
        // 좋아요
        // --------------------------------------------------------------------------------
        if (!TextUtils.isEmpty(deal.did)) {
            // isFav comes from the locally stored jjim set, while like_count and like_status come
            // from the deal, and the count is adjusted by one to match the heart. For example,
            // like_count 5 with the did in the set and like_status 101 gives 6. like_count 1 with
            // the did not in the set and like_status 102 gives 0, which hides the number.
            boolean isFav = JjimUtil.isContainsJjimDid(deal.did);

            int count = deal.like_count;
            if (isFav && deal.like_status == 101) { // 찜
                count += 1;
            } else if (!isFav && deal.like_status == 102) { // 찜취소
                count -= 1;
            }

            // A count of 0 or less hides the number and stores "0" as its text.
            // getShopNameLayoutWidth then ignores that text because the view is gone.
            if (count > 0) {
                mTvLikeCount.setVisibility(View.VISIBLE);
                mTvLikeCount.setText(CommonUtil.getLikeUnitText(count));
            } else {
                mTvLikeCount.setVisibility(View.GONE);
                mTvLikeCount.setText("0");
            }
            mRlLikeInfo.setVisibility(View.VISIBLE);
            mIvLike.setSelected(isFav);

            // The handler checks the jjim set again at tap time instead of using the isFav
            // captured at bind time, so delete or add follows the current state. The eclick string
            // from getCountEclick is passed as the last argument.
            mRlLike.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isFav = JjimUtil.isContainsJjimDid(deal.did);
                    String eclick = CommonUtil.getCountEclick(getContext(), deal, deal.viewType);
                    if (isFav) {
                        requestInterestDelete2(v, mIvLike, deal.product_type, eclick);
                    } else {
                        requestInterestAdd2(v, mIvLike, deal.product_type, eclick);
                    }
                }

            });
        } else {
            // INVISIBLE keeps the heart area's space in the layout. getShopNameLayoutWidth
            // subtracts the heart width only when this container is VISIBLE.
            mRlLikeInfo.setVisibility(View.INVISIBLE);
            mTvLikeCount.setVisibility(View.GONE);
        }

        // Must run after the like section, because the shop name width subtracts the heart and
        // like count widths according to the visibility set just above.
        initShopNameLayout(deal);

        // --------------------------------------------------------------------------------
        // Tag
        // --------------------------------------------------------------------------------
        if (isProductInfo) { // 가격비교
            // Replaces the open-deal listener set at the top of setDeal, so tapping a product info
            // card starts price comparison with the deal's did and name.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    comparePrice2(deal.did, deal.deal_name);
                }

            });

            if (mLlTag != null && mTvTags != null) {
                if (deal.spec != null && deal.spec.size() > 0) {
                    mLlTag.setVisibility(View.VISIBLE);

                    // The measuring pass runs when no count is cached (-1) or when the list has at
                    // least specCount items. Otherwise the cached specCount is reused, and tags
                    // with an index below it are shown without measuring.
                    if (deal.specCount == -1 || deal.spec.size() >= deal.specCount) {
                        // Each spec tag costs its measured text width plus 12 dp plus 10 dp on
                        // each side. For example, with iconWidth 400 px, 44 px of extras and tags
                        // measuring 100, 120 and 150, the running totals are 144, 308 and 502. The
                        // first two tags show, the third is hidden, and specCount becomes 1.
                        int tagMarginRight = CommonUtil.getDpToPixel(getContext(), 10);
                        int pandding = CommonUtil.getDpToPixel(getContext(), 12);
                        int totalTagWidth = 0;

                        for (int i=0; i<mTvTags.size(); i++) {
                            TextView mTvTag = mTvTags.get(i);
                            mTvTag.setPadding(tagMarginRight, 0, tagMarginRight, 0);
                            mTvTag.setBackgroundResource(R.drawable.shape_ccffffff_round2);
                            if (deal.spec.size() > i) {
                                String tag = deal.spec.get(i);
                                float paintWidth = mTvTag.getPaint().measureText(tag);
                                // totalTagWidth is an int, so the compound assignment truncates
                                // each sum. The total keeps growing even after a tag fails, so
                                // once one tag is hidden every later tag is hidden too.
                                totalTagWidth += paintWidth + pandding + tagMarginRight + tagMarginRight;
                                if (iconWidth >= totalTagWidth) {
                                    // Records the index of the last tag that fit, written onto the
                                    // deal so a later bind of the same deal object can take the
                                    // cached path.
                                    deal.specCount = i;
                                    mTvTag.setText(tag);
                                    mTvTag.setVisibility(View.VISIBLE);
                                } else {
                                    mTvTag.setVisibility(View.GONE);
                                }
                            } else {
                                mTvTag.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // The cached path shows tags with an index below specCount and hides the
                        // rest, using the same 10 dp padding and rounded background as the
                        // measuring pass.
                        int tagMarginRight = CommonUtil.getDpToPixel(getContext(), 10);
                        for (int i=0; i<mTvTags.size(); i++) {
                            TextView mTvTag = mTvTags.get(i);
                            mTvTag.setPadding(tagMarginRight, 0, tagMarginRight, 0);
                            mTvTag.setBackgroundResource(R.drawable.shape_ccffffff_round2);
                            if (deal.specCount > i) {
                                mTvTag.setText(deal.spec.get(i));
                                mTvTag.setVisibility(View.VISIBLE);
                            } else {
                                mTvTag.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    mLlTag.setVisibility(View.GONE);
                }
            }

        } else { // 해시태그
            if (mLlTag != null && mTvTags != null) {
                if (deal.hashtag != null && deal.hashtag.size() > 0) {
                    mLlTag.setVisibility(View.VISIBLE);
                    // Uses the same measuring rule as spec tags, except that each hashtag gets a
                    // "#" prefix and costs its measured width plus 8 dp. hashtagCount stores the
                    // index of the last tag that fit.
                    if (deal.hashtagCount == -1 || deal.hashtag.size() >= deal.hashtagCount) {
                        int tagMarginRight = CommonUtil.getDpToPixel(getContext(), 8);
                        int totalTagWidth = 0;

                        for (int i=0; i<mTvTags.size(); i++) {
                            TextView mTvTag = mTvTags.get(i);
                            mTvTag.setPadding(0, 0, 0, 0);
                            // Padding and background are cleared here because the same three
                            // TextViews may still carry spec chip styling from an earlier bind of
                            // a product info deal.
                            mTvTag.setBackground(null);
                            if (deal.hashtag.size() > i) {
                                String tag = "#" + deal.hashtag.get(i);
                                float paintWidth = mTvTag.getPaint().measureText(tag);
                                totalTagWidth += paintWidth + tagMarginRight;
                                if (iconWidth >= totalTagWidth) {
                                    deal.hashtagCount = i;
                                    mTvTag.setText(tag);
                                    mTvTag.setVisibility(View.VISIBLE);
                                } else {
                                    mTvTag.setVisibility(View.GONE);
                                }
                            } else {
                                mTvTag.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        for (int i=0; i<mTvTags.size(); i++) {
                            TextView mTvTag = mTvTags.get(i);
                            mTvTag.setPadding(0, 0, 0, 0);
                            mTvTag.setBackground(null);
                            if (deal.hashtagCount > i) {
                                mTvTag.setText("#" + deal.hashtag.get(i));
                                mTvTag.setVisibility(View.VISIBLE);
                            } else {
                                mTvTag.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    mLlTag.setVisibility(View.GONE);
                }
            }

        }
        //태그 세팅 끝

        if (!TextUtils.isEmpty(deal.dc_price)) {
            mTvProductPrice.setVisibility(View.VISIBLE);
            mTvProductPrice.setPrice(deal.dc_price);

            // This value is set after dc_price, so it is the last one passed to setPrice before
            // the card price check measures the price view's text.
            final PriceText priceText = deal.getNotOneTextPriceText();
            mTvProductPrice.setPrice(priceText.getDcPrice());

            // Changes the existing layout params object in place, converting priceLeftMargin to
            // pixels: 4 dp beside a visible discount, 0 dp otherwise.
            LayoutParams params= (LayoutParams) mTvProductPrice.getLayoutParams();
            params.leftMargin= CommonUtil.getDpToPixel(getContext(), priceLeftMargin);

        } else {
            mTvProductPrice.setVisibility(View.GONE);
        }

        // 하단 박스: 상품 아이콘, 태그, 딜 쿠폰이 모두 없으면 숨김
        if (mRlProductFiedl != null) {
            // The product field row is hidden only when the icon, the tag row and the coupon view
            // are each missing or not VISIBLE.
            if (!isViewShown(mIvProductIcon) && !isViewShown(mLlTag) && !isViewShown(mVDealCoupon)) {
                mRlProductFiedl.setVisibility(View.GONE);
            } else {
                mRlProductFiedl.setVisibility(View.VISIBLE);
            }

        }

        if (mCardPrice != null) {
            if (deal.isCardPrice()) {
                // The card price fits only if mBreakWidth, minus the discount, price and margin
                // width, minus the card text's own width, stays positive. For example, with
                // mBreakWidth 500 and a prefix of 380, card text of 110 leaves 10 and is shown,
                // while card text of 130 leaves -10 and is hidden.
                float priceStartTotalWidth = calculateSellerDiscountWidth(deal, priceLeftMargin); // 셀러 할인 + 가격 + 여백 너비
                // -1 comes back when the discount view, the price view or the deal is null, and
                // then the card price is hidden.
                if (priceStartTotalWidth == -1) {
                    mCardPrice.setVisibility(View.GONE);
                } else {
                    float cardWidth = mCardPrice.getPaint().measureText(deal.getCardPrice());
                    if (mBreakWidth - priceStartTotalWidth - cardWidth > 0) {
                        mCardPrice.setVisibility(View.VISIBLE);
                        mCardPrice.setText(deal.getCardPrice());
                    } else {
                        mCardPrice.setVisibility(View.GONE);
                    }
                }

            } else {
                mCardPrice.setVisibility(View.GONE);
            }
        }
        // viewType 301 only adjusts the buy info row and the pay info bottom margin. The margin is
        // 6 dp by default and 3 dp when buy count, review count and rating are all gone.
        if (301 == deal.viewType) {
            float bottomMargin = payInfoBottomMargin;
            if (mRlBuyInfo != null) {
                if (mTvBuyCount.getVisibility() == View.GONE && mTvReviewCount.getVisibility() == View.GONE && mRlRating.getVisibility() == View.GONE) {
                    mRlBuyInfo.setVisibility(View.GONE);
                    bottomMargin = 3f;

                } else {
                    mRlBuyInfo.setVisibility(View.VISIBLE);
                }
            }
            if (mRlPayInfo != null) {
                LayoutParams layoutParams = (LayoutParams) mRlPayInfo.getLayoutParams();
                layoutParams.bottomMargin = CommonUtil.getDpToPixel(getContext(), bottomMargin);
            }

        } else if (300 == deal.viewType || 3 == deal.viewType) {
            if (mRlPayInfo != null) {
                if (mIvPayLogo.getVisibility() == View.GONE && mTvDescription.getVisibility() == View.GONE) {
                    mRlPayInfo.setVisibility(View.GONE);
                } else {
                    mRlPayInfo.setVisibility(View.VISIBLE);
                }
            }
            if (mRlBuyInfo != null) {
                if (mTvBuyCount.getVisibility() == View.GONE && mTvReviewCount.getVisibility() == View.GONE && mRlRating.getVisibility() == View.GONE) {
                    mRlBuyInfo.setVisibility(View.GONE);
                } else {
                    mRlBuyInfo.setVisibility(View.VISIBLE);
                }
            }
            if (mRlShopInfo != null) {
                if (mIvDealType.getVisibility() == View.GONE && mTvShopName.getVisibility() == View.GONE) {
                    mRlShopInfo.setVisibility(View.INVISIBLE);
                } else {
                    mRlShopInfo.setVisibility(View.VISIBLE);
                }
            }
            // 제목이 2줄일 때 높이 변경
            if (mRlDealInfo != null) {
                // A newline in breakText means the title was broken onto two lines. The content
                // area grows to 168 dp only in that case and only when both the pay row and the
                // buy row are visible; otherwise it is 150 dp.
                if (!TextUtils.isEmpty(breakText) && breakText.contains("\n")) {
                    if (mRlPayInfo.getVisibility() == View.VISIBLE && mRlBuyInfo.getVisibility() == View.VISIBLE) {
                        mRlDealInfo.getLayoutParams().height = CommonUtil.getDpToPixel(getContext(), 168f);
                    } else {
                        mRlDealInfo.getLayoutParams().height = CommonUtil.getDpToPixel(getContext(), 150f);
                    }
                } else {
                    mRlDealInfo.getLayoutParams().height = CommonUtil.getDpToPixel(getContext(), 150f);
                }
            }
        }

    }

    /** 셀러 할인 텍스트뷰의 아래 패딩값을 조절. */
    private void setSpannableTextViewBottomPadding(float bottomPadding) {
        // Does nothing when the view or the context is missing. The left, top and right padding
        // keep their current values, and only the bottom is converted from dp and replaced.
        if (mTvProductSellerDiscount != null && getContext() != null) {
            int paLeft = mTvProductSellerDiscount.getPaddingLeft();
            int paRight = mTvProductSellerDiscount.getPaddingRight();
            int paBottom = CommonUtil.getDpToPixel(getContext(), bottomPadding);
            int paTop = mTvProductSellerDiscount.getPaddingTop();
            mTvProductSellerDiscount.setPadding(paLeft , paTop, paRight, paBottom);
        }
    }

    /** 셀러 할인 ~ mTvProductPrice 위치까지의 전체 너비 구하기 */
    private float calculateSellerDiscountWidth(ProductDeal deal, float marginLeft) {
        // Measures with a fresh TextPaint at fixed dimension sizes rather than the views' own
        // paints. Discount text uses default_text_size for dc_msg or text_size_17 for dc_ratio,
        // and nothing is added if both are empty. The price is measured in bold at text_size_18.
        // Because it reads the views' current text, it must run after setDeal has set both.
        if (mTvProductSellerDiscount != null && mTvProductPrice != null && deal != null) {
            TextPaint textPaint = new TextPaint();
            textPaint.setFakeBoldText(false);
            float discountWidth = 0;
            if (!TextUtils.isEmpty(deal.dc_msg)) {
                textPaint.setTextSize(this.getResources().getDimension(R.dimen.default_text_size));
                discountWidth += textPaint.measureText(mTvProductSellerDiscount.getText().toString());
            } else if (!TextUtils.isEmpty(deal.dc_ratio)) {
                textPaint.setTextSize(this.getResources().getDimension(R.dimen.text_size_17));
                discountWidth += textPaint.measureText(mTvProductSellerDiscount.getText().toString());
            }

            textPaint.setTextSize(this.getResources().getDimension(R.dimen.text_size_18));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            discountWidth += textPaint.measureText(mTvProductPrice.getText().toString());

            // With a 4 dp price margin this adds 10 dp; with 0 it adds 6 dp.
            discountWidth += CommonUtil.getDpToPixel(getContext(), 6f + marginLeft);
            return discountWidth;
        }
        return -1;
    }

    /** 딜 페이지 열기 */
    private void openDeal(ProductDeal deal) {
        // The adapter path passes the deal's sid, its viewRank as a string, and whether the
        // context is a SearchResultActivity. With neither an adapter nor a listener, the tap does
        // nothing.
        if (adapter != null) {
            adapter.goOutsideActivity(deal, deal.sid, deal.viewRank + "",
                    getContext() instanceof SearchResultActivity, null);
        } else if (mListener != null) {
            mListener.goOutsideActivity(deal);
        }
    }

    // requestInterestAdd
    private void requestInterestAdd2(View heartButton, View view, int productType, String did) {
        if (adapter != null) {
            adapter.requestInterestAdd(heartButton, view, productType, did);
        } else if (mListener != null) {
            mListener.requestInterestAdd(heartButton, view, productType, did);
        }
    }

    // 가격비교
    private void comparePrice2(String did, String dealName) {
        if (adapter != null) {
            // The section is empty for GetCouponBasketAdapter and "1203" for other adapters; the
            // listener path always sends "207004".
            String section = adapter instanceof GetCouponBasketAdapter ? "" : "1203";
            adapter.comparePrice(section, did, dealName);
        } else if (mListener != null) {
            mListener.comparePrice("207004", did, dealName);
        }
    }


    // requestInterestDelete
    final void requestInterestDelete2(View view, View view1, int productType, String did) {
        if (adapter != null) {
            adapter.requestInterestDelete(view, view1, productType, did);
        } else if (mListener != null) {
            mListener.requestInterestDelete(view, view1, productType, did);
        }
    }

    /** 상점명 영역에 쓸 수 있는 너비 구하기 */
    public float getShopNameLayoutWidth(ProductDeal deal) {
        // Starts from mBreakWidth and subtracts 26 dp for the hot click badge, 24 dp for a visible
        // heart container, and the like count's measured text plus 4 dp when that count is
        // visible. For example, at 3 px per dp, 500 px with a hot click deal, a visible heart and
        // a count of 30 px gives 500 − 78 − 72 − 30 − 12 = 308.
        float breakWidth = mBreakWidth;

        // 1. 매장 아이콘 부분 조정
        // 1-1. 매장 아이콘 너비 제거 - 핫클릭딜일 때 너비 제거하기
        if (mTvShopName != null && deal != null) {
            if (deal.isHotClickDeal()) {
                breakWidth -= CommonUtil.getDpToPixel(getContext(), 26f);
            }

            if (mRlLikeInfo != null && mRlLikeInfo.getVisibility() == View.VISIBLE) {
                breakWidth = breakWidth - CommonUtil.getDpToPixel(getContext(), 20f) - CommonUtil.getDpToPixel(getContext(), 4f);

                // 2. 하트 아이콘 부분 조정
                // 2-1. 좋아요 카운트 너비 제거 - 좋아요 카운트가 있을 때 너비 제거하기
                if (mTvLikeCount != null && mTvLikeCount.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(mTvLikeCount.getText().toString())) {
                        breakWidth = breakWidth - mTvLikeCount.getPaint().measureText(mTvLikeCount.getText().toString()) - CommonUtil.getDpToPixel(getContext(), 4f);
                    }
                }
            }

        }
        return breakWidth;
    }

    public void initShopNameLayout(ProductDeal deal) {
        if (mTvShopName == null) return;
        // Uses the same product info test as setDeal: a field_2 type of "12".
        boolean isProductInfo = deal.field_2 != null && "12".equals(deal.field_2.type) ? true : false;

        if (isProductInfo) { // 제품정보
            // For product info deals, the shop line shows the seller count. A count that parses as
            // an int is grouped, so "1500" becomes "판매처 1,500"; otherwise the raw string follows
            // the prefix unchanged.
            if (deal.field_2 != null && !TextUtils.isEmpty(deal.field_2.compare_price_count)) {
                mTvShopName.setVisibility(View.VISIBLE);
                float breakWidth = getShopNameLayoutWidth(deal);

                String price = null;
                try {
                    int paInt = Integer.parseInt(deal.field_2.compare_price_count);
                    String compareCount = priceFormat.format(paInt);
                    price = "판매처 " + compareCount;
                } catch (Exception e) {
                    price = "판매처 " + deal.field_2.compare_price_count;
                }

                if (!TextUtils.isEmpty(price)) {
                    // Trims the text to a single line of the computed width, with the float width
                    // truncated to an int.
                    price = CommonUtil.breakTextSingleLine(mTvShopName.getPaint(), price, (int)breakWidth);
                }
                mTvShopName.setText(price);
            } else {
                mTvShopName.setVisibility(View.GONE);
            }
        } else { // 비제품정보
            // Other deals show shop_name trimmed the same way, and the line is hidden when the
            // name is empty.
            if (!TextUtils.isEmpty(deal.shop_name)) {
                mTvShopName.setVisibility(View.VISIBLE);
                float breakWidth = getShopNameLayoutWidth(deal);
                String shopName = CommonUtil.breakTextSingleLine(mTvShopName.getPaint(), deal.shop_name,(int)breakWidth);
                mTvShopName.setText(shopName);
            } else {
                mTvShopName.setVisibility(View.GONE);
            }
        }
    }

    @Deprecated
    public void updateJimm(ProductDeal deal) {
        // Updates only the heart state and the count, and only while the heart icon is visible. It
        // does not reattach the click handler or recompute the shop name width, so a longer count
        // text does not shrink the shop name.
        if (deal != null && !TextUtils.isEmpty(deal.did) && mIvLike != null && mIvLike.getVisibility() == View.VISIBLE) {
            boolean isFav = JjimUtil.isContainsJjimDid(deal.did);

            int count = deal.like_count;
            if (isFav && deal.like_status == 101) { // 찜
                count += 1;
            } else if (!isFav && deal.like_status == 102) { // 찜취소
                count -= 1;
            }

            if (count > 0) {
                mTvLikeCount.setVisibility(View.VISIBLE);
                mTvLikeCount.setText(CommonUtil.getLikeUnitText(count));
            } else {
                mTvLikeCount.setVisibility(View.GONE);
                mTvLikeCount.setText("0");
            }
            mIvLike.setSelected(JjimUtil.isContainsJjimDid(deal.did));
        }
    }

    // --------------------------------------------------------------------------------
    // Getters / Setters
    // --------------------------------------------------------------------------------

    public void setImageLoader(ImageLoader imageLoader) {
        // Every later loadImage call uses this loader; loads made before it is set pass a null
        // loader to CommonUtil.loadImage.
        this.imageLoader = imageLoader;
    }
    // --------------------------------------------------------------------------------
    // Inner Classes
    // --------------------------------------------------------------------------------

    public interface DealActionListener {
        /**
         * Receives "207004" as the section from comparePrice2 when no adapter is set.
         */
        public void comparePrice(String section, String did, String dealName);

        /**
         * The four-argument form is the one the like tap calls when no adapter is set, with the
         * eclick string as its last argument.
         */
        public void requestInterestAdd(View heartButton, View view1, int productType, String did);

        public void requestInterestAdd(View heartButton, String did);

        public void requestInterestDelete(View view, View view1, int productType, String did);

        public void requestInterestDelete(View view, String did);

        /**
         * Receives the deal when the card is tapped, no adapter is set and the deal is not a
         * product info deal.
         */
        public void goOutsideActivity(ProductDeal deal);
    }

}
