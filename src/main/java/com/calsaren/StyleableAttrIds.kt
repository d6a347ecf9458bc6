/*
 * Gathers the styleable attribute arrays of the custom views in one object; with @JvmField each
 * one is a static field, so Java code reads it without a getter.
 */
package com.calsaren

import com.CalsaRen.R

/**
 * The attribute arrays that the custom views read; the indices the views use are positions in
 * these arrays (res/values/attrs_views.xml).
 */
object StyleableAttrIds {
    @JvmField val CircleIndicator: IntArray = R.styleable.CircleIndicator
    /**
     * RectIndicator reads the same array as CircleIndicator, so an index that is valid for one is
     * valid for the other.
     */
    @JvmField val RectIndicator: IntArray = R.styleable.CircleIndicator
    @JvmField val FlowLayout: IntArray = R.styleable.FlowLayout
    @JvmField val FlowLayout_Layout: IntArray = R.styleable.FlowLayout_Layout
    @JvmField val CoochaProgress: IntArray = R.styleable.CoochaProgress
    @JvmField val MaxWidthRelativeLayout: IntArray = R.styleable.MaxWidthRelativeLayout
    @JvmField val RoundedImageView: IntArray = R.styleable.RoundedImageView
    @JvmField val SyndicationDealView: IntArray = R.styleable.SyndicationDealView
    /**
     * Both spellings point to the one SyndicationDealView array.
     */
    @JvmField val syndicationDealView: IntArray = R.styleable.SyndicationDealView
    @JvmField val percentImageLayout: IntArray = R.styleable.PercentImageStyle
    @JvmField val spannableTextStyle: IntArray = R.styleable.SpannableTextStyle
    @JvmField val priceTextStyle: IntArray = R.styleable.SpannablePriceTextStyle
}
