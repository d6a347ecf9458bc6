/*
 * Checks how BaseRecyclerAdapter works with BaseViewHolder. getItemViewType returns each
 * RecyclerItem's viewType, and onCreateViewHolder hands off to createItemViewHolder.
 * onBindViewHolder passes the item at that position to bindItem. Holder and Adapter are the
 * smallest subclasses that allow this; Holder inflates layout_radio_text and keeps the last item
 * it was given.
 */
package com.calsaren.base

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.CalsaRen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseRecyclerAdapterTest {
    private class Holder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        BaseViewHolder<RecyclerItem>(adapter, parent, R.layout.layout_radio_text) {
        var bound: RecyclerItem? = null
        override fun bindItem(item: RecyclerItem?, position: Int) {
            bound = item
        }
    }

    private class Adapter(context: Context) : BaseRecyclerAdapter(context) {
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> = Holder(this, parent)
    }

    @Test
    fun adapterInflatesHolderAndBindsTheItemAtPosition() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = Adapter(context)
        adapter.addItem(RecyclerItem(2))
        // Inserting at index 0 places the type-5 item before the type-2 item that was already
        // added.
        adapter.insertItemsAt(0, arrayListOf(RecyclerItem(5)), false)
        assertEquals(listOf(5, 2), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        // The type passed here is 5, but Adapter ignores it and always creates a Holder.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 5) as Holder
        assertSame(adapter, holder.adapter)
        adapter.onBindViewHolder(holder, 1)
        // assertSame requires the exact instance stored in the adapter, not an equal copy.
        assertSame(adapter.getItem(1), holder.bound)
        assertEquals(2, holder.bound!!.viewType)
    }
}
