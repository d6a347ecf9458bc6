package com.calsaren.base

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.util.ImageLoader2

/**
 * This class extends BaseViewHolder
 * Implement this class to use a line in the Sliding Menu
 * Handle a click on the Sliding Menu Line
 */
abstract class BaseFilterViewHolder(adapter: BaseFilterAdapter,
                                    parent: ViewGroup,
                                    layoutId: Int,
                                    private var mPosition: Int = 0) : BaseViewHolder<RecyclerItem>(adapter, parent, layoutId) {
    override fun getAdapter(): BaseFilterAdapter {
        // The constructors accept only a BaseFilterAdapter, so this cast holds.
        return super.getAdapter() as BaseFilterAdapter
    }

    /**
     * Fixed when the holder is built, not read from the adapter. Clicks report this value.
     */
    val filterPosition: Int get() = mPosition
    private val arrowView: View? = itemView.findViewById(R.id.include_arrow)
    /**
     * Both views are optional in the layout. When they are absent, setIndicator and
     * setArrowVisibility do nothing. A view that is not an ImageView also gives null here.
     */
    private val mIndicatorView: ImageView? = itemView.findViewById<View>(R.id.iv_indicator) as? ImageView
    var imageLoader: ImageLoader2? = null
        private set

    constructor(adapter: BaseFilterAdapter,
                parent: ViewGroup,
                layoutId: Int,
                position: Int,
                imageLoader: ImageLoader2) : this(adapter, parent, layoutId, position) {
        // imageLoader is set only through this constructor. With the primary constructor it stays
        // null.
        this.imageLoader = imageLoader
    }

    /**
     * Bind a SelectableItem object to a line of the Sliding Menu
     * The hierarchically shown icon is changed based on its child has a visibility property
     *
     * @param item     the item will be displayed
     * @param position where the item is located
     */
    open fun bind(item: SelectableItem, position: Int) {
        super.bindItem(item, position)
        setIndicator(item.isVisibility)

        // The listener is replaced on each bind, so a reused holder reports its current item.
        itemView.setOnClickListener {
            getAdapter().onItemClick(item, mPosition)
        }
    }

    /**
     * Show the minus icon when the children are visible, the plus icon otherwise
     *
     * @param visibility whether the children are visible
     */
    fun setIndicator(visibility: Boolean) {
        mIndicatorView?.setBackgroundResource(
            if (visibility)
                R.drawable.ic_minus_arrow_line
            else
                R.drawable.ic_plus_arrow_line)
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setArrowVisibility(visibility: Int) {
        arrowView?.let {
            it.visibility = visibility
        }
    }
}
