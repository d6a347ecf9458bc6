/*
 * Binds one brand row in a brand filter list: the brand name, an optional logo and a check mark
 * that follows the item's isSelected flag. bindItem casts the row to BrandItem and hands it to
 * bindBrand, which resets visibility, starts the logo load and installs a click handler. A Glide
 * listener swaps between logo and name as the load finishes. A click toggles the flag, restyles
 * the row and reports the change to the BrandAdapter.
 */
package com.calsaren.adapter.holder

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calsaren.adapter.BrandAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.BrandItem
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

class BrandFilterHolder(adapter: BrandAdapter, parent: ViewGroup, imageLoader: ImageLoader2) :
    BaseFilterViewHolder(adapter, parent, R.layout.item_filter_brand_img_message, 9001, imageLoader) {

    private val imageView: ImageView = itemView.findViewById(R.id.img_value)
    private val textView: TextView = itemView.findViewById(R.id.tv_value)
    private val checkerView: ImageView = itemView.findViewById(R.id.img_checker)
    private val imageListener = BrandImageListener()

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        val brand = info as BrandItem
        bindBrand(brand, position)
    }

    fun bindBrand(item: BrandItem, position: Int) {
        super.bind(item, position)

        textView.text = item.brand_name
        setSelectedState(item.isSelected)

        // The name is shown again on every bind because a recycled holder may still have it hidden
        // by the previous brand's loaded logo; the listener hides it once this logo arrives.
        textView.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(item.img_url)) {
            imageView.visibility = View.VISIBLE
            CouponUtils.loadImageWithHandler(imageLoader!!, item.img_url, 0, 0, imageView, imageListener)
        } else {
            imageView.visibility = View.GONE
        }

        itemView.setOnClickListener { view -> onBrandClick(item, this@BrandFilterHolder, view) }
    }

    fun setSelectedState(selected: Boolean) {
        textView.isEnabled = selected
        checkerView.isSelected = selected
    }

    // Shows the brand name when the logo fails to load, and the logo once it is ready
    private inner class BrandImageListener : RequestListener<Bitmap> {
        /**
         * Returning false lets Glide go on with its normal failure handling on the target.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            textView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            return false
        }

        /**
         * Returning false lets Glide still place the bitmap into the target.
         */
        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            imageView.visibility = View.VISIBLE
            textView.visibility = View.GONE
            return false
        }

    }

    companion object {
        /**
         * The selection flag lives on the BrandItem, so it survives recycling. The view is updated
         * at once, then the adapter records the new state under the brand key and is asked to send
         * the filter.
         */
        fun onBrandClick(item: BrandItem, holder: BrandFilterHolder, view: View) {
            item.isSelected = !item.isSelected
            holder.setSelectedState(item.isSelected)

            (holder.adapter as BrandAdapter).updateSelection(item.isSelected, item.brand_key ?: "")
            (holder.adapter as BrandAdapter).sendBrandFilter(12)

        }
    }
}
