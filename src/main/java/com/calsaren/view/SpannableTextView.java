/*
 * Styles short message text from XML attributes: initStyles loads four size/color/style triples
 * plus a suffix and an alignment value. setMessage and setSpannableMessage style one range of the
 * text with the default or the nego-price style. setComposeMessage appends the suffix and styles
 * the text before it and the suffix separately. If building the text fails, the view is hidden
 * instead of showing partial text.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.CalsaRen.R;

import java.util.HashMap;

public class SpannableTextView extends AbstractSpannableTextView {

	private SpannableString spannedMessage;
	/**
	 * Suffix appended by setComposeMessage and searched for to find the split point; initStyles
	 * always leaves it non-empty.
	 */
	private String composeSuffix;

	private final String defaultKey = "key-default";
	private final String firstKey = "key-first";
	private final String secondKey = "key-second";
	private final String negoPriceKey = "nego-price";

	/**
	 * Used when the suffix attribute is missing or empty.
	 */
	private final String defaultSuffix = "%";
	/**
	 * -10 marks "no alignment": setSliceMessage adds an alignment span to the suffix only when the
	 * attribute gives another value.
	 */
	private float alignValue = -10;

	public SpannableTextView(Context context) {
		super(context);
		initStyles(null, 0);
	}

	private void initStyles(AttributeSet attrs, int defStyle) {
		spanStyles = new HashMap<String, SpanStyle>();
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SpannableTextStyle, defStyle, 0);

		composeSuffix = a.getString(3);
		if (TextUtils.isEmpty(composeSuffix)) {
			composeSuffix = defaultSuffix;
		}
		
		alignValue = a.getFloat(4, -10);

		final int defaultSize = a.getDimensionPixelSize(6, (int) getTextSize());
		final int defaultColor = a.getColor(5, Color.BLACK);
		final int defaultTextStyle = a.getInt(7, 0);
		spanStyles.put(defaultKey, new SpanStyle(defaultSize, defaultColor, defaultTextStyle));

		final int firstSize = a.getDimensionPixelSize(9, (int) getTextSize());
		final int firstColor = a.getColor(8, Color.BLACK);
		final int firstTextStyle = a.getInt(10, 0);
		spanStyles.put(firstKey, new SpanStyle(firstSize, firstColor, firstTextStyle));

		final int secondSize = a.getDimensionPixelSize(12, (int) getTextSize());
		final int secondColor = a.getColor(11, Color.BLACK);
		final int secondTextStyle = a.getInt(13, 0);
		spanStyles.put(secondKey, new SpanStyle(secondSize, secondColor, secondTextStyle));

		final int negoPriceSize = a.getDimensionPixelSize(1, (int) getTextSize());
		final int negoPriceColor = a.getColor(0, Color.BLACK);
		final int negoPriceTextStyle = a.getInt(2, 0);
		spanStyles.put(negoPriceKey, new SpanStyle(negoPriceSize, negoPriceColor, negoPriceTextStyle));
		a.recycle();
	}

	private void applyTextStyle(SpanStyle textStyle, int start, int end) {
		setForegroundColorSpan(spannedMessage, textStyle.color, start, end);
		// resolveSize returns the size as configured, so no digit-based shrinking happens here.
		final int size = resolveSize(spannedMessage, textStyle.size);
		setTextSizeSpan(spannedMessage, size, start, end);
		setStyleSpan(spannedMessage, textStyle.textStyle, start, end);
	}

	private SpanStyle getNegoPriceStyle() {
		return spanStyles.get(negoPriceKey);
	}

	private SpanStyle getSingleLineStyle() {
		return spanStyles.get(defaultKey);
	}

	private SpanStyle getSliceLeftStyle() {
		return spanStyles.get(firstKey);
	}

	private SpanStyle getSliceRightStyle() {
		return spanStyles.get(secondKey);
	}

	/**
	 * Returns the first occurrence of the suffix, -1 if absent, and 0 if the search throws (for
	 * example on null text).
	 */
	public int getRightWordsPosition(String baseText) {
		int position = 0;
		try {
			position = baseText.indexOf(composeSuffix);
		} catch (Exception e) {}
		return position;
	}

	/**
	 * With the default suffix, 35 becomes "35%".
	 */
	public String getRightWordsToCompose(String right) {
		final String composed = right + composeSuffix;
		return composed;
	}

	public void setComposeMessage(int discountRate) {
		setComposeMessage(String.valueOf(discountRate));
	}

	public void setComposeMessage(String message) {
		try {
			final String messageRight = getRightWordsToCompose(message);
			final int position = getRightWordsPosition(messageRight);
			// For "35%": position is 2, so the first style covers [0,2) "35" and the second covers
			// [2,3) "%". If the message itself contains the suffix, the first occurrence splits
			// the text earlier.
			setSliceMessage(messageRight, 0, position, position, position + composeSuffix.length());
		} catch (Exception e) {
			setVisibility(GONE);
			Log.e("Pricely", "setComposeMessage 138 - Text Exception");
		}

	}

	public void setMessage(String message) {
		setNormalMessage(message, 0, message.length());
	}

	public void setMessage(String message, int start, int end) {
		setNormalMessage(message, start, end);
	}

	private void setNormalMessage(String message, int start, int end) {
		setSpannableMessage(message, start, end, false);
	}
	
	/**
	 * start and end must lie within message; an out-of-range span or a null message ends in the
	 * catch.
	 */
	public void setSpannableMessage(String message, int start, int end, boolean isNegoPrice) {
		try {
			spannedMessage = getSpannableString(message);
			if (isNegoPrice) {
				applyTextStyle(getNegoPriceStyle(), start, end);
			} else {
				applyTextStyle(getSingleLineStyle(), start, end);
			}
			setText(spannedMessage);
		} catch (Exception e) {
			// Any failure hides the whole view rather than leaving the previous text showing.
			setVisibility(GONE);
			Log.e("Pricely", "setComposeMessage 112 - Text Exception");
		}
	}

	private void setSliceMessage(String message, int leftStart, int leftEnd, int rightStart, int rightEnd) {
		try {
			spannedMessage = getSpannableString(message);
			applyTextStyle(getSliceLeftStyle(), leftStart, leftEnd);
			applyTextStyle(getSliceRightStyle(), rightStart, rightEnd);
			
			// The alignment span on the suffix is sized by the left (first) style, so the suffix
			// aligns relative to the larger leading text.
			if(alignValue != -10) {
				setAlignSpan(spannedMessage, getSliceLeftStyle().size, alignValue, rightStart, rightEnd);
			}
			setText(spannedMessage);
		} catch (Exception e) {
			setVisibility(GONE);
			Log.e("Pricely", "setComposeMessage 157 - Text Exception");
		}
	}

	/**
	 * Identity: returns size unchanged whatever the text.
	 */
	private int resolveSize(SpannableString res, int size) {
		return size;
	}

	public SpannableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyles(attrs, 0);
	}

	public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyles(attrs, defStyle);
	}

}
