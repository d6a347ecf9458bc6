/*
 * Builds a settings-screen footer with two links and a collapsible info block, all wired once at
 * construction because nothing depends on bound data. The terms and privacy labels each fire a
 * view intent for a fixed web address, so the system chooses the app that opens it. The info
 * header switches the hidden contents between shown and gone and swaps its arrow icon to match.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo

class FooterHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.include_setting_footer) {
    private val termsText: TextView
    private val privacyText: TextView
    private val infoLayout: LinearLayout
    private val infoContents: RelativeLayout
    private val infoIcon: ImageView

    init {
        termsText = itemView.findViewById<View>(R.id.txtTermsDetail) as TextView
        privacyText = itemView.findViewById<View>(R.id.txtPersonalDetail) as TextView
        infoLayout = itemView.findViewById<View>(R.id.layout_info) as LinearLayout
        infoContents = itemView.findViewById<View>(R.id.layout_info_contents) as RelativeLayout
        infoIcon = itemView.findViewById<View>(R.id.img_info) as ImageView

        termsText.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://m.deals.example/etc/agreement.do?chnl=a&appYn=1")
            // Launched from the holder's context, which must be non-null at tap time or the
            // double-bang throws.
            context!!.startActivity(intent)
        }

        privacyText.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://m.deals.example/etc/privacy.do?chnl=a&appYn=1")
            context!!.startActivity(intent)
        }

        infoLayout.setOnClickListener {
            // 클릭 시 hidden contents 보여주기/숨기기
            if (infoContents.visibility == View.VISIBLE) {
                infoContents.visibility = View.GONE
                infoIcon.setImageResource(R.drawable.menu_dropdown)
            } else {
                infoContents.visibility = View.VISIBLE
                infoIcon.setImageResource(R.drawable.menu_dropdown_spin2)
            }
        }
    }

}
