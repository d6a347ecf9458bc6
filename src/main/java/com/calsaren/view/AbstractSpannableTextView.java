/*
 * Text view with helpers that attach styling spans to ranges of a SpannableString. Every helper
 * goes through setSpan with SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at a range's edges
 * does not take the style.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import java.util.Map;

public class AbstractSpannableTextView extends AppCompatTextView {

	protected Map<String, SpanStyle> spanStyles;

	/**
	 * Plain holder of a size, color and text style value; spanStyles maps string keys to these.
	 */
	protected static class SpanStyle {
		public int size;
		public int color;
		public int textStyle;

		public SpanStyle(int size, int color, int textStyle) {
			this.size = size;
			this.color = color;
			this.textStyle = textStyle;
		}
	}

	public AbstractSpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AbstractSpannableTextView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	public AbstractSpannableTextView(Context context) {
		super(context);
	}

	public SpannableString getSpannableString(String text) {
		// Drops any input-method composing spans on this view's current text. The returned string
		// is a new copy of text and is not applied to the view.
		clearComposingText();
		return new SpannableString(text);
	}

	public void setAlignSpan(SpannableString str, int alignType, int start, int end) {
		setSpan(str, new AlignSpan(alignType), start, end);
	}

	public void setAlignSpan(SpannableString str, int alignType, float leadingMargin, int start, int end) {
		setSpan(str, new AlignSpan(alignType, leadingMargin), start, end);
	}

	public void setForegroundColorSpan(SpannableString str, int colorResourceId, int start, int end) {
		// ForegroundColorSpan takes a packed ARGB color, so this int is applied directly as a
		// color value.
		setSpan(str, new ForegroundColorSpan(colorResourceId), start, end);
	}

	public void setImageSpan(SpannableString str, int resourceId) {
		// Covers only index 0 to 1, so the image replaces the first character; the string must not
		// be empty.
		setSpan(str, new ImageSpan(getContext(), resourceId), 0, 1);
	}

	public void setImageSpan(SpannableString str, Bitmap bitmap) {
		setSpan(str, new ImageSpan(getContext(), bitmap), 0, 1);
	}

	public void setScaleXSpan(SpannableString str, float proportion, int start, int end) {
		// Proportion scales glyph width: 1.0 leaves it unchanged and 0.5 halves it.
		setSpan(str, new ScaleXSpan(proportion), start, end);
	}

	public void setSpan(SpannableString str, Object dimension, int start, int end) {
		// start is inclusive and end exclusive; a range outside the string makes setSpan throw.
		str.setSpan(dimension, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void setStrikethroughSpan(SpannableString str, int start, int end) {
		setSpan(str, new StrikethroughSpan(), start, end);	}

	public void setStyleSpan(SpannableString str, int styleType, int start, int end) {
		setSpan(str, new StyleSpan(styleType), start, end);
	}

	public void setSubscriptSpan(SpannableString str, int start, int end) {
		setSpan(str, new SubscriptSpan(), start, end);
	}

	public void setTextSizeSpan(SpannableString str, int textSize, int start, int end) {
		// dip false means textSize is read as pixels.
		setSpan(str, new AbsoluteSizeSpan(textSize, false), start, end);
	}

	public void setTypefaceSpan(SpannableString str, String fontType, int start, int end) {
		setSpan(str, new TypefaceSpan(fontType), start, end);
	}
}
