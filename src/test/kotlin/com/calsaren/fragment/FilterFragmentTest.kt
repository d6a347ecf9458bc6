/*
 * Runs the filter drawer fragment on a plain FragmentActivity. It checks that a tap in the
 * drawer's list saves the chosen value where the list request and settings read it. It also checks
 * that the ThrottledTask listener gets the filter code the fragment was created with. The detail
 * test drives FilterDetailAdapter alone, checking which groups it expands.
 */
package com.calsaren.fragment

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.waitFor
import com.calsaren.adapter.FilterDetailAdapter
import com.calsaren.bean.DeliveryVo
import com.calsaren.bean.DistanceRadius
import com.calsaren.bean.FilterDetailItem
import com.calsaren.database.helper.DeliveryHelper
import com.calsaren.database.helper.DistanceHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ThrottledTask
import com.calsaren.util.FilterUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterFragmentTest {
    @Test
    fun deliveryChosenInTheDrawerIsWhatTheListRequestSends() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Two delivery types; position 1 in the drawer's list is the second, D2.
        DeliveryHelper.saveDeliveryTypes(activity, arrayListOf(DeliveryVo("D1", "무료배송"), DeliveryVo("D2", "당일배송")))
        val changed = ArrayList<Int>()
        val listener = object : ThrottledTask() {
            override fun execute(code: Int, key: String?, value: String?) { changed.add(code) }
        }
        // Code 13 given here is the code the listener later receives.
        val fragment = FilterFragment.create("100", "패션", arrayListOf(13), null, null, null, null, null, -1, listener)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Drains the main looper so the fragment's list is filled before it is laid out.
        shadowOf(Looper.getMainLooper()).idle()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView binds view holders only once laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The listener's codes are checked only after flush.
        listener.flush()

        // The list screen sends this saved value as delivery_type_code.
        assertEquals("D2", FilterUtils.getSavedTarget(activity))
        assertEquals(listOf(13), changed)
    }

    @Test
    fun radiusTappedInTheDrawerIsSavedAsTheDistance() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DistanceHelper.saveDistanceRadii(activity, listOf(DistanceRadius("1000", "1Km", 0), DistanceRadius("5000", "5Km", 1)))
        // Waits until both saved radii read back, so the drawer lists them.
        waitFor { DistanceHelper.getDistanceRadii(activity).size == 2 }
        val changed = ArrayList<Int>()
        val listener = object : ThrottledTask() {
            override fun execute(code: Int, key: String?, value: String?) { changed.add(code) }
        }
        val fragment = FilterFragment.create("100", "패션", arrayListOf(8), null, null, null, null, null, -1, listener)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The drawer's menu lists no radius entry, so its list is opened the way a menu tap opens one.
        fragment.showFilterType(8, true)

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        // Position 0 is the 1000/1Km radius, which ends up as radiusCode and distance.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        listener.flush()

        assertEquals("1000" to "1Km", GlobalSettings.radiusCode to GlobalSettings.getDistance())
        assertEquals(listOf(8), changed)
    }

    @Test
    fun detailFilterOpensTheFirstGroupWithChoicesAndOneGroupAtATime() {
        val adapter = FilterDetailAdapter(FilterFragment(), RuntimeEnvironment.getApplication())
        val keyword = FilterDetailItem(98, "검색어", 9000)
        val option = FilterDetailItem(4, "옵션", 9000)
        val price = FilterDetailItem(9, "가격", 9000)
        val options = arrayListOf(FilterDetailItem(4, "무료배송", "F", 9001))
        val prices = arrayListOf(FilterDetailItem(9, "1만원 이하", "1", 1, 9001), FilterDetailItem(9, "직접입력", "0", 100, 9001))
        adapter.setGroupedItems(linkedMapOf(keyword to null, option to options, price to prices), true)
        // The keyword group has no choices, so the options group is the one opened.
        assertEquals(listOf(keyword, option, options[0], price), adapter.items)

        // Tapping the price group with code 9 collapses the option group and expands price. The
        // list goes from keyword, option, 무료배송, price to keyword, option, price and its two
        // choices.
        adapter.onItemClick(price, 9)
        assertEquals(listOf(keyword, option, price) + prices, adapter.items)
    }
}
