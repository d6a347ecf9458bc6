package com.calsaren.activity

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

/** Points the app at a one-off server that gives each request the answer for its path, while the block runs. */
fun withAnswers(answer: (path: String) -> String, block: () -> Unit) {
    val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val body = answer(ex.requestURI.path).toByteArray()
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
    server.start()
    try {
        System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:${server.address.port}")
        block()
    } finally {
        server.stop(0)
    }
}

/** Runs the main looper until the condition holds (network answers come back on it); the budget only ends a failing wait. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Lays the view out on a phone-sized screen and taps the clickable view that shows the text. */
fun tap(root: View, text: String) {
    waitFor { layOut(root); find(root, text) != null }
    var view = find(root, text) ?: throw AssertionError("\"$text\" is not shown")
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}

fun layOut(root: View) {
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
}

private fun find(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}

const val ONE_MEMBER = """{"mdate_hhmiss": "20261214120000",
  "members": [{"mid": "shopper1", "mpwd": "Secret12!", "email": "s1@example.com", "hp": "01012345678",
               "birth": "19900101", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}],
  "notices": [{"bcid": "7", "title": "Holiday delivery", "rdate": "20261210", "contents": "Orders ship late."}],
  "feedback_types": [{"cg_cid": "10", "codename": "Service", "subCodeList": [{"cg_cid": "11", "codename": "Error"}]}]}"""
