/*
 * Checks that SearchShopAdapter.loadShops builds one row per shop category saved in the shared
 * CommonDataManager. It marks the row whose id equals selectedShopId and stores that row's
 * position in selectedIndex.
 */
package com.calsaren.adapter

import com.calsaren.bean.SearchShopItemRow
import com.calsaren.bean.ShopFilterData
import com.calsaren.util.CommonDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchShopAdapterTest {
    @Test
    fun searchShopTabMarksTheChosenShop() {
        CommonDataManager.getInstance().saveSearchShopCates(arrayListOf(ShopFilterData("11", "Hana"), ShopFilterData("12", "Duri")))
        val adapter = SearchShopAdapter(RuntimeEnvironment.getApplication())
        // This is set before loadShops, which builds the rows. Id "12" is the second saved entry,
        // so the expected index is 1.
        adapter.selectedShopId = "12"
        adapter.loadShops()

        assertEquals(2, adapter.itemCount)
        assertEquals(1, adapter.selectedIndex)
        assertTrue((adapter.getItem(1) as SearchShopItemRow).isSelect)
    }
}
