package kr.co.dorlaro.coviad.view

import android.app.Activity
import android.os.Looper
import kr.co.dorlaro.coviad.vast.model.Creative
import kr.co.dorlaro.coviad.vast.model.MediaFile
import kr.co.dorlaro.coviad.vast.model.VastAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoviAdPlayerViewTest {
    @Test
    fun attachedPlayerThatCannotPlayTheVideoReportsAnError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val view = CoviAdPlayerView(activity).apply {
            setVastAd(VastAd(Creative(MediaFile("http://127.0.0.1:9/ad.mp4", 16, 9), duration = 15)))
            setAdListener(object : CoviAdPlayerView.AdListener {
                override fun onReadyToPlay() { events.add("ready") }
                override fun onVideoStarted() { events.add("started") }
                override fun onVideoEnded() { events.add("ended") }
                override fun onLanding() { events.add("landing") }
                override fun onPause() { events.add("pause") }
                override fun onResume() { events.add("resume") }
                override fun onReplay() { events.add("replay") }
                override fun onError() { events.add("error") }
            })
        }
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("error"), events)
        assertFalse(view.isPlaying())
    }
}
