// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import org.json.JSONArray

/** The reward server is not rebuilt: every call to it fails as if offline. */
internal fun <T> offline(callback: IEnvelopeCallback<T>) =
    callback.onFailure(EnvelopeFailure(Envelope.FailureType.NETWORK, "", "offline"))

/** In-memory store of what the SDK's syncs last brought. */
object AppDataStore {
    open class Box {
        var showPopAD = false
        var isAvailable = false
        var showInterstitial = false
        var checkedAt = 0L
        fun setTimeChecker() {
            checkedAt = System.currentTimeMillis()
        }
    }

    object AttendanceBox : Box()
    object CashBox : Box() {
        var first = false
    }
    object PopPopBox : Box() {
        var isFirst = false
    }
    object TouchTicket : Box()

    open class Condition : Box() {
        var receivableCount = 0
    }
    object TicketCondition : Condition()
    object RvTicketCondition : Condition()

    object Ticket {
        var quantity = 0
            private set
        fun setQuantity(value: Int) {
            quantity = value
        }
    }

    object Cash {
        var balance = 0
        fun synchronization(callback: (Int, Boolean) -> Unit = { _, _ -> }) = offline(CashSyncCallback(callback))
    }

    object Coin {
        var balance = 0
        var accumulatedCash = 0
        fun synchronization(callback: (Int) -> Unit = {}) = offline(CoinSyncCallback(callback))
    }

    object CashMore {
        var tabItems = JSONArray()
        var menuItems = JSONArray()
        var useAccumulate = false
        var useRoulette = false
        var useCashUse = false
    }

    object OfferwallTab {
        var tabList = JSONArray()
    }
}

/** Settings the reward server would hand the SDK; they keep their defaults here. */
object AppConstants {
    object Account {
        @set:JvmName("updateNeedAgeVerification")
        var needAgeVerification = false
        fun setNeedAgeVerification(value: Boolean) {
            needAgeVerification = value
        }
        var isLogin = false
        var userID = ""
        var age = 0
    }

    object Setting {
        object App {
            class Limit(var limitCount: Int = 0)
            class ButtonRefresh(var maximumCash: Int = 0)
            val cashTicket = Limit()
            val rvTicket = Limit()
            val buttonRefresh = ButtonRefresh()
            var hasCommentPopup = false
        }

        object ChannelTalk {
            var use = false
            var pluginKey = ""
        }

        /** The ad networks' keys the app sets up; none is set here. */
        object Advertise {
            class Network(val igaWorks: Key = Key(), val zenvitec: Zenvitec = Zenvitec(), val manPlus: ManPlus = ManPlus())
            class Key(var appKey: String = "")
            class Zenvitec(var feedUnitID: String = "")
            class ManPlus(var publisherCode: String = "", var mediaCode: String = "")
            class InApp(var cpcReward: String = "")
            class Placement(val inApp: InApp = InApp())
            val network = Network()
            val placement = Placement()
        }

        /** Reward-CPC settings: the quantumbit banner lands in the SDK's own browser unless the server says otherwise. */
        object CPC {
            var quantumbitOutBrowser = false
            fun isQuantumbitOutBrowser() = quantumbitOutBrowser
        }

        object AppInfo {
            class StoreSetting(val url: String)
            var storeSetting: StoreSetting? = null
            var name = ""
            var emulatorDetectorVersion = ""
        }
    }

    object Device {
        /** Ads are served from Android 5.0 (API 21) on. */
        val allowAdsApiLevel: Boolean get() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
    }

    /** Dialogs the SDK's own screens register per screen; this part registers none. */
    object DialogSet {
        fun clear(name: String) = Unit
    }
}
