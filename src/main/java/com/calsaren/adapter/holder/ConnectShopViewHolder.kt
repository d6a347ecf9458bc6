/*
 * Binds one purchase-shop row of a connection list, choosing among three layouts from the shop's
 * enable flag, user_state and shop_connect_state, and sends the row's taps to the hosting
 * activity. bindShop and getShopState test the same conditions in the same order: enable flag,
 * then user_state, then connect state. So the state a click handler computes always matches what
 * the row shows. Click handlers are static companion functions that get the holder and the bound
 * item, and they act only when the holder's context is a ConnectShopActivity or a BaseActivity.
 */
package com.calsaren.adapter.holder

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.ConnectShopActivity
import com.calsaren.adapter.ConnShopAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.PurchaseShop
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils

class ConnectShopViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_list_item_conn_shop) {

    /**
     * State codes returned by getShopState and compared only within this class; the shown code
     * relies only on their being distinct.
     */
    private val stateDisabled = 100
    private val stateConnected = 101
    private val stateConnectFailed = 102
    private val stateNeedAccount = 103

    private val layoutChild: RelativeLayout = itemView.findViewById(R.id.layout_child)
    private val shopImage: ImageView = itemView.findViewById(R.id.iv_shop_img)
    private val hideImage: ImageView = itemView.findViewById(R.id.img_hide)
    private val shopName: TextView = itemView.findViewById(R.id.tv_shop_name)
    private val userIdText: TextView = itemView.findViewById(R.id.tv_user_id)
    private val stateButton1: Button = itemView.findViewById(R.id.btn_state_1)
    private val stateButton2: Button = itemView.findViewById(R.id.btn_state_2)

    /**
     * Narrows the base adapter to ConnShopAdapter so its imageLoader can be read; binding this
     * holder under another adapter class throws ClassCastException.
     */
    override fun getAdapter(): ConnShopAdapter {
        return super.getAdapter() as ConnShopAdapter
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindShop(info as PurchaseShop, position)
    }

    // Connection state 0 or -98 counts as connected for a user_state of 0
    private fun getShopState(shop: PurchaseShop): Int {
        // The order of checks matters: a disabled shop is reported disabled whatever its
        // user_state, and user_state wins over the connect state. For example, enabled with
        // user_state 1 and connect state 0 gives stateNeedAccount.
        when {
            !shop.shop_enable -> return stateDisabled
            shop.user_state != 0 -> return stateNeedAccount
            shop.shop_connect_state == 0 || shop.shop_connect_state == -98 -> return stateConnected
        }

        // Reached for an enabled shop with user_state 0 and any connect state other than 0 or -98,
        // for example -99.
        return stateConnectFailed
    }

