package com.calsaren

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.view.FloatingBannerView

import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubBackend
import java.nio.file.Paths

/** What a device has and Robolectric leaves empty: an ANDROID_ID (requests carry its hash) and the app's signature (the market check sends its hash). */
fun prepareDevice(app: Application) {
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("3082"))
}

/**
 * The start command (README "Start"), not a test: run it with
 * `mvn -B -o test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.uri=coocha://...]`.
 * It starts the stand-in backend with the sample data, points `calsaren.api.base` at it, launches the
 * manifest's MAIN/LAUNCHER activity (or the VIEW intent of `launch.uri`), runs the main looper, follows
 * each activity that is started and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        val backend = StubBackend.start(StubBackend.loadData(Paths.get(StubBackend.SAMPLE_DATA)))
        System.setProperty("calsaren.api.base", backend.baseUrl())
        println("== stand-in backend at ${backend.baseUrl()}")
        try {
            val app = RuntimeEnvironment.getApplication()
            prepareDevice(app)
            val uri = System.getProperty("launch.uri")
            // launch.runs=2 starts the app a second time in the same install (what a second run shows).
            for (run in 1..Integer.getInteger("launch.runs", 1)) {
                var intent = if (uri.isNullOrEmpty())
                    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                else Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.setPackage(app.packageName)
                val found = app.packageManager.queryIntentActivities(intent, 0).firstOrNull()
                if (found == null) {
                    println("no activity answers $intent")
                    return
                }
                intent.setClassName(app, found.activityInfo.name)
                println("== run $run")
                var under: Activity? = null
                var screens = 0
                while (screens++ < 8) {
                    val activity = start(intent) ?: return
                    val next = runUntilNextActivity(activity, 20000L)
                    printScreen(activity)
                    if (next == null) {
                        // The screen left open under the last one (the main screen under the first run's guide), as it is by now.
                        under?.let { printScreen(it) }
                        pressBack(activity)
                        break
                    }
                    if (!activity.isFinishing) under = activity
                    intent = next
                }
            }
        } finally {
            backend.stop()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity? {
        val name = intent.component?.className ?: return null
        println("== starting $name ${intent.data ?: ""}")
        return try {
            val cls = Class.forName(name) as Class<Activity>
            Robolectric.buildActivity(cls, intent).setup().get()
        } catch (e: Throwable) {
            println("cannot start $name: $e")
            e.stackTrace.filter { it.className.startsWith("com.calsaren") }.take(5).forEach { println("    at $it") }
            null
        }
    }

    /** Idles the main looper (answers arrive from background threads) until an activity is started or time runs out. */
    private fun runUntilNextActivity(activity: Activity, millis: Long): Intent? {
        val app = shadowOf(activity.application)
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle()
            } catch (e: Throwable) {
                println("error on the main looper: $e")
                e.stackTrace.take(8).forEach { println("    at $it") }
                return null
            }
            val next = shadowOf(activity).nextStartedActivity ?: app.nextStartedActivity
            if (next != null && next.component != null) return next
            answerDialog()
            Thread.sleep(50)
        }
        return null
    }

    private val printed = HashSet<android.app.Dialog>()

    /**
     * A dialog that waits for the user (the first-run permission notice) is printed once and its button pressed
     * (a Button, else the first text that takes a click).
     */
    private fun answerDialog() {
        val dialog = ShadowDialog.getLatestDialog() ?: return
        if (!dialog.isShowing || !printed.add(dialog)) return
        println("-- dialog ${dialog.javaClass.name}")
        val root = dialog.window?.decorView ?: return
        walk(root, 1)
        val all = buttons(root)
        val button = all.firstOrNull { it is Button } ?: all.firstOrNull() ?: return
        println("  (pressing ${button.text})")
        printed.remove(dialog)
        button.performClick()
    }

    private fun buttons(view: View): List<TextView> = when (view) {
        is TextView -> if (view.isShown && (view is Button || view.hasOnClickListeners())) listOf(view) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Like a user leaving, it presses back on the last screen and prints what that shows (the main screen's exit popup). */
    private fun pressBack(activity: Activity) {
        println("-- pressing back on ${activity.javaClass.name}")
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        answerDialog()
    }

    private fun printScreen(activity: Activity) {
        println("-- screen ${activity.javaClass.name}${if (activity.isFinishing) " (finished)" else ""}")
        val root = activity.window?.decorView ?: return
        walk(root, 1)
    }

    private fun walk(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val pad = "  ".repeat(depth)
        when (view) {
            is TextView -> if (!view.text.isNullOrBlank()) println("$pad${view.javaClass.simpleName}: ${view.text.toString().replace('\n', ' ')}")
            is ViewPager -> {
                val adapter = view.adapter
                println("${pad}ViewPager: ${adapter?.count ?: 0} pages, current ${view.currentItem}")
                if (adapter != null) for (i in 0 until minOf(adapter.count, 30)) println("$pad  tab $i: ${adapter.getPageTitle(i)}")
            }
            is RecyclerView -> println("${pad}RecyclerView: ${view.adapter?.itemCount ?: 0} items")
            is FloatingBannerView -> println("${pad}FloatingBannerView")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + (if (view is RecyclerView || view is ViewPager) 1 else 0))
    }
}
