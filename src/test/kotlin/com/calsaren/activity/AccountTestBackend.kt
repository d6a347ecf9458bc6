package com.calsaren.activity

import android.os.Looper
import android.provider.Settings
import com.calsaren.network.ApiUrls
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend

/** Starts the stand-in backend on a tiny data set and points the app at it. */
fun startBackend(json: String): StubBackend {
    val backend = StubBackend.start(StubBackend.loadData(json))
    System.setProperty(ApiUrls.BASE_PROPERTY, backend.baseUrl())
    // A device has an ANDROID_ID; the requests carry its hash.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    return backend
}

/** Runs the main looper until the condition holds (network answers come back on it); the budget only ends a failing wait. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

const val ONE_MEMBER = """{"mdate_hhmiss": "20261214120000",
  "members": [{"mid": "shopper1", "mpwd": "Secret12!", "email": "s1@example.com", "hp": "01012345678",
               "birth": "19900101", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}],
  "notices": [{"bcid": "7", "title": "Holiday delivery", "rdate": "20261210", "contents": "Orders ship late."}],
  "feedback_types": [{"cg_cid": "10", "codename": "Service", "subCodeList": [{"cg_cid": "11", "codename": "Error"}]}]}"""
