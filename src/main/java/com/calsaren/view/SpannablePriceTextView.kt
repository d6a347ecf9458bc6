/*
 * Renders prices as styled spans, with the styles read from XML according to a mode: 0 is default,
 * 1 is inline and 2 is stacked. applyAttributes stores SpanAttributes under string keys in the
 * inherited attributeSetHashMap. The priceStyle and priceCurrencyStyle getters read that map back
 * using the same mode. Each setter builds a fresh spannable with createSpannable, layers spans
 * through applyStyleSpans or applyPriceSpans, and assigns the result as the view text. Sizes pass
 * through adjustSizeForPrice so that long numbers shrink. Both constructors run applyAttributes
 * first, and this order is required because every getter dereferences the map with !!.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import androidx.annotation.DrawableRes
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds
import com.calsaren.currency.PriceFormatter.PriceInfo
import com.calsaren.util.AppLog
import com.calsaren.util.DpUtil

class SpannablePriceTextView : AbstractSpannableTextView {
    /**
     * Keys into attributeSetHashMap. The add-price pair is filled only in inline mode. The
     * original and discount keys are filled in default and inline mode, and all of them except the
     * discount currency key are filled in stacked mode.
     */
    private val addPriceKey: String = "add-price"
    private val addPriceCurrencyKey: String = "add-price-currency"
    private val originalPriceKey: String = "original-price"
    private val discountPriceKey: String = "discount-price"
    private val discountPriceCurrencyKey: String = "discount-price-currency"
    /**
     * Values of the pt_p_mode attribute. Any other value leaves the style map empty, so every
     * getter returns null and the styled setters fall into their NullPointerException handlers.
     */
    private val defaultMode = 0
    private val inlineMode = 1
    private val stackedMode = 2
    /**
     * Set by applyAttributes. It decides both which keys are stored and which keys the getters
     * read, so the two sides must stay in step.
     */
    private var currentMode = defaultMode
    private val lineSeparator = "\n"

    /**
     * Spannables last built by a setter, replaced on each call. discountPriceText is written only
     * by setDiscountPrice.
     */
    private var priceText: SpannableString? = null
    private var discountPriceText: SpannableString? = null
    /**
     * Inline mode styles the main price with the add-price entry, while default and stacked modes
     * reuse the discount-price entry.
     */
    private val priceStyle: SpanAttributes?
        get() = if (currentMode == inlineMode)
            attributeSetHashMap!![addPriceKey]
        else
            attributeSetHashMap!![discountPriceKey]

    /**
     * In stacked mode nothing is stored under the discount currency key, so this returns null
     * there. applyPriceSpans then throws NullPointerException, which setPriceWithPosition and
     * setDiscountPrice turn into empty text.
     */
    private val priceCurrencyStyle: SpanAttributes?
        get() = if (currentMode == inlineMode)
            attributeSetHashMap!![addPriceCurrencyKey]
        else
            attributeSetHashMap!![discountPriceCurrencyKey]

    /**
     * Style for the struck-through first line of setDiscountPrice. It is stored in all three
     * modes.
     */
    private val discountDcPriceStyle: SpanAttributes?
        get() = attributeSetHashMap!![originalPriceKey]

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyAttributes(attrs, defStyle)
    }

    /**
     * Rebuilds the style map from the styled attributes and discards any earlier map. Each size
     * falls back to the view's current textSize in pixels, each color falls back to black, and
     * each style falls back to 0. The modes share attribute ids for the entries they have in
     * common, so the same XML values give the same entries whichever mode stores them.
     */
    fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        attributeSetHashMap = HashMap()
        val a = context.obtainStyledAttributes(
            attrs, StyleableAttrIds.priceTextStyle, defStyle, 0
        )
        // Read before any entry because it selects which of the blocks below runs.
        currentMode = a.getInt(R.styleable.SpannablePriceTextStyle_pt_p_mode, defaultMode)

        if (currentMode == inlineMode) {
            val addTextSize = a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_e_addSize, textSize.toInt())
            val addTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_d_addColor, Color.BLACK)
            val addTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_f_addStyle, 0)
            attributeSetHashMap!![addPriceKey] =
                SpanAttributes(addTextSize, addTextColor, addTextStyle)

            val currencyTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_b_currencySize, textSize.toInt())
            val currencyTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_a_currencyColor, Color.BLACK)
            val currencyTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_c_currencyStyle, 0)
            attributeSetHashMap!![addPriceCurrencyKey] =
                SpanAttributes(currencyTextSize, currencyTextColor, currencyTextStyle)

            val dcDcTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_n_dcDcSize, textSize.toInt())
            val dcDcTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_m_dcDcColor, Color.BLACK)
            val dcDcTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_o_dcDcStyle, 0)
            attributeSetHashMap!![originalPriceKey] =
                SpanAttributes(dcDcTextSize, dcDcTextColor, dcDcTextStyle)

            val discountTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_k_discountSize, textSize.toInt())
            val discountTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_j_discountColor, Color.BLACK)
            val discountTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_l_discountStyle, 0)
            attributeSetHashMap!![discountPriceKey] =
                SpanAttributes(discountTextSize, discountTextColor, discountTextStyle)

            val dcCurrencyTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_h_dcCurrencySize, textSize.toInt())
            val dcCurrencyTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_g_dcCurrencyColor, Color.BLACK)
            val dcCurrencyTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_i_dcCurrencyStyle, 0)
            attributeSetHashMap!![discountPriceCurrencyKey] =
                SpanAttributes(dcCurrencyTextSize, dcCurrencyTextColor, dcCurrencyTextStyle)
        } else if (currentMode == defaultMode) {
            val dcDcTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_n_dcDcSize, textSize.toInt())
            val dcDcTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_m_dcDcColor, Color.BLACK)
            val dcDcTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_o_dcDcStyle, 0)
            attributeSetHashMap!![originalPriceKey] =
                SpanAttributes(dcDcTextSize, dcDcTextColor, dcDcTextStyle)

            val discountTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_k_discountSize, textSize.toInt())
            val discountTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_j_discountColor, Color.BLACK)
            val discountTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_l_discountStyle, 0)
            attributeSetHashMap!![discountPriceKey] =
                SpanAttributes(discountTextSize, discountTextColor, discountTextStyle)

            val dcCurrencyTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_h_dcCurrencySize, textSize.toInt())
            val dcCurrencyTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_g_dcCurrencyColor, Color.BLACK)
            val dcCurrencyTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_i_dcCurrencyStyle, 0)
            attributeSetHashMap!![discountPriceCurrencyKey] =
                SpanAttributes(dcCurrencyTextSize, dcCurrencyTextColor, dcCurrencyTextStyle)
        } else if (currentMode == stackedMode) {
            val dcDcTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_n_dcDcSize, textSize.toInt())
            val dcDcTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_m_dcDcColor, Color.BLACK)
            val dcDcTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_o_dcDcStyle, 0)
            attributeSetHashMap!![originalPriceKey] =
                SpanAttributes(dcDcTextSize, dcDcTextColor, dcDcTextStyle)

            val discountTextSize =
                a.getDimensionPixelSize(R.styleable.SpannablePriceTextStyle_pt_k_discountSize, textSize.toInt())
            val discountTextColor = a.getColor(R.styleable.SpannablePriceTextStyle_pt_j_discountColor, Color.BLACK)
            val discountTextStyle = a.getInt(R.styleable.SpannablePriceTextStyle_pt_l_discountStyle, 0)
            attributeSetHashMap!![discountPriceKey] =
                SpanAttributes(discountTextSize, discountTextColor, discountTextStyle)
        }
        // The TypedArray must be recycled after the last read and must not be used afterwards.
        a.recycle()
    }

    /**
     * Puts the original price on the first line and the discounted price on the second, and each
     * part keeps its own spans.
     */
    fun concatPrices(price: SpannableString, dcPrice: SpannableString): CharSequence {
        return TextUtils.concat(price, lineSeparator, dcPrice)
    }

    // Shrinks the text size for prices of nine or more digits
    fun adjustSizeForPrice(spannableString: SpannableString, textSize: Int) : Int {
        // The outer handler returns the input size unchanged if the pixel conversion or the
        // arithmetic throws.
        return try {
            var price = 0L
            try {
                // Every non-digit is stripped, so "$1,234,567,890" parses as 1234567890. Strings
                // with no digits, or digit runs above Long.MAX_VALUE, throw here. The
                // price then stays 0 and the size is left unchanged.
                price = spannableString.toString().replace("[^0-9]".toRegex(), "").toLong()
            } catch (e: Exception) {
                AppLog.logError("" + e)
            }

            val dp = DpUtil.dpToPx(context, 1)
            var adjustedSize = textSize
            // Every digit in the string counts, decimals included, so "12,345,678.90" becomes
            // 1234567890 and takes the larger cut. If dpToPx returns 3, a size of 48 drops to 41
            // here (7.5 truncated to 7), and to 42 for a nine-digit number.
            if(price >= 1000000000) {
                adjustedSize -= (2.5 * dp).toInt()
            } else if(price >= 100000000) {
                adjustedSize -= dp * 2
            }
            adjustedSize
        } catch (e : Exception) {
            textSize
        }
    }

    /**
     * position.start to position.end gets the price style, and the single character at
     * position.index gets the currency style plus a default size span with the price style's
     * adjusted size. Both styles must be non-null, otherwise NullPointerException is thrown.
     */
    fun applyPriceSpans(spannableString: SpannableString, priceStyle: SpanAttributes?, priceCurrencyStyle: SpanAttributes?, position: PriceInfo) {
        applyStyleSpans(spannableString, priceStyle, position.start, position.end)
        applyStyleSpans(spannableString, priceCurrencyStyle, position.index, position.index + 1)

        setDefaultSizeSpan(spannableString, adjustSizeForPrice(spannableString, priceStyle!!.textStyle), position.index, position.index + 1)
    }

    /**
     * Adds color, size and style spans from "from" up to "to", with the size passed through
     * adjustSizeForPrice. A null style throws NullPointerException, which the setters below catch.
     */
    fun applyStyleSpans(spannableString: SpannableString, style: SpanAttributes?, from: Int, to: Int) {
        setForegroundColor(
            spannableString,
            style!!.textSize,
            from, to
        )
        setAbsoluteSize(spannableString, adjustSizeForPrice(spannableString, style.textStyle), from, to)
        setStyle(
            spannableString,
            style.textColor, from, to
        )
    }

    /**
     * Used for the old price: the normal style spans plus strikethrough and subscript over the
     * same range.
     */
    fun applyPriceStyle(spannableString: SpannableString, style: SpanAttributes?, from: Int, to: Int) {
        applyStyleSpans(spannableString, style, from, to)

        setStrikethrough(spannableString, from, to)
        setSubscript(spannableString, from, to)
    }

    /**
     * Styles the whole string as one range with priceStyle. If the style is null, the text is
     * cleared and an error is logged instead of crashing.
     */
    fun setPrice(price: String) {
        try {
            priceText = createSpannable(price)
            applyStyleSpans(priceText!!, priceStyle, 0, priceText!!.length)
            this.text = priceText
        } catch (e: NullPointerException) {
            this.text = ""
            Log.e("CalsaRen", "setPrice 165 - NotNull text")
        }
    }

    /**
     * Styles only the ranges given by position. Characters outside them keep the view's own text
     * appearance.
     */
    fun setPriceWithPosition(price: String, position: PriceInfo) {
        try {
            priceText = createSpannable(price)
            applyPriceSpans(priceText!!, priceStyle, priceCurrencyStyle, position)

            this.text = priceText
        } catch (e: NullPointerException) {
            this.text = ""
            Log.e("CalsaRen", "setPrice 183 - NotNull text")
        }
    }

    /**
     * Uses the main priceStyle rather than the original-price entry, and strikes through the full
     * string.
     */
    fun setOriginalPrice(price: String) {
        try {
            priceText = createSpannable(price)
            applyStyleSpans(priceText!!, priceStyle, 0, priceText!!.length)
            setStrikethrough(priceText!!, 0, priceText!!.length)
            this.text = priceText
        } catch (e: NullPointerException) {
            Log.e("CalsaRen", "setPrice 195 - NotNull text")
            this.text = ""
        }
    }

    /**
     * price gets the original-price style with strikethrough and subscript, and dcPrice gets the
     * price and currency spans. The offsets in position must index into dcPrice alone, because the
     * spans are set before concatenation. A missing style blanks the whole view.
     */
    fun setDiscountPrice(price: String, dcPrice: String, position: PriceInfo) {
        try {
            priceText = createSpannable(price)
            applyPriceStyle(priceText!!, discountDcPriceStyle, 0, priceText!!.length)

            discountPriceText = createSpannable(dcPrice)
            applyPriceSpans(discountPriceText!!, priceStyle, priceCurrencyStyle, position)

            this.text = concatPrices(priceText!!, discountPriceText!!)
        } catch (e: NullPointerException) {
            Log.e("CalsaRen", "setPrice 241 - NotNull text")
            this.text = ""
        }
    }

    /**
     * Shows only an image: a single-space spannable carries the image span and replaces any price
     * text. Unlike the price setters, it has no NullPointerException handler.
     */
    fun setImage(@DrawableRes resId: Int) {
        priceText = createSpannable(" ")
        setImageSpanFromResource(priceText!!, resId)

        this.text = priceText
    }

    /**
     * Works like the resource version but takes a ready Bitmap.
     */
    fun setImage(bitmap: Bitmap) {
        priceText = createSpannable(" ")
        setImageSpanFromBitmap(priceText!!, bitmap)

        this.text = priceText
    }
}
