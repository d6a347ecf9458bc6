/*
 * Shows a ListDialog over a Robolectric activity and checks that the title and rows come from
 * setDialogTitle and setListData. It also checks that tapping a row reaches itemClickListener and
 * sets selectedPosition, and that the close view dismisses the dialog.
 */
package com.calsaren.view

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.CalsaRen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListDialogTest {
    @Test
    fun listDialogShowsItemsAndReportsTheTappedRow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = ListDialog(activity)
        dialog.setDialogTitle("Share")
        dialog.setListData(activity, arrayListOf("Mail", "Copy link"))
        // -1 marks that the listener has not been called yet.
        var clicked = -1
        dialog.itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> clicked = position }
        dialog.show()

        assertEquals("Share", dialog.findViewById<TextView>(R.id.customListDailogTitle).text.toString())
        val list = dialog.findViewById<ListView>(R.id.customDialogListview)
        assertEquals(2, list.adapter.count)
        // Building row 1 straight from the adapter checks its text binding without any layout
        // pass.
        val row = list.adapter.getView(1, null, list)
        assertEquals("Copy link", row.findViewById<TextView>(R.id.customListDailogItem).text.toString())

        // The listener receives the position passed here, and the dialog records the same value as
        // its selection.
        list.performItemClick(View(activity), 1, 0)
        assertEquals(1, clicked)
        assertEquals(1, dialog.selectedPosition)

        // Clicking the close view alone must dismiss the dialog.
        dialog.findViewById<TextView>(R.id.customListDailogClose).performClick()
        assertFalse(dialog.isShowing)
    }
}
