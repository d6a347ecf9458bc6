/*
 * Shows a vertical list of mall link banners that arrive as the serialized "mall_link_banner_list"
 * intent extra. onCreate sets the layout first. loadBannerList then reads the list into bannerList
 * and closes the screen if it is missing or empty. setupRecyclerView sets the title, hands
 * bannerList to MallBannerAdapter and asks it to add the banners, so the list has to be loaded
 * before that method runs.
 */
package com.calsaren.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.MallBannerAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ProductListVo

class MallBannerListActivity : ActionBarSubActivity() {

    lateinit var bannerRecyclerView: RecyclerView

    lateinit var bannerAdapter: MallBannerAdapter

    /**
     * Filled only from the intent extra; it stays null when the extra is absent.
     */
    private var bannerList: ArrayList<ProductListVo.MallLinkBannerData>? = null

    private fun loadBannerList() {
        if (intent != null && intent.hasExtra("mall_link_banner_list")) {
            // The unchecked cast throws ClassCastException if the extra is not an ArrayList, but
            // because of type erasure a list with other element types would only fail later, when
            // an element is read.
            val vo = intent.getSerializableExtra("mall_link_banner_list")
            @Suppress("UNCHECKED_CAST")
            bannerList = vo as ArrayList<ProductListVo.MallLinkBannerData>

        }
        // Both a missing extra and a list of zero banners close the screen.
        if (bannerList == null || bannerList?.size == 0) {
            finish()
        }
    }

    private fun setupRecyclerView() {
        val title = getString(R.string.title_mall_banner_list)
        setTitleText(title)
        bannerRecyclerView = findViewById(R.id.rv_mall_list)
        val lm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        bannerRecyclerView.layoutManager = lm
        // With no item animator, item changes are applied without animation.
        bannerRecyclerView.itemAnimator = null
        bannerAdapter = MallBannerAdapter(this)
        bannerRecyclerView.adapter = bannerAdapter
        // The list is handed over before addBanners, which works from the adapter's copy of it.
        bannerAdapter.setMallBannerList(bannerList)
        bannerAdapter.addBanners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_banner_list)
        loadBannerList()
        setupRecyclerView()
    }
}
