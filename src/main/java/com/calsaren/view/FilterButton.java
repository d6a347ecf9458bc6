/*
 * Builds a filter chip with an icon, a label and a check mark, whose content and click action
 * depend on an integer type. setType stores the type and runs setupByType, which reads the current
 * filter value from AppSettings or lookup helpers and shows it as the label. The check mark
 * appears when a value other than the default is set, and a click listener opens the matching
 * filter screen for a result. The host activity's class decides which settings are read and which
 * extras are sent. Area and sort setup read oneDepthCid, so setOneDepthCid must come before
 * setType for it to count.
 */
package com.CalsaRen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.FilterAreaActivity;
import com.CalsaRen.activity.FilterBabeAgeActivity;
import com.CalsaRen.activity.FilterCategoryActivity;
import com.CalsaRen.activity.FilterRadiusActivity;
import com.CalsaRen.activity.FilterShopActivity;
import com.CalsaRen.activity.FilterShoppingOptionActivity;
import com.CalsaRen.activity.FilterSortActivity;
import com.CalsaRen.activity.FilterTravelDateActivity;
import com.CalsaRen.activity.ProductFragmentActivity;
import com.CalsaRen.activity.SearchResultActivity;
import com.CalsaRen.activity.VillageActivity;
import com.CalsaRen.bean.CategoryDB;
import com.CalsaRen.bean.Price;
import com.CalsaRen.bean.SortVo;
import com.CalsaRen.database.dao.AgeDB;
import com.CalsaRen.database.dao.PriceDB;
import com.CalsaRen.database.dao.SortDB;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.util.DataManager;
import com.CalsaRen.util.ShopNameUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FilterButton extends LinearLayout {
	RelativeLayout layout;
	ImageView iconView;
	TextView textView;
	ImageView checkView;
	/**
	 * Stays 0 until setType, and 0 matches no case in setupByType.
	 */
	private int type;
	/**
	 * Empty by default; area lookup and the area screen use it, and the value "pref_temp" switches
	 * the sort chip to its separate setting.
	 */
	private String oneDepthCid = "";
	
	public FilterButton(Context context) {
		this(context, null);
	}

	public FilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Type is still 0 here, so only the child lookups run, and XML-declared children are not
		// attached yet; onFinishInflate and setupByType look them up again later.
		setupByType(type, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML exist only after inflation finishes, so the references are
		// refreshed here.
		layout = (RelativeLayout) findViewById(R.id.rlayout);
		iconView = (ImageView) findViewById(R.id.img_icon);
		checkView = (ImageView) findViewById(R.id.img_check);
		textView = (TextView) findViewById(R.id.tv_filter);
	}

	/**
	 * Child views not yet found are looked up and kept. Text passed in overrides the label built from
	 * settings. A type not listed in the switch changes nothing and sets no click listener. Each
	 * type starts its screen with its own request code, from 1000 to 1007. Except for category and
	 * distance, click handlers cast the context to Activity without checking, so the host must be
	 * an Activity.
	 */
	private void setupByType(int type, String text) {
		if (layout == null) {
			layout = (RelativeLayout) findViewById(R.id.rlayout);
		}
		
		if (iconView == null) {
			iconView = (ImageView) findViewById(R.id.img_icon);
		}
		
		if (checkView == null) {
			checkView = (ImageView) findViewById(R.id.img_check);
		}
		
		if (textView == null) {
			textView = (TextView) findViewById(R.id.tv_filter);
		}
		
		switch (type) {
		case 65536: // area
			// The check mark is hidden when the area name equals the fixed label compared here,
			// which the code treats as the default.
			if ("모든 지역".equals(AppSettings.getAreaName(oneDepthCid))) {
				checkView.setVisibility(View.GONE);
			} else {
				checkView.setVisibility(View.VISIBLE);
			}
			setTextOrDefault(text, AppSettings.getAreaName(oneDepthCid), R.drawable.icon_filter_4_default);
			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), FilterAreaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("cid", oneDepthCid);
					
					// Only a search-results host sends isCurrentAreaUse, set to false; other hosts
					// omit the extra.
					if(getContext() instanceof SearchResultActivity) {
						intent.putExtra("isCurrentAreaUse", false);
					}
					
					((Activity)getContext()).startActivityForResult(intent, 1003);
				}
			});
			break;
		case 256: // category
			String category;
            // A village host reads its own category setting, so the two screens keep independent
            // category choices.
            if (getContext() instanceof VillageActivity) {
                category = AppSettings.getVillageCategory();
            } else {
                category = AppSettings.getFilterCategory();
            }
			if (TextUtils.isEmpty(category)) {
				checkView.setVisibility(View.GONE);
				setTextResAndIcon(text, R.string.all_category, R.drawable.icon_filter_1_default);
			} else {
				// A stored category that no longer resolves is shown like an empty one: the
				// all-categories label without a check mark.
				CategoryDB item = DataManager.getInstance().getCategory(getContext(), category);
				if (item != null) {
					checkView.setVisibility(View.VISIBLE);
					setTextOrDefault(text, item.cname, R.drawable.icon_filter_1_default);
				} else {
					checkView.setVisibility(View.GONE);
					setTextResAndIcon(text, R.string.all_category, R.drawable.icon_filter_1_default);
				}
			}
			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Unlike most types, a host that is not an Activity is checked for here, and
					// the click then does nothing.
					if (getContext() instanceof VillageActivity) {
						((Activity) getContext()).startActivityForResult(new Intent(getContext(), FilterCategoryActivity.class).putExtra("is_my_town", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1000);
					} else if (getContext() instanceof Activity) {
						((Activity) getContext()).startActivityForResult(new Intent(getContext(), FilterCategoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1000);
					}
				}
			});
			break;
		case 16: // baby age
			String age = AppSettings.getBabeAge();
			if (TextUtils.isEmpty(age)) {
				checkView.setVisibility(View.GONE);
				setTextResAndIcon(text, R.string.filter_name_age, R.drawable.icon_filter_9_default);
			} else {
				// The label is the name looked up for the stored age value.
				setTextOrDefault(text, "" + AgeDB.getAge(getContext(), age).name, R.drawable.icon_filter_9_default);
				checkView.setVisibility(View.VISIBLE);
			}
			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity)getContext()).startActivityForResult(new Intent(getContext(), FilterBabeAgeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1005);
				}
			});
			break;
		case 16777216: // shop
			String shop = AppSettings.getShopFilter();
			if (TextUtils.isEmpty(shop)) {
				checkView.setVisibility(View.GONE);
				setTextResAndIcon(text, R.string.filter_name_shop, R.drawable.icon_filter_7_default);
			} else {
				checkView.setVisibility(View.VISIBLE);
				setTextOrDefault(text, ShopNameUtil.getShopNames(getContext()), R.drawable.icon_filter_7_default);
			}
			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity)getContext()).startActivityForResult(new Intent(getContext(), FilterShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1004);
				}
			});
			break;
		case 1048576: // shopping option
			// The label joins the price name and the sort name with "/": with both present it
			// reads price/sort, with one present only that part, and with neither the default
			// option label is used.
			StringBuilder str = new StringBuilder();
			
			String optionStart;
			String optionEnd;
			// A search-results host reads the search-specific sort and price settings instead of
			// the general ones.
			if(getContext() instanceof SearchResultActivity) {
				optionStart = AppSettings.getSearchShoppingSort();
				optionEnd = AppSettings.getSearchShoppingPrice();
			} else {
				optionStart = AppSettings.getShoppingSort();
				optionEnd = AppSettings.getShoppingPrice();
			}
			
			// A price value of "-1" is treated the same as no price.
			if (!TextUtils.isEmpty(optionEnd) && !"-1".equals(optionEnd)) {
				Price item = PriceDB.getPrice(getContext(), optionEnd);
				if (item != null) {
					str.append(item.name);
				}
			}
			
			if (!TextUtils.isEmpty(optionStart)) {
				SortVo.SortDataDB item = SortDB.getSortData(getContext(), 1, optionStart);
				if (item != null) {
					// The slash is added only when a price part is already in the builder.
					if (!TextUtils.isEmpty(str))
						str.append("/");
					str.append(item.fd_name);
				}
			}
			
			if (TextUtils.isEmpty(str)) {
				checkView.setVisibility(View.GONE);
				setTextResAndIcon(text, R.string.filter_name_option, R.drawable.icon_filter_6_default);
			} else {
				checkView.setVisibility(View.VISIBLE);
				setTextOrDefault(text, str.toString(), R.drawable.icon_filter_6_default);
			}
			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent;
					if(getContext() instanceof SearchResultActivity) {
						intent = new Intent(getContext(), FilterShoppingOptionActivity.class)
						.putExtra("is_search_result", true);
					} else {
						intent = new Intent(getContext(), FilterShoppingOptionActivity.class);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    ((Activity)getContext()).startActivityForResult(intent, 1007);
				}
			});
			break;
		case 268435456: // sort
			// The sort label is the stored value itself, taken from the village, temporary or
			// general setting. Each source hides the check mark when its value equals the fixed
			// string compared here.
			if (getContext() instanceof VillageActivity) {
				if ("거리순".equals(AppSettings.getVillageSort())) {
					checkView.setVisibility(View.GONE);
				} else {
					checkView.setVisibility(View.VISIBLE);
				}
				setTextOrDefault(text, AppSettings.getVillageSort(), R.drawable.icon_filter_3_default);
			} else {
				if ("pref_temp".equals(oneDepthCid)) {
					if ("쿠차랭킹순".equals(AppSettings.getTempSort())) {
						checkView.setVisibility(View.GONE);
					} else {
						checkView.setVisibility(View.VISIBLE);
					}
					setTextOrDefault(text, AppSettings.getTempSort(), R.drawable.icon_filter_3_default);
				} else {
					if ("쿠차랭킹순".equals(AppSettings.getSort())) {
						checkView.setVisibility(View.GONE);
					} else {
						checkView.setVisibility(View.VISIBLE);
					}
					setTextOrDefault(text, AppSettings.getSort(), R.drawable.icon_filter_3_default);
				}
			}
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getContext(), FilterSortActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The sort screen gets param_sort_type 0 from a product host, 2 from a
					// search-results host, and 1 from any other host.
					if(getContext() instanceof ProductFragmentActivity) {
						intent.putExtra("param_sort_type", 0);
					} else {
						if(getContext() instanceof SearchResultActivity) {
							intent.putExtra("param_sort_type", 2);
						} else {
							intent.putExtra("param_sort_type", 1);
						}
					}
					((Activity)getContext()).startActivityForResult(intent, 1002);
				}
			});
			break;
		case 4096: // village distance
			// The check mark is hidden only when the radius setting is the string "5000"; the
			// label is the distance caption, a space and the radius text.
			if ("5000".equals(AppSettings.getVillageRadius())) {
				checkView.setVisibility(View.GONE);
			} else {
				checkView.setVisibility(View.VISIBLE);
			}
			setTextOrDefault(text, getContext().getString(R.string.village_distance) + " " + AppSettings.getVillageRadiusText(), R.drawable.icon_filter_2_default);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getContext() instanceof Activity) {
						((Activity)getContext()).startActivityForResult(new Intent(getContext(), FilterRadiusActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1001);
					}
				}
			});
			break;
		case 1: // travel date
			// The stored date is parsed as yyyyMMdd and shown as yyyy.MM.dd with the first two
			// characters dropped, so the year shows as two digits.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			String date = AppSettings.getTravelDate();
			
			if (TextUtils.isEmpty(date)) {
				setTextResAndIcon(text, R.string.filter_name_travel, R.drawable.icon_filter_8_default);
				checkView.setVisibility(View.GONE);
			} else {
				try {
					cal.setTime(sdf.parse(date));
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
					setTextOrDefault(text, "" + sdf1.format(cal.getTime()).substring(2), R.drawable.icon_filter_8_default);
					checkView.setVisibility(View.VISIBLE);
				} catch (ParseException e) {
					e.printStackTrace();
					setTextResAndIcon(text, R.string.filter_name_travel, R.drawable.icon_filter_8_default);
					checkView.setVisibility(View.GONE);
				}
			}
			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getContext(), FilterTravelDateActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity)getContext()).startActivityForResult(intent, 1006);
				}
			});
			break;
		}
	}

	public String getOneDepthCid() {
		return oneDepthCid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		setupByType(type, null);
	}

	/**
	 * If setting the resource throws, for example on an id that does not exist, the icon is
	 * cleared and hidden instead.
	 */
	public void setIcon(int icon) {
		try {
			iconView.setImageResource(icon);
			iconView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			iconView.setImageResource(0);
			iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only stores the value; the label and click action keep their old state until setType runs
	 * again.
	 */
	public void setOneDepthCid(String oneDepthCid) {
		this.oneDepthCid = oneDepthCid;
	}

	
	public void setText(int resid) {
		setText(getContext().getString(resid));
	}
	
	/**
	 * Null, empty or whitespace-only text hides the label view instead of showing a blank.
	 */
	public void setText(String text) {
		if (text != null && text.trim().length() > 0) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	
	private void setTextAndIcon(String text, int icon) {
		setText(text);
		setIcon(icon);
	}
	
	/**
	 * The resource string is read even when the caller's text will override it.
	 */
	private void setTextResAndIcon(String text, int resid, int icon) {
		setTextOrDefault(text, getContext().getString(resid), icon);
	}
	
	/**
	 * The caller's text wins unless it is null or blank; text of "  " falls back to defaultText.
	 */
	private void setTextOrDefault(String text, String defaultText, int icon) {
		if (text == null || text.trim().length() <= 0) {
			text = defaultText;
		}
		setTextAndIcon(text, icon);
	}
}
