/*
 * Shows a row of search ad entries, building one PowerLinkView per entry of the row's
 * powerLinkList in a container and numbering them by rank from 1. A click opens the URL either in
 * NewOutsideActivity or in an external viewer, depending on GlobalSettings, and then sends a click
 * log with that rank. The container is rebuilt only when the row is uninitialised or is not the
 * row this holder last built. The impression log goes out once per row object through its
 * isSendLog flag. Two header texts open the ad-registration site or show an info toast.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.NewOutsideActivity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.PowerLinkRow
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ToastUtil
import com.calsaren.view.PowerLinkView

class PowerLinkHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_power_link) {
    private val powerLinkContainer: LinearLayout = itemView.findViewById(R.id.ll_power_click)
    // Row whose link views this holder currently shows.
    private var boundRow: PowerLinkRow? = null
    /**
     * Address opened by the register-ad text through an ACTION_VIEW intent.
     */
    private val searchAdUrl: String = "https://m.searchad.naver.com"
    private val regularAdView: TextView


    init {
        regularAdView = itemView.findViewById(R.id.tv_register_ad)
        regularAdView.setOnClickListener { v -> openSearchAdSite(v)
        }
        itemView.findViewById<View>(R.id.tv_ad).setOnClickListener { v -> showNaverAdInfo(v) }
    }

    override fun getAdapter(): BaseDealAdapter? {
        return super.getAdapter() as BaseDealAdapter
    }

    private fun openSearchAdSite(view: View) {
        context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(searchAdUrl)))
    }

    private fun showNaverAdInfo(view: View) {
        ToastUtil.showGlobalResMessage(R.string.naver_power_link_ad)
    }

    /**
     * Forwards the 1-based rank of the clicked entry to sendRankClickLog.
     */
    private fun notifyPowerLinkClick(item: PowerLinkHolder, rank: Int) {
        item.sendRankClickLog(rank)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindPowerLink(item as PowerLinkRow, position)
    }

    fun bindPowerLink(row: PowerLinkRow, position: Int) {
        super.bindItem(row, position)
        // Views are built when this holder is not already showing this row object. Later binds of
        // the same row to the same holder leave the container and margin untouched.
        if (!row.isInit || boundRow !== row) {
            // displayType 1 removes the top gap; every other value gives an 8 dp top margin.
            val lp = itemView.layoutParams as RecyclerView.LayoutParams
            val displayType = getAdapter()!!.displayType
            if (displayType == 1) {
                lp.topMargin = CouponUtils.dpToPx(context!!, 0)
            } else {
                lp.topMargin = CouponUtils.dpToPx(context!!, 8)
            }
            // Clears views left from a row this holder showed earlier, so entries are not appended
            // twice.
            powerLinkContainer.removeAllViews()
            val powerLinkList = row.powerLinkList
            if (powerLinkList != null && powerLinkList.size > 0) {
                var index = 0
                val listSize = powerLinkList.size
                while (index < listSize) {
                    // Declared inside the loop, so each listener keeps its own rank; for example
                    // the third entry reports 3.
                    val rank = index + 1
                    val vo = powerLinkList[index]
                    val powerLinkView = PowerLinkView(context!!)
                    // keyword!! requires the adapter to have a keyword whenever a row with entries
                    // is bound.
                    powerLinkView.bind(getAdapter()!!.imageLoader, vo, getAdapter()!!.keyword!!)
                    powerLinkView.setPowerLinkListener(object : OnPowerLinkClickListener {
                        override fun onUrlClick(url: String?) {
                            if (GlobalSettings.isInAppBrowserEnabled()) { // 앱내 브라우저가 활성화 일때
                                val intent = Intent(context, NewOutsideActivity::class.java)
                                intent.putExtra("url", url)
                                context!!.startActivity(intent)
                            } else { // 비활성화 일때는 외부 브라우저로 랜딩.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                context!!.startActivity(intent)
                            }
                            notifyPowerLinkClick(this@PowerLinkHolder, rank)
                        }
                    })
                    powerLinkContainer.addView(powerLinkView)
                    index++
                }
            }
            // Marking the row and remembering it lets the next bind of the same row to this holder
            // skip the rebuild.
            row.isInit = true
            boundRow = row
        }
        // The flag lives on the row, so the impression is logged once for that row object even if
        // another holder binds it later.
        if (!row.isSendLog) {
            row.isSendLog = true
            sendImpressionLog()
        }
    }


    /**
     * Sends the adapter's keyword and the rank, as a string, through ClickTracker.
     */
    fun sendRankClickLog(curRank: Int) {
        val clickShopData = ClickShopData("105052", "")
        clickShopData.kwdid = getAdapter()!!.keyword
        clickShopData.setCurRank(curRank.toString())
        ClickTracker.track(context!!, clickShopData)
    }

    /**
     * Works like the click log but uses its own code and carries no rank.
     */
    fun sendImpressionLog() {
        val clickShopData = ClickShopData("105051", "")
        clickShopData.kwdid = getAdapter()!!.keyword
        ClickTracker.track(context!!, clickShopData)
    }

    /**
     * Set on each PowerLinkView; onUrlClick receives the URL to open for that entry.
     */
    interface OnPowerLinkClickListener {
        fun onUrlClick(url: String?)
    }
}
