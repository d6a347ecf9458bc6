/*
 * Provides a four-tab bottom bar. Each constructor first stores the context in a private field and
 * then calls initLayout, which inflates the bar into itself, registers itself as the click
 * listener on all four tabs and selects the home tab. A click logs a ClickShopData with code 1015
 * and a one-letter sid through ClickTracker. It then starts the tab's activity with CLEAR_TOP and
 * SINGLE_TOP, so an existing instance in the back stack is brought forward instead of a new one
 * being stacked. setButtonDesign marks one tab as selected by its index.
 */
package com.calsaren.view

import com.calsaren.activity.LikeProductActivity
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchCategoryActivity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.activity.MoreActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.FilterUtils

class BottomBarLayout : LinearLayout, View.OnClickListener {

	lateinit var layoutHome: LinearLayout
	lateinit var layoutSearch: LinearLayout
	lateinit var layoutMore: LinearLayout
	lateinit var layoutLike: RelativeLayout

	private var filterValue: String? = null
	private var filterList: ArrayList<Int>? = null
	private var tabCode: String? = null

	var reqCodeLikeActivity = 2000

	/**
	 * Inside this class this field shadows the View's own context property. The constructors must
	 * set it before initLayout, because both inflation and the click handlers read it.
	 */
	private var context: Context? = null

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		this.context = context
		initLayout()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		this.context = context
		initLayout()
	}

	fun initLayout() {
		View.inflate(context, R.layout.layout_bottom_bar, this)

		layoutHome = findViewById<View>(R.id.layout_home) as LinearLayout
		layoutLike = findViewById<View>(R.id.layout_like) as RelativeLayout
		layoutSearch = findViewById<View>(R.id.layout_search) as LinearLayout
		layoutMore = findViewById<View>(R.id.layout_more) as LinearLayout

		layoutHome.setOnClickListener(this)
		layoutLike.setOnClickListener(this)
		layoutSearch.setOnClickListener(this)
		layoutMore.setOnClickListener(this)

		setButtonDesign(0)

		// This call uses getContext() directly and pads 32 dp on the left and right, with none at
		// the top or bottom.
		val padding = CouponUtils.dpToPxByDensity(getContext(), 32)
		setPadding(padding, 0, padding, 0)
	}

	/**
	 * Keeps the raw filter, its flag list with the value 268435456 removed if present, and a tab
	 * code that falls back to S when it is null or empty.
	 */
	fun setFilterCondition(filterValue: String?, tabCode: String?) {
		this.filterValue = filterValue
		filterList = FilterUtils.toFlagList(filterValue)
		filterList!!.remove(268435456)

		val size = filterList!!.size

		this.tabCode = if (TextUtils.isEmpty(tabCode)) "S" else tabCode
	}

	override fun onClick(view: View) {
		val clickShopData = ClickShopData("1015", null)

		when (view.id) {
			R.id.layout_home -> {
				clickShopData.sid = "H"
				ClickTracker.sendClick(context!!, clickShopData)

				var intent = Intent(context!!, ProductFragmentActivity::class.java)
				intent.putExtra("is_move_home", true)
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
				context!!.startActivity(intent)
			}

			R.id.layout_like -> {
				clickShopData.sid = "L"
				ClickTracker.sendClick(context!!, clickShopData)
				// Signed-out users get view type 2 in the extra; signed-in users open the same
				// screen without it.
				if (!GlobalSettings.isLogin()) {
					var intent = Intent(context!!, LikeProductActivity::class.java)
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
					intent.putExtra("key_like_product_view_type", 2)
					context!!.startActivity(intent)
				} else {
					var intent = Intent(context!!, LikeProductActivity::class.java)
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
					context!!.startActivity(intent)
				}
			}

			R.id.layout_search -> {
				clickShopData.sid = "S"
				ClickTracker.sendClick(context!!, clickShopData)
				var intent = Intent(context!!, SearchCategoryActivity::class.java)
				intent.putExtra("restart", true)
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
				context!!.startActivity(intent)
			}

			R.id.layout_more -> {
				clickShopData.sid = "M"
				ClickTracker.sendClick(context!!, clickShopData)
				var intent = Intent(context, MoreActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
				context!!.startActivity(intent)
			}

			else -> {
			}
		}
	}


	/**
	 * Type 0 selects home, 1 like, 2 search and 3 more; any other value leaves every tab
	 * unselected.
	 */
	fun setButtonDesign(type: Int) {
		layoutHome.isSelected = type == 0
		layoutLike.isSelected = type == 1
		layoutSearch.isSelected = type == 2
		layoutMore.isSelected = type == 3
	}
}
