/*
 * Shows a vertical list of mall link banners passed in the intent through MallBannerAdapter2.
 * onCreate reads the list, builds the views and hands the list to the adapter, which is rebuilt
 * once. onPause pauses every player in the adapter. The companion's buildBannerList prepares a
 * list like this with the selected banner first.
 */
package com.calsaren.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.MallBannerAdapter2
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ProductListVo
import java.util.Collections

class YouTubeBannerListActivity : ActionBarSubActivity() {
    private var bannerList: ArrayList<ProductListVo.MallLinkBannerData>? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: MallBannerAdapter2? = null

    private fun readBannerList() {
        if (intent != null && intent.hasExtra("mall_link_banner_list")) {
            bannerList = intent.getSerializableExtra("mall_link_banner_list") as ArrayList<ProductListVo.MallLinkBannerData>?
        }
        if (bannerList == null || bannerList!!.size == 0) {
            // finish() does not end onCreate, so initViews still runs with the null or empty list.
            finish()
        }
    }

    private fun initViews() {
        setTitleText(getString(R.string.title_youtube_banner_list))
        recyclerView = findViewById(R.id.rv_mall_list)
        recyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.itemAnimator = null
        adapter = MallBannerAdapter2(this)
        recyclerView!!.adapter = adapter
        adapter!!.setMallBanners(bannerList)
        adapter!!.rebuildBanners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_banner_list)
        readBannerList()
        initViews()
    }

    override fun onPause() {
        super.onPause()
        if (adapter != null) adapter!!.pauseAllPlayers()
    }

    companion object {
        /**
         * Keeps only banners whose linktype_cg_cid is "V" and whose mbid differs from the selected
         * one, then puts the selected banner at index 0. Example: four "V" banners including the
         * selected one give the three others in shuffled order, with the selected banner first. A
         * null list returns an empty list without the selected banner.
         */
        fun buildBannerList(list: ArrayList<*>?, selectedData: ProductListVo.MallLinkBannerData): ArrayList<ProductListVo.MallLinkBannerData> {
            val tempList = ArrayList<ProductListVo.MallLinkBannerData>()
            if (list == null) {
                return tempList
            }

            val bannerList = list as ArrayList<ProductListVo.MallLinkBannerData>
            for (banner in bannerList) {
                if ("V" == banner.linktype_cg_cid && selectedData.mbid != banner.mbid) {
                    tempList.add(banner)
                }
            }
            // Shuffling starts at two entries, because a single banner has only one order.
            if (tempList.size > 1) {
                Collections.shuffle(tempList)
            }
            tempList.add(0, selectedData)
            return tempList
        }
    }
}
