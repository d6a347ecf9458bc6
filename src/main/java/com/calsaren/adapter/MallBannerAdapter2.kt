/*
 * Shows mall link banners in a recycler list, with video banners played by YouTubeBannerHolder.
 * setMallBanners only stores the data, and rebuildBanners must then run to turn it into rows,
 * marking video banners with view type 101 on the way. YouTube players are kept in weakly keyed
 * maps, so entries drop out once their keys are collected, and pauseAllPlayers stops every player
 * still tracked there.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.YouTubeBannerHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ProductListVo
import com.calsaren.util.ImageLoader2
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import java.util.WeakHashMap

class MallBannerAdapter2(context: Context) : BaseRecyclerAdapter(context) {

	/**
	 * Weakly keyed map of holders; entries vanish when their keys are no longer strongly
	 * referenced.
	 */
	val mainHolders: WeakHashMap<Any, Any>
	private var mallBanners: ArrayList<ProductListVo.MallLinkBannerData>? = null
	val imageManager: ImageLoader2
	val playerMap = WeakHashMap<Any, YouTubePlayer>()
	private var pendingItems: MutableList<Any>? = null
	private var enabled = true

	/**
	 * The flag is only stored here and is not read by this adapter.
	 */
	fun isEnabled(): Boolean {
		return enabled
	}

	fun setEnabled(enabled: Boolean) {
		this.enabled = enabled
	}


	init {
		mainHolders = WeakHashMap()
		this.imageManager = ImageLoader2(context)
	}

	/**
	 * New banners do not change the rows until rebuildBanners runs; pending items are reset to a
	 * new empty list each time.
	 */
	fun setMallBanners(mallBanners: ArrayList<ProductListVo.MallLinkBannerData>?) {
		this.mallBanners = mallBanners
		if (pendingItems != null)
			pendingItems!!.clear()

		pendingItems = ArrayList()
	}

	fun rebuildBanners() {
		// NPE 예외처리
		clear()
		if (mallBanners == null) return
		if (mallBanners!!.size > 0) {
			val size = mallBanners!!.size
			// Banners are added in their original order, one row each.
			for (i in 0 until size) {
				// Video banners use the YouTube view type
				if ("V" == mallBanners!![i].linktype_cg_cid) {
					// 101 is the one view type createItemViewHolder builds a holder for.
					mallBanners!![i].viewType = 101
				}

				addItem(mallBanners!![i])
			}
		}
	}

	fun pauseAllPlayers() {
		for (player in playerMap.values) {
			player.pause()
		}
	}

	/**
	 * Binding goes straight to bindItemViewHolder, which defers to the base adapter.
	 */
	override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
		bindItemViewHolder(holder, position)
	}

	override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
		super.bindItemViewHolder(holder, position)
	}


	override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
		var holder: YouTubeBannerHolder? = null
		if (viewType == 101) {
			holder = YouTubeBannerHolder(this, parent)
		}
		return holder as BaseViewHolder<RecyclerItem>
	}

	companion object

}
