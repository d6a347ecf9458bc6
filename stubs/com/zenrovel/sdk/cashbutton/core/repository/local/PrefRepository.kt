// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.repository.local

import org.json.JSONArray
import org.json.JSONObject

/** The SDK's stored values, kept in memory for the process. */
object PrefRepository {
    /** The stand-in keeps no file, so there is nothing to open. */
    fun makeInstance(context: android.content.Context) = Unit

    object Account {
        var nickname = ""
        var userID = ""
        var email = ""
        var phoneNumber = ""
        var gender = com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType.NONE
        var ageVerified = false
        var accessToken = ""

        /** Forgets the signed-in account. */
        fun clear() {
            nickname = ""; userID = ""; email = ""; phoneNumber = ""; accessToken = ""
        }
        /** The device advertising ID the SDK last read. */
        var adid = ""
        var allowNotificationBar = false
            private set

        fun setAllowNotificationBar(value: Boolean) {
            allowNotificationBar = value
        }
    }

    object DashBoard {
        var offerWalls = ""
        var offerWallShowDay = ""
        var participateOfferWalls = JSONArray()

        /** Drops the stored offer walls whose "appHash" is the given one. */
        fun removeOfferWalls(appHash: String) {
            val walls = runCatching { JSONObject(offerWalls) }.getOrNull() ?: return
            val items = walls.optJSONArray("items") ?: return
            val kept = JSONArray()
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i)
                if (item?.optString("appHash") != appHash) kept.put(items.get(i))
            }
            offerWalls = walls.put("items", kept).toString()
        }
    }

    object CashButtonAdvertise {
        /** Whether the direct banner's reward may still be claimed. */
        var cpcAdsAceEnterRewardAllow = false
    }

    object CashScreen {
        var isOn = false
        var unitID = ""
        var isTipShow = true
    }

    object BuzzBenefit {
        var use = false
        var popUnitID = ""
    }

    object App {
        var appTestMode = false
        var nativeMID = ""
        var feedContentMID = ""
        var feedShoppingMID = ""
    }

    object PopPopBox {
        var usePopPopBox = false
    }

    object EmulatorDetect {
        var detectDeviceInfo = ""
        var deviceAppSettingResponseVersion = ""
        var deviceApiResponseRawValue = ""
        var isDetectCompleted = false
    }
}
