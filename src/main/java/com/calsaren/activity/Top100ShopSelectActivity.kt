/*
 * Shows the category list from CommonDataManager as a three-column grid and returns the chosen
 * entry to the caller. onCreate sets up the grid layout, the spacing decoration and the adapter,
 * then loadShopList adds a full-width spacer followed by one row per category. Picking a row goes
 * through PositionListener, which sets RESULT_OK with the position and the category id and then
 * finishes. The close button, or a null or empty list, finishes with RESULT_CANCELED.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.TabListAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.Top100ShopSelectShopRow
import com.calsaren.bean.Top100SubMenuData
import com.calsaren.listener.ValueListener
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.GridSpacingDecoration

class Top100ShopSelectActivity : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TabListAdapter
    private lateinit var itemDecoration: RecyclerView.ItemDecoration

    private class PositionListener constructor(
        private val list: ArrayList<Top100SubMenuData>,
        private val activity: Top100ShopSelectActivity
    ) : ValueListener {
        override fun onValueChanged(position: Int) {
            // The position indexes the category list directly, and RES_EXTRA_CID carries that
            // entry's id.
            val resultIntent = Intent().apply {
                putExtra("RES_EXTRA_POSITION", position)
                putExtra("RES_EXTRA_CID", list[position].id)
            }
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }
    }

    private fun populateList(list: ArrayList<Top100SubMenuData>) {
        // The view type 100 spacer spans all three columns through the layout manager's span
        // lookup.
        val topSpacing = ViewTypeInfo(100)
        adapter.addItem(topSpacing)
        for (data in list) {
            val shopRow = Top100ShopSelectShopRow(data.id, data.name, data.url)
            adapter.addItem(shopRow)
        }
        adapter.notifyDataSetChanged()
    }

    private fun cancelAndFinish() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        val margin = CouponUtils.dpToPx(this, 20)
        // The integer division runs before the multiply: a width of 1080 gives 3 × 39 = 117, and
        // 1000 gives 2 × 39 = 78.
        val gutter = CouponUtils.getScreenWidth(this) / 360 * 39
        return GridSpacingDecoration(margin, gutter)
    }

    private fun createLayoutManager(): GridLayoutManager {
        val spanCount = 3
        return GridLayoutManager(this, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The type 100 spacer fills a row of 3, and every other item takes one cell.
                    return if (adapter.getItemViewType(position) == 100) spanCount else 1
                }
            }
        }
    }

    private fun loadShopList() {
        val list = CommonDataManager.getInstance().categoryDetails
        // With no categories the screen cancels and finishes before the adapter is filled.
        if (list == null || list.size == 0) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        // The caller's preselected position defaults to 0 and is handed to the adapter.
        val position = intent.getIntExtra(EXTRA_SELECTED_POSITION, 0)
        adapter.position = position
        adapter.listener = PositionListener(list, this)
        populateList(list)
    }

    private fun initViews() {
        findViewById<View>(R.id.bt_close).setOnClickListener { cancelAndFinish() }

        recyclerView = findViewById(R.id.rv_list)
        recyclerView.layoutManager = createLayoutManager()
        itemDecoration = createItemDecoration()
        recyclerView.addItemDecoration(itemDecoration)
        adapter = TabListAdapter(this)
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_100_shop_select)

        initViews()

        loadShopList()
    }

    override fun onDestroy() {
        // The check avoids touching the lateinit property when onDestroy runs before initViews
        // assigned it.
        if (::recyclerView.isInitialized) {
            recyclerView.removeItemDecoration(itemDecoration)
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SELECTED_POSITION: String = "SELECTED_SHOP_POSITION"

        /**
         * Returns the same key as EXTRA_SELECTED_POSITION.
         */
        val positionExtraKey: String
            get() = EXTRA_SELECTED_POSITION
    }
}
