/*
 * Renders price text with per-part styles loaded from XML attributes. The constructors call
 * initStyles, which reads a price type and fills the inherited spanStyles map with
 * size/color/style triples for that type. Each public setter wraps its input in a SpannableString
 * and styles it through applyPriceStyle, optionally adding strikethrough, subscript or a currency
 * alignment span. The two-price setters join a struck-through original and a styled discount onto
 * two lines. A NullPointerException in any text setter is logged and blanks the text instead of
 * propagating.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.CalsaRen.R;
import com.CalsaRen.data.PriceSpanHolder.PriceSpanInfo;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.Logger;

import java.util.HashMap;

public class SpannablePriceTextView extends AbstractSpannableTextView {

	/**
	 * Latest single-line or first-line string built by a setter; every setPrice, setOriginalPrice
	 * and setImage call replaces it.
	 */
	private SpannableString spannedPrice;
	/**
	 * Second line (the discounted price) of the latest two-price call; setters that build one line
	 * do not reset it.
	 */
	private SpannableString spannedSecondPrice;

	/**
	 * Keys into spanStyles; initStyles fills only the keys its price type needs, so lookups for
	 * other keys return null.
	 */
	private final String addPriceKey = "add-price";
	private final String addPriceCurrencyKey = "add-price-currency";
	private final String originalPriceKey = "original-price";
	private final String discountPriceKey = "discount-price";
	private final String discountPriceCurrencyKey = "discount-price-currency";

	/**
	 * Possible values of the price-type attribute; as final fields with constant initializers they
	 * can serve as case labels in initStyles.
	 */
	private final int defaultStyleIndex = 0;
	private final int addPriceStyleIndex = 1;
	private final int discountStyleIndex = 2;

	/**
	 * Separator placed between the original and discounted price, giving two lines.
	 */
	private final String lineSeparator = "\n";
	private int priceType = defaultStyleIndex;

	public SpannablePriceTextView(Context context) {
		super(context);
		initStyles(null, 0);
	}

	public SpannablePriceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyles(attrs, 0);
	}

	public SpannablePriceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyles(attrs, defStyle);
	}

	/**
	 * Type 0 falls out of the switch and stores original, discount and discount-currency styles.
	 * Type 1 stores the add-price pair and then those three as well. Type 2 returns early with
	 * the same three styles, and any other value leaves the map empty. Sizes default
	 * to the current text size, colors to black and text style to 0.
	 */
	private void initStyles(AttributeSet attrs, int defStyle) {
		// Load attributes
		spanStyles = new HashMap<String, SpanStyle>();
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SpannablePriceTextStyle, defStyle, 0);
		// Falls back to type 0 when the attribute is not set.
		priceType = a.getInt(15, defaultStyleIndex);
		switch (priceType) {
		case defaultStyleIndex:
			break;
		case addPriceStyleIndex:
			final int addPriceSize = a.getDimensionPixelSize(4,
				(int) getTextSize());
			final int addPriceColor = a.getColor(3, Color.BLACK);
			final int addPriceTextStyle = a.getInt(5, 0);
			spanStyles.put(addPriceKey, new SpanStyle(addPriceSize, addPriceColor, addPriceTextStyle));

			final int addPriceCurrencySize = a.getDimensionPixelSize(1,
				(int) getTextSize());
			final int addPriceCurrencyColor = a.getColor(0, Color.BLACK);
			final int addPriceCurrencyTextStyle = a.getInt(2, 0);
			spanStyles.put(addPriceCurrencyKey, new SpanStyle(addPriceCurrencySize, addPriceCurrencyColor, addPriceCurrencyTextStyle));
			break;
		case discountStyleIndex:
			final int originalPriceSize = a.getDimensionPixelSize(13,
				(int) getTextSize());
			final int originalPriceColor = a.getColor(12, Color.BLACK);
			final int originalPriceTextStyle = a.getInt(14, 0);
			spanStyles.put(originalPriceKey, new SpanStyle(originalPriceSize, originalPriceColor, originalPriceTextStyle));

			final int discountPriceSize = a.getDimensionPixelSize(10,
				(int) getTextSize());
			final int discountPriceColor = a.getColor(9, Color.BLACK);
			final int discountPriceTextStyle = a.getInt(11, 0);
			spanStyles.put(discountPriceKey, new SpanStyle(discountPriceSize, discountPriceColor, discountPriceTextStyle));
			spanStyles.put(discountPriceCurrencyKey, new SpanStyle(a.getDimensionPixelSize(7, (int) getTextSize()),
				a.getColor(6, Color.BLACK), a.getInt(8, 0)));
			// Type 2 returns before the shared block at the end, so the TypedArray has to be
			// recycled here as well.
			a.recycle();
			return;
		default:
			a.recycle();
			return;
		}

		// Reached only by types 0 and 1, which both need the original, discount and
		// discount-currency styles.
		final int originalPriceSize = a.getDimensionPixelSize(13,
			(int) getTextSize());
		final int originalPriceColor = a.getColor(12, Color.BLACK);
		final int originalPriceTextStyle = a.getInt(14, 0);
		spanStyles.put(originalPriceKey, new SpanStyle(originalPriceSize, originalPriceColor, originalPriceTextStyle));

		final int discountPriceSize = a.getDimensionPixelSize(10,
			(int) getTextSize());
		final int discountPriceColor = a.getColor(9, Color.BLACK);
		final int discountPriceTextStyle = a.getInt(11, 0);
		spanStyles.put(discountPriceKey, new SpanStyle(discountPriceSize, discountPriceColor, discountPriceTextStyle));

		final int discountPriceCurrencySize = a.getDimensionPixelSize(7,
			(int) getTextSize());
		final int discountPriceCurrencyColor = a.getColor(6,
			Color.BLACK);
		final int discountPriceCurrencyTextStyle = a.getInt(8, 0);
		spanStyles.put(discountPriceCurrencyKey, new SpanStyle(discountPriceCurrencySize, discountPriceCurrencyColor,
			discountPriceCurrencyTextStyle));
		a.recycle();
	}

	/**
	 * Size is adjusted from the digit count of the whole string, not just start..end, so every
	 * part of one string shrinks by the same amount.
	 */
	private void applyPriceStyle(SpannableString spannedString, SpanStyle priceStyle, int start, int end) {
		setForegroundColorSpan(spannedString, priceStyle.color, start, end);
		final int size = adjustSize(spannedString, priceStyle.size);
		setTextSizeSpan(spannedString, size, start, end);
		setStyleSpan(spannedString, priceStyle.textStyle, start, end);
	}

	/**
	 * Style for the struck-through original price on the first line of the two-price setters.
	 */
	private SpanStyle getDiscountDcPriceStyle() {
		return spanStyles.get(originalPriceKey);
	}

	/**
	 * Type 1 uses the add-price currency style. Every other type uses the discount-currency style.
	 */
	private SpanStyle getPriceCurrencyStyle() {
		SpanStyle style;
		if (priceType != addPriceStyleIndex) {
			style = spanStyles.get(discountPriceCurrencyKey);
		} else {
			style = spanStyles.get(addPriceCurrencyKey);
		}
		return style;
	}

	/**
	 * Type 1 uses the add-price style; other types use the discount style. With an unrecognized
	 * type the map is empty, the result is null and the setters' NullPointerException catch blanks
	 * the text.
	 */
	private SpanStyle getPriceStyle() {
		SpanStyle style;
		if (priceType != addPriceStyleIndex) {
			style = spanStyles.get(discountPriceKey);
		} else {
			style = spanStyles.get(addPriceKey);
		}
		return style;
	}

	/**
	 * Joins the two styled strings around a newline; TextUtils.concat keeps their spans.
	 */
	public CharSequence getPriceString(SpannableString price, SpannableString discountPrice) {
		final CharSequence concat = TextUtils.concat(price, lineSeparator, discountPrice);
		return concat;
	}

	@Deprecated
	public void setOriginalPrice(String original) {
		try {
			spannedPrice = getSpannableString(original);
			applyPriceStyle(spannedPrice, getPriceStyle(), 0, spannedPrice.length());
			// Unlike applyStrikeStyle, this adds strikethrough without a subscript span and uses
			// the main price style.
			setStrikethroughSpan(spannedPrice, 0, spannedPrice.length());
			setText(spannedPrice);
		} catch (NullPointerException e) {
			// Null text or a missing style ends up here; the view is cleared rather than keeping
			// stale text.
			Log.e("DealBoard", "setPrice 195 - NotNull text");
			setText("");
		}
	}

	private void applyDiscountStyle(SpannableString spannedString, SpanStyle style) {
		applyStrikeStyle(spannedString, style, 0, spannedString.length());
	}

	/**
	 * Used for the original price: normal styling, then strikethrough and subscript over the same
	 * range.
	 */
	private void applyStrikeStyle(SpannableString spannedString, SpanStyle style, int start, int end) {
		applyPriceStyle(spannedString, style, start, end);
		setStrikethroughSpan(spannedString, start, end);
		setSubscriptSpan(spannedString, start, end);
	}

	/**
	 * The currency style is applied after the price style, so its spans on the single currency
	 * character are added on top of the price spans covering that range.
	 */
	private void applyPriceSpans(SpannableString spannedString, SpanStyle priceStyle, SpanStyle currencyStyle, PriceSpanInfo spanInfo) {
		applyPriceStyle(spannedString, priceStyle, spanInfo.priceLineStart, spanInfo.priceLineEnd);
		applyPriceStyle(spannedString, currencyStyle, spanInfo.currencyPosition, spanInfo.currencyPosition + 1);
		// The alignment span is sized from the price style rather than the currency style, so the
		// currency character lines up against the larger price digits.
		final int currencySize = adjustSize(spannedString, priceStyle.size);
		setAlignSpan(spannedString, currencySize, spanInfo.currencyPosition, spanInfo.currencyPosition + 1);
	}

	@Deprecated
	public void setPrice(String original, String discount) {
		try {
			spannedPrice = getSpannableString(original);
			// Both lines get their styles before setText, because the concatenated text carries
			// the spans already set on each part.
			applyStrikeStyle(spannedPrice, getDiscountDcPriceStyle(), 0, spannedPrice.length());

			spannedSecondPrice = getSpannableString(discount);
			applyPriceStyle(spannedSecondPrice, getPriceStyle(), 0, spannedSecondPrice.length());

			setText(getPriceString(spannedPrice, spannedSecondPrice));
		} catch (NullPointerException e) {
			Log.e("DealBoard", "setPrice 241 - NotNull text");
			setText("");
		}
	}

	/**
	 * Main two-line form: the original is struck through across its full length, and the discount
	 * is split into price and currency spans by discountSpan.
	 */
	public void setPrice(String original, String discount, PriceSpanInfo discountSpan) {
		try {
			spannedPrice = getSpannableString(original);
			applyStrikeStyle(spannedPrice, getDiscountDcPriceStyle(), 0, spannedPrice.length());

			spannedSecondPrice = getSpannableString(discount);
			applyPriceSpans(spannedSecondPrice, getPriceStyle(), getPriceCurrencyStyle(), discountSpan);

			setText(getPriceString(spannedPrice, spannedSecondPrice));
		} catch (NullPointerException e) {
			Log.e("DealBoard", "setPrice 241 - NotNull text");
			setText("");
		}
	}

	@Deprecated
	public void setPrice(String original, PriceSpanInfo originalSpan, String discount, PriceSpanInfo discountSpan) {
		try {
			spannedPrice = getSpannableString(original);
			// Same strikethrough-and-subscript result as applyStrikeStyle over the whole string.
			applyDiscountStyle(spannedPrice, getDiscountDcPriceStyle());

			spannedSecondPrice = getSpannableString(discount);
			applyPriceSpans(spannedSecondPrice, getPriceStyle(), getPriceCurrencyStyle(), discountSpan);

			final CharSequence text = getPriceString(spannedPrice, spannedSecondPrice);
			setText(text);
		} catch (NullPointerException e) {
			Log.e("DealBoard", "setPrice 217 - NotNull text");
			setText("");
		}
	}

	public void setPrice(String text, PriceSpanInfo priceSpanInfo) {
		try {
			spannedPrice = getSpannableString(text);
			// priceSpanInfo positions must fall inside text; the currency span covers exactly one
			// character at currencyPosition.
			applyPriceSpans(spannedPrice, getPriceStyle(), getPriceCurrencyStyle(), priceSpanInfo);
			setText(spannedPrice);
		} catch (NullPointerException e) {
			setText("");
			Log.e("DealBoard", "setPrice 183 - NotNull text");
		}
	}

	public void setPrice(String original) {
		try {
			spannedPrice = getSpannableString(original);
			applyPriceStyle(spannedPrice, getPriceStyle(), 0, spannedPrice.length());
			setText(spannedPrice);
		} catch (NullPointerException e) {
			setText("");
			Log.e("DealBoard", "setPrice 165 - NotNull text");
		}
	}

	public void setImage(int imageResId) {
		// A single space gives the image span one character to replace.
		spannedPrice = getSpannableString(" ");
		setImageSpan(spannedPrice, imageResId);
		setText(spannedPrice);
	}

	public void setImage(Bitmap bitmap) {
		spannedPrice = getSpannableString(" ");
		setImageSpan(spannedPrice, bitmap);
		setText(spannedPrice);
	}

	/**
	 * Shrinks the size for long prices. All non-digits are stripped and the rest is parsed.
	 * "1,234,567,890" gives 1234567890 ≥ 1,000,000,000, so 2.5dp comes off. "123,456,789" loses
	 * 2dp. If no digits remain, or the value exceeds Long.MAX_VALUE, parsing
	 * fails, the number stays 0 and the size is unchanged.
	 */
	private int adjustSize(SpannableString price, int size) {
		long fontSize = 0;
		try {
			fontSize = Long.parseLong(price.toString().replaceAll("[^0-9]", ""));
		} catch (Exception e) {
			try {
				Logger.e("" + e);
			} catch (Exception ex) {
				return size;
			}
		}

		// 가격 자릿수가 많으면 글자 크기를 줄임
		try {
			// Pixel value of 1dp, so the reduction scales with screen density.
			int offset = CommonUtil.getDpToPixel(getContext(), 1);

			if (fontSize >= 1000000000) {
				// For example, at 3px per dp a size of 48px drops by 7.5 and truncates to 40 for
				// ten-digit prices; at nine digits it becomes 48 - 6 = 42.
				size = (int) (size - offset * 2.5);
			} else if (fontSize >= 100000000) {
				size = size - offset * 2;
			}
		} catch (Exception e) {}

		return size;
	}
}
