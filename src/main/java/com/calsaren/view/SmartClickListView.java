/*
 * List row for a SmartClickDeal. setDeal fills the shop name, the line-broken title, the product
 * image, a shipping-fee line, a discount label and a price, then attaches a
 * SmartClickDealClickListener for taps. The shipping line and the discount label each prefer a
 * ready-made text field from the deal, fall back to a numeric field and are hidden when neither is
 * set; the price is shown when sale_price is non-zero. The discount branch also sets the margin
 * that the price branch later applies, so the two are laid out together. The title break width is
 * computed once in initViews from the display width and the declared width of the description
 * block.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.DealAdapter;
import com.CalsaRen.bean.SmartClickDeal;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.model.PriceText;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

import java.text.DecimalFormat;

public class SmartClickListView extends RelativeLayout {

    public RelativeLayout			mRlDescription;
    public ImageView				mIvProduct;
    public RelativeLayout			mRlDescriptionInfo;

    public TextView				mTvCompany;
    public TextView				mTvTitle;
    public SpannableTextView		mTvProductSellerDiscount;
    public SpannablePriceTextView	mTvProductDcPrice;

    public RelativeLayout			mRlUserField;
    public TextView				mTvUserFieldText;

    /**
     * Created once in initViews and reused for each shipping-fee highlight.
     */
    private ForegroundColorSpan highlightSpan;

    public int						mBreakWidth;

    public DealAdapter 				mAdapter;
    public ImageLoader				mImageLoader;


    public SmartClickListView(Context context) {
        super(context);
        initViews();
    }

    public SmartClickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmartClickListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_smart_click_item, this);

        highlightSpan = new ForegroundColorSpan(Color.parseColor("#279dce"));

        mRlDescription = (RelativeLayout) findViewById(R.id.rl_description);
        mIvProduct = (ImageView) findViewById(R.id.iv_product);
        mRlDescriptionInfo = (RelativeLayout) findViewById(R.id.rl_description_info);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvProductSellerDiscount = (SpannableTextView) findViewById(R.id.tv_product_seller_discount);
        mTvProductDcPrice = (SpannablePriceTextView) findViewById(R.id.tv_product_dc_price);

        mRlUserField = (RelativeLayout) findViewById(R.id.rl_user_field);
        mTvUserFieldText = (TextView) findViewById(R.id.tv_user_field_text);

        // Title text width: screen width minus the description block's declared width, the info
        // block's horizontal padding and 16dp. For a 1080 px screen, a 360 px block, 24 px padding
        // per side and 16dp at 3x density (48 px), this leaves 624 px.
        mBreakWidth = AppSettings.getDisplayWidth() - mRlDescription.getLayoutParams().width - mRlDescriptionInfo.getPaddingLeft() - mRlDescriptionInfo.getPaddingRight() - CommonUtil.getDpToPixel(getContext(), 16.0F);
    }

    public void setAdapter(DealAdapter adapter) {
        mAdapter = adapter;
    }

    public void setDeal(final SmartClickDeal deal) {
        // A null deal returns without touching the views, so they keep what the previous bind
        // showed.
        if(deal == null)
            return;

        //판매처
        if(!TextUtils.isEmpty(deal.shop_name)) {
            mTvCompany.setVisibility(View.VISIBLE);
            mTvCompany.setText(deal.shop_name);
        } else {
            mTvCompany.setVisibility(View.GONE);
        }

        //상품명
        mTvTitle.setText(CommonUtil.breakText(mTvTitle.getPaint(), deal.title, mBreakWidth));

        //이미지 넣기
        if(mImageLoader != null) {
            // The image loads only when a loader was set; without one the image view keeps its
            // previous content.
            CommonUtil.loadImage(mImageLoader, deal.imgL, 2131230835, R.drawable.no_image_thum, -1, mIvProduct);
        }

        // The price's left margin in dp; the discount branch below sets it to 0 when no discount
        // label is shown.
        float free_delivery_margin = 5.0F;

        //배송비
        if(!TextUtils.isEmpty(deal.shipping_fee_txt)) {
            mRlUserField.setVisibility(View.VISIBLE);
            // The "배송비 " prefix is four characters, so the span starts at index 4 and covers
            // exactly the fee text: for "3,000원" the span runs from 4 to 10.
            SpannableString spannableString = new SpannableString("배송비 " + deal.shipping_fee_txt);
            spannableString.setSpan(this.highlightSpan, 4, 4 + deal.shipping_fee_txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvUserFieldText.setText(spannableString);
        }
        else if(deal.shipping_fee > 0) {
            mRlUserField.setVisibility(View.VISIBLE);
            // Numeric fallback: a fee of 2500 is formatted with grouping as 2,500 and shown with
            // the 원 suffix.
            DecimalFormat formatter = new DecimalFormat("#,###");
            String formattedStringPrice = formatter.format(deal.shipping_fee);
            mTvUserFieldText.setText("배송비 " + formattedStringPrice + "원");
        }
        else {
            mRlUserField.setVisibility(View.GONE);
            mTvUserFieldText.setText("");
        }

        //레이아웃 교차를 동적으로 하기 위해서
        LayoutParams lst_pro_dis_layoutParams = (LayoutParams) mTvProductSellerDiscount.getLayoutParams();

        //할인율, 판매가 => 메시지가 있을경우 그대로 뿌려준다.
        if(!TextUtils.isEmpty(deal.sale_rate_txt)) {
            // A ready-made rate text wins over the numeric rate, and its label gets a 3dp bottom
            // margin.
            mTvProductSellerDiscount.setVisibility(VISIBLE);
            mTvProductSellerDiscount.setMessage(deal.sale_rate_txt);
            lst_pro_dis_layoutParams.bottomMargin = CommonUtil.getDpToPixel(getContext(), 3.0F);
        }
        else if(deal.sale_rate > 0) {
            mTvProductSellerDiscount.setVisibility(VISIBLE);
            mTvProductSellerDiscount.setComposeMessage(deal.sale_rate);
            // Negating a 0dp conversion still gives 0, so the label for a numeric rate has no
            // bottom margin.
            lst_pro_dis_layoutParams.bottomMargin = -CommonUtil.getDpToPixel(getContext(), 0.0F);
        }
        else {
            mTvProductSellerDiscount.setVisibility(GONE);
            // With no discount label, the margin later applied to the price becomes 0.
            free_delivery_margin = 0.0F;
        }

        // When both prices are present, sell_price is grouped and suffixed with 원 and passed
        // first, together with the deal's discount price text and its position.
        if(deal.sale_price != 0 && deal.sell_price != 0) {
            mTvProductDcPrice.setVisibility(VISIBLE);
            PriceText priceText = deal.getDcPriceText();
            DecimalFormat formatter = new DecimalFormat("#,###");
            String formattedStringPrice = formatter.format(deal.sell_price);
            mTvProductDcPrice.setPrice(formattedStringPrice + "원", priceText.getDcPrice(), priceText.getDcPricePosition());

            LayoutParams layoutParams = (LayoutParams) mTvProductDcPrice.getLayoutParams();
            // The margin comes from the discount branch above: 5dp when a discount label is shown
            // and 0 when it is not.
            layoutParams.leftMargin = CommonUtil.getDpToPixel(getContext(), free_delivery_margin);
        }
        //판매가만 존재할 경우
        //1. 판매가 존재
        //2. 원가가 존재하지 않을 경우
        else if(deal.sale_price != 0) {
            mTvProductDcPrice.setVisibility(VISIBLE);
            PriceText priceText = deal.getDcPriceText();
            mTvProductDcPrice.setPrice(priceText.getDcPrice(), priceText.getDcPricePosition());
            LayoutParams layoutParams = (LayoutParams) mTvProductDcPrice.getLayoutParams();
            layoutParams.leftMargin = CommonUtil.getDpToPixel(getContext(), free_delivery_margin);
        }
        else {
            mTvProductDcPrice.setVisibility(GONE);
        }

        // Each bind creates a new listener that carries the current deal and replaces the previous
        // one.
        setOnClickListener(new SmartClickDealClickListener(this, deal));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }
}
