/*
 * Shows one SyndicationDeal in a grid or list layout, chosen once at construction from a styled
 * attribute. After construction, setImageLoader and setLayoutSize should be called before
 * setSyndicationDeal, because the title is cut to layoutWidth, which stays 0 until setLayoutSize
 * runs. Clicking the ad button shows a fixed notice message.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.SyndicationDeal;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.MessageUtil;

public class SyndicationDealView extends RelativeLayout {
	/**
	 * Values of the display-type attribute. Any value other than GRID inflates the list layout.
	 */
	public static final int DISPLAY_TYPE_GRID = 0;
	public static final int DISPLAY_TYPE_LIST = 1;
	
	private SyndicationDeal deal;
	private ImageLoader imageLoader;
	
	private int layoutWidth;
	private int displayType;
	
	private ImageView imageView;
	private TextView priceText;
	private TextView titleText;
	private ImageView adButton;
	private TextView shopNameText;
	private ImageView payImage;
	
	public SyndicationDealView(Context context) {
		// The constructors chain into one, so the display type is always read before inflating.
		this(context, null);
	}

	public SyndicationDealView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SyndicationDealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		displayType = readDisplayType(context, attrs);
		inflateLayout(context, displayType);
		findViews();
	}

	private int readDisplayType(Context context, AttributeSet attrs) {
		int result = DISPLAY_TYPE_GRID;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SyndicationDealView);
			// Reads the styleable's first attribute, defaulting to grid. The TypedArray is
			// recycled right after.
			result = a.getInt(0, DISPLAY_TYPE_GRID);
			a.recycle();
		}
		return result;
	}
	
	private void inflateLayout(Context context, int displayType) {
		if (displayType == DISPLAY_TYPE_GRID) {
			inflate(context, R.layout.item_syndication_deal_grid, this);
		} else {
			inflate(context, R.layout.item_syndication_deal_list, this);
		}
	}

	private void findViews() {
		imageView = (ImageView) findViewById(R.id.iv_product);
		priceText = (TextView) findViewById(R.id.tv_price);
		titleText = (TextView) findViewById(R.id.tv_product_title);
		adButton = (ImageView) findViewById(R.id.bt_add);
		shopNameText = (TextView)findViewById(R.id.tv_product_shop);
		payImage = (ImageView)findViewById(R.id.image_pay_logo);
	}

	/**
	 * The no-image placeholder follows the layout: square for grid, wide for list.
	 */
	private int getNoImageResource() {
		if (displayType == DISPLAY_TYPE_GRID) {
			return R.drawable.no_image_1_1;
		} else {
			return R.drawable.no_image_with;
		}
	}

	public SyndicationDeal getSyndicationDeal() {
		return deal;
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Grid uses a fixed width with a square image, so 180 gives a 180x180 image. List fills its
	 * parent and breaks text at the given list width.
	 */
	public void setLayoutSize(int pixelWidth, int pixelListViewWidth) {
		if (displayType == DISPLAY_TYPE_GRID) {
			getLayoutParams().width = pixelWidth;
			imageView.getLayoutParams().width = pixelWidth;
			imageView.getLayoutParams().height = pixelWidth;
			layoutWidth = pixelWidth;
		} else {
			getLayoutParams().width = LayoutParams.MATCH_PARENT;
			layoutWidth = pixelListViewWidth;
		}
	}
	
	/** 광고 정보를 설정 한다. */
	public void setSyndicationDeal(SyndicationDeal deal) {
		// A null deal is ignored, and the previous deal stays bound.
		if (deal == null)
			return;
		this.deal = deal;
		
		// The discounted price is used when positive, otherwise the regular price. %,d adds locale
		// grouping, so 12500 becomes "12,500" in a locale that groups with commas.
		if (deal.discPrice > 0)
			priceText.setText(String.format("%,d", deal.discPrice));
		else
			priceText.setText(String.format("%,d", deal.price));
		
		String name = CommonUtil.breakText(titleText.getPaint(), deal.title, layoutWidth);
		titleText.setText(name);
		shopNameText.setText(deal.shopName);
		// The pay logo drawable is chosen from the deal's simplePay value.
		payImage.setImageResource(CommonUtil.getPayLogoImageResId(deal.simplePay));

		// Loads the resized image url with a loading placeholder, the layout-specific empty image
		// and transparent on error.
		CommonUtil.loadImage(imageLoader, deal.resizeImageUrl, R.drawable.loading_image_product, getNoImageResource(),R.color.transparent, imageView);
		
		// 광고정보 아이콘 클릭시 이벤트 리스너를 설정한다.
		adButton.setOnClickListener(view -> MessageUtil.show(getContext(), "11번가 광고입니다"));
	}
}
