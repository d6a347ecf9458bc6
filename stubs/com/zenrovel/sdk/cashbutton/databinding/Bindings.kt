// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
// View bindings of the SDK's layouts (generated code in the SDK, written by hand here).
package com.zenrovel.sdk.cashbutton.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.widget.header.CashBalanceHeaderView
import androidx.viewbinding.ViewBinding

/**
 * Unlike a generated view binding, this class and the three below offer only inflate(inflater),
 * with no bind(view) and no inflate(inflater, parent, attachToParent), so these layouts can't be
 * bound to an existing view or inflated into a parent.
 */
class AvtcbLyNaverLoginWebBrowserActivityBinding private constructor(private val rootView: View) : ViewBinding {
    val avtCpNlwbaWebView: WebView = rootView.findViewById(R.id.avt_cp_nlwba_web_view)
    val avtCpNlwbaProgressLayout: View = rootView.findViewById(R.id.avt_cp_nlwba_progress_layout)
    val avtCpNlwbaErrorConfirmButton: View = rootView.findViewById(R.id.avt_cp_nlwba_error_confirm_button)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = AvtcbLyNaverLoginWebBrowserActivityBinding(
            inflater.inflate(R.layout.avtcb_ly_naver_login_web_browser_activity, null, false)
        )
    }
}

class AvtcbLyChannelTalkWebViewActivityBinding private constructor(private val rootView: View) : ViewBinding {
    val avtCpCtwvaWebView: WebView = rootView.findViewById(R.id.avt_cp_ctwva_web_view)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = AvtcbLyChannelTalkWebViewActivityBinding(
            inflater.inflate(R.layout.avtcb_ly_channel_talk_web_view_activity, null, false)
        )
    }
}

class AvtNotifyPermissionActivityBinding private constructor(private val rootView: View) : ViewBinding {
    val avtNpaBtRequestNotify: View = rootView.findViewById(R.id.avt_npa_bt_request_notify)
    val avtNpaBtClose: View = rootView.findViewById(R.id.avt_npa_bt_close)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = AvtNotifyPermissionActivityBinding(
            inflater.inflate(R.layout.avt_notify_permission_activity, null, false)
        )
    }
}

class AvtcbLyNaverPayCompleteActivityBinding private constructor(private val rootView: View) : ViewBinding {
    val avtCpNpcaHeader: CashBalanceHeaderView = rootView.findViewById(R.id.avt_cp_npca_header)
    val avtCpNpcaButtonMove: View = rootView.findViewById(R.id.avt_cp_npca_button_move)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = AvtcbLyNaverPayCompleteActivityBinding(
            inflater.inflate(R.layout.avtcb_ly_naver_pay_complete_activity, null, false)
        )
    }
}
