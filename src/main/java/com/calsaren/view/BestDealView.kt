/*
 * Shows a ranked deal tile on top of the base deal view, in a square layout. markInitialized sizes
 * the description area and the product image to the view's width and records whether the adapter
 * is an OnBestDealListener. setDeal relies on that flag, so until markInitialized has run the rank
 * badge stays hidden. For ranks 1 to 100, setDeal shows a rank badge and, when the rank is within
 * the listener's count, a change indicator driven by change_type. It also shows or hides a dot
 * based on field_1.
 */
package com.calsaren.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.ProductDeal
import com.calsaren.listener.OnBestDealListener

open class BestDealView : DealView {
	var mRlRank: RelativeLayout? = null
	var mNumberingRank: NumberingLayout? = null
	var mRlChangeRank: RelativeLayout? = null
	var mRlChangeRankNumbering: RelativeLayout? = null
	var mTvChangeRank: TextView? = null
	var mIvChangeRank: ImageView? = null
	var mRlChangeRankNew: RelativeLayout? = null
	private var dotView: View? = null
	private var isBestDealAdapter: Boolean = false

	constructor(context: Context, attrs: AttributeSet?, defStyles: Int) : super(context, attrs, defStyles)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	/**
	 * The description area and the image both take the layout width for their width and height, so
	 * each becomes a square. The break widths are that width minus the horizontal padding, e.g. a
	 * width of 300 with 12 padding on each side gives 276.
	 */
	override fun markInitialized() {
		super.markInitialized()
		val width = layoutParams.width
		mRlDescription!!.layoutParams.width = width
		mRlDescription!!.layoutParams.height = width
		mIvProduct!!.layoutParams.width = width
		mIvProduct!!.layoutParams.height = width
		val margin = width - mRlDescriptionInfo!!.paddingLeft - mRlDescriptionInfo!!.paddingRight
		mBreakWidth = margin
		val margin2 = width - mTvHashTag!!.paddingLeft - mTvHashTag!!.paddingRight
		mTagBreakWidth = margin2
		isBestDealAdapter = mAdapter is OnBestDealListener
	}

	override fun initViews() {
		super.initViews()
		mRlRank = findViewById(R.id.rl_rank) as RelativeLayout
		mNumberingRank = findViewById(R.id.numbering_rank) as NumberingLayout
		mRlChangeRank = findViewById(R.id.rl_change_rank) as RelativeLayout
		mRlChangeRankNumbering = findViewById(R.id.rl_change_rank_numbering) as RelativeLayout
		mTvChangeRank = findViewById(R.id.tv_change_rank) as TextView
		mIvChangeRank = findViewById(R.id.iv_change_rank) as ImageView
		mRlChangeRankNew = findViewById(R.id.rl_change_rank_new) as RelativeLayout
		dotView = findViewById(R.id.v_dot)
	}

	override val inflateResource: Int
		get() = R.layout.include_best_deal

	override fun loadProductImage(thumbUrl: String?) {
		super.loadImageWithPlaceholder(thumbUrl, R.drawable.img_loading_168x168, R.drawable.ic_thumbnail_noimage_vector, -1)
	}

	override fun setDeal(item: ProductDeal?) {
		super.setDeal(item)

		// The badge needs both the listener adapter and a rank from 1 to 100 inclusive; a rank of
		// 0 or 101 goes to the hiding branch.
		if (isBestDealAdapter && item!!.viewRank in 1..100) {
			mRlRank!!.visibility = View.VISIBLE
			mRlRank!!.setBackgroundResource(if (item.viewRank == 1) R.color.color_f94e51_alpha_90 else R.color.color_343a4a_alpha_90)
			mNumberingRank!!.setNumber(item.viewRank)

			// The change indicator only appears for ranks no greater than the listener's count,
			// e.g. rank 5 with a count of 3 hides it.
			if (item.viewRank <= (mAdapter as OnBestDealListener).count) {
				mRlChangeRank!!.visibility = View.VISIBLE

				if (!TextUtils.isEmpty(item.change_type)) {
					// U and D show an arrow together with the changeRank text. The code - and any
					// unknown code show the equal icon without text. N swaps the numbering block
					// for the new block. An empty code is handled the same way as -.
					when (item.change_type) {
						"U" -> {
							mRlChangeRankNumbering!!.visibility = View.VISIBLE
							mRlChangeRankNew!!.visibility = View.GONE
							mIvChangeRank!!.setBackgroundResource(if (item.viewRank == 1) R.drawable.ic_ranking_up else R.drawable.ic_ranking_up_red)
							mTvChangeRank!!.visibility = View.VISIBLE
							mTvChangeRank!!.text = item.changeRank
						}

						"-" -> {
							mRlChangeRankNumbering!!.visibility = View.VISIBLE
							mRlChangeRankNew!!.visibility = View.GONE
							mIvChangeRank!!.setBackgroundResource(R.drawable.ic_ranking_equal)
							mTvChangeRank!!.visibility = View.GONE
						}

						"D" -> {
							mRlChangeRankNumbering!!.visibility = View.VISIBLE
							mRlChangeRankNew!!.visibility = View.GONE
							mIvChangeRank!!.setBackgroundResource(R.drawable.ic_ranking_down)
							mTvChangeRank!!.visibility = View.VISIBLE
							mTvChangeRank!!.text = item.changeRank
						}

						"N" -> {
							mRlChangeRankNumbering!!.visibility = View.GONE
							mRlChangeRankNew!!.visibility = View.VISIBLE
						}

						else -> {
							mRlChangeRankNumbering!!.visibility = View.VISIBLE
							mRlChangeRankNew!!.visibility = View.GONE
							mIvChangeRank!!.setBackgroundResource(R.drawable.ic_ranking_equal)
							mTvChangeRank!!.visibility = View.GONE
						}
					}
				} else {
					mRlChangeRankNumbering!!.visibility = View.VISIBLE
					mRlChangeRankNew!!.visibility = View.GONE
					mIvChangeRank!!.setBackgroundResource(R.drawable.ic_ranking_equal)
					mTvChangeRank!!.visibility = View.GONE
				}
			} else {
				mRlChangeRank!!.visibility = View.GONE
			}

		} else {
			// This hides the badge and the change area; the numbering and new blocks inside keep
			// whatever visibility they had.
			mRlRank!!.visibility = View.GONE
			mRlChangeRank!!.visibility = View.GONE
			mTvChangeRank!!.visibility = View.GONE
		}

		// Both branches reach this point, so the item is expected to be non-null. The dot shows
		// only when field_1 exists and its text is non-empty.
		val field = item!!.field_1

		dotView!!.visibility = if (field == null || TextUtils.isEmpty(field.text)) View.GONE else View.VISIBLE
	}
}