    /**
     * Each branch sets the text, colour, logo, overlay and button visibility it uses, so a
     * recycled holder keeps nothing from its previous row. A null item throws at the !! below.
     */
    private fun bindShop(item: PurchaseShop?, position: Int): Unit {
        super.bindItem(item, position)

        // Disabled shop: the message falls back to the text for error code -99 when
        // shop_disable_msg is null or empty, the off logo is loaded, a white overlay covers the
        // row and both buttons are hidden.
        if (!item!!.shop_enable) {
            if (TextUtils.isEmpty(item.shop_disable_msg)) {
                userIdText.text = CouponUtils.getErrorMessage(-99)
            } else {
                userIdText.text = item.shop_disable_msg
            }

            userIdText.setTextColor(Color.parseColor("#9e9e9e"))

            CouponUtils.loadImageWithLoader(adapter.imageLoader, item.shop_logo_url_off, R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_small_vector_40, R.color.color_f6f6f9, shopImage)

            // viewType 102 gets the more opaque overlay, alpha 0xcc against 0x99 in the ARGB
            // string.
            if (item.viewType == 102) {
                hideImage.setBackgroundColor(Color.parseColor("#ccffffff"))
            } else {
                hideImage.setBackgroundColor(Color.parseColor("#99ffffff"))
            }

            hideImage.visibility = View.VISIBLE
            stateButton1.visibility = View.GONE
            stateButton2.visibility = View.GONE
        } else {
            // Enabled shop with a non-zero user_state: shows enable_msg or, when that is empty,
            // R.string.msg_add_account, with both buttons visible.
            if (item.user_state != 0) {
                if (TextUtils.isEmpty(item.enable_msg)) {
                    userIdText.setText(R.string.msg_add_account)
                } else {
                    userIdText.text = item.enable_msg
                }

                userIdText.setTextColor(Color.parseColor("#9e9e9e"))

                CouponUtils.loadImageWithLoader(adapter.imageLoader, item.shop_logo_url_on, R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_small_vector_40, R.color.color_f6f6f9, shopImage)
                hideImage.visibility = View.GONE

                stateButton1.visibility = View.VISIBLE
                stateButton1.text = "계정연결"
                stateButton1.setTextColor(Color.parseColor("#5929d0"))
                stateButton1.setBackgroundResource(R.drawable.bg_round_radius_6dp_5929d0)
                stateButton2.visibility = View.VISIBLE
                stateButton2.text = "회원가입"
            } else {
                // Connected rows show the linked user id in the accent colour, and user_info must
                // be non-null here or the !! throws. Any other code shows that code's error
                // message in grey.
                if (item.shop_connect_state == 0 || item.shop_connect_state == -98) {
                    val userInfo: PurchaseShop.UserAccount? = item.user_info
                    userIdText.text = userInfo!!.user_id

                    userIdText.setTextColor(Color.parseColor("#5929d0"))
                } else {
                    userIdText.text = CouponUtils.getErrorMessage(item.shop_connect_state)
                    userIdText.setTextColor(Color.parseColor("#9e9e9e"))
                }

                CouponUtils.loadImageWithLoader(adapter.imageLoader, item.shop_logo_url_on, R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_small_vector_40, R.color.color_f6f6f9, shopImage)

                hideImage.visibility = View.GONE
                stateButton1.visibility = View.VISIBLE
                stateButton1.text = "정보수정"
                stateButton1.setTextColor(Color.parseColor("#000000"))
                stateButton1.setBackgroundResource(R.drawable.bg_rounded_radius_6dp_f3f3fa)

                stateButton2.visibility = View.VISIBLE
                stateButton2.text = "배송조회"
            }
        }

        // Disabling layoutChild affects only that child view. A disabled shop with a shop_id still
        // gets the itemView click listener below.
        layoutChild.isEnabled = item.shop_enable
        shopName.setText(item.shop_name)

        // Listeners are attached only when shop_id is non-empty. An empty shop_id clears the
        // listeners an earlier binding of this holder set.
        if (!TextUtils.isEmpty(item.shop_id)) {
            itemView.setOnClickListener { v -> onItemClicked(this, item, v) }
            stateButton1.setOnClickListener { v -> onStateButton1Click(this, item, v) }
            stateButton2.setOnClickListener { v -> onStateButton2Click(this, item, v) }
        } else {
            itemView.setOnClickListener(null)
            stateButton1.setOnClickListener(null)
            stateButton2.setOnClickListener(null)
        }
    }

    companion object {
        /**
         * A row tap opens the shop detail in any state when the context is a ConnectShopActivity,
         * and does nothing otherwise.
         */
        private fun onItemClicked(holder: ConnectShopViewHolder, item: PurchaseShop, v: View) {
            if (holder.context is Activity && holder.context is ConnectShopActivity) {
                (holder.context as ConnectShopActivity).openShopDetail(item)
            }
        }

        private fun onStateButton1Click(holder: ConnectShopViewHolder, item: PurchaseShop, v: View) {
            val state = holder.getShopState(item)
            // Every state except stateDisabled opens the detail screen, and disabled rows hide
            // this button anyway.
            if (state == holder.stateConnected || state == holder.stateNeedAccount || state == holder.stateConnectFailed) {
                if (holder.context is Activity && holder.context is ConnectShopActivity) {
                    (holder.context as ConnectShopActivity).openShopDetail(item)
                }
            }
        }

        private fun onStateButton2Click(holder: ConnectShopViewHolder, item: PurchaseShop, v: View) {
            val state = holder.getShopState(item)
            // Connected and failed rows log scid 1730, rows needing an account log 1731, and both
            // then ask the BaseActivity to open the shop's web view. The disabled state does
            // nothing.
            if (state == holder.stateConnected || state == holder.stateConnectFailed) {
                // A null context or a context that is not a BaseActivity throws inside this block;
                // the exception is only printed, so the tap has no visible effect.
                try {
                    val data = ClickShopData()
                    data.click_scid = "1730"
                    data.sid = item.shop_id

                    ClickTracker.sendClickShop(holder.context!!, data)

                    (holder.context as BaseActivity)
                            .requestWebViewSchema(
                                    "",
                                    "",
                                    item.shop_id, "", "", "",
                                    "",
                                    false,
                                    item,
                                    false,
                                    null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (state == holder.stateNeedAccount) {
                try {
                    val data = ClickShopData()
                    data.click_scid = "1731"
                    data.sid = item.shop_id

                    ClickTracker.sendClickShop(holder.context!!, data)

                    (holder.context as BaseActivity)
                            .requestWebViewSchema(
                                    "",
                                    "",
                                    item.shop_id,
                                    "", "", "", "",
                                    false,
                                    item,
                                    false,
                                    null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
