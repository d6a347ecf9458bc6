/*
 * Handles a tap on the banner image of a FinishAdDialog. It passes a non-empty did to CouponUtils,
 * sends a click record and an analytics event, and then tries to open the banner's deep link. When
 * no link opened, it asks the host activity for its web view instead. The dialog is dismissed last
 * in every case.
 */
package com.calsaren.dialog

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BannerDB
import com.calsaren.bean.ClickShopData
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger

/**
 * Extends DebouncedClickListener and overrides only onSingleClick. The dialog's hostContext is
 * cast to BaseActivity, so the dialog must be built on one.
 */
internal class BannerClickListener(private val db: BannerDB, private val dialog: FinishAdDialog) : DebouncedClickListener() {

    override fun onSingleClick(v: View) {
        if (db != null) {
            if (!TextUtils.isEmpty(db.did)) {
                CouponUtils.handleDid(dialog.hostContext, db.did)
            }
        }
        var clickShopData = ClickShopData("1022", "1022")
        clickShopData.sid = db.banner_id
        ClickTracker.sendClick(dialog.hostContext, clickShopData)
        (dialog.hostContext as BaseActivity).logEvent("앱 실행", "시작팝업", "배너클릭")

        // Becomes true only when startActivity returns without throwing. An empty deep_link_url
        // and a failed launch both leave it false.
        var resultFlag = false

        if (!TextUtils.isEmpty(db.deep_link_url)) {
            try {
                dialog.hostContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(db.deep_link_url)))
                resultFlag = true
            } catch (ex: Exception) {
                Logger.logError("deep_link_url " + db.deep_link_url + "\nException " + ex)
            }

        }

        // Falls back to the web view when no deep link could be opened
        if (!resultFlag)
            (dialog.hostContext as BaseActivity).requestWebViewSchema("1022", "1022", db.sid, "", "", "", "", false, db, false, null)

        dialog.dismiss()
    }
}
