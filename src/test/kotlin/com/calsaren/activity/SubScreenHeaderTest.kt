/*
 * Opens the login and settings rows from MoreActivity on each screen size and checks the header of
 * the ActionBarSubActivity each one starts. The toolbar's shown texts must be only "<" and the
 * title. The back sign must sit left of the title with the two overlapping vertically. Tapping the
 * back sign where it is drawn must finish the screen.
 */
package com.calsaren.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend
import java.io.File

/** The header of the sub screens (ActionBarSubActivity): the back sign and the screen's own title. */
@RunWith(RobolectricTestRunner::class)
class SubScreenHeaderTest {
    private val backend = startBackend(File(StubBackend.SAMPLE_DATA).readText())

    @After
    fun stop() = backend.stop()

    /**
     * Collects, depth first, the text of every shown, non-empty TextView under the view, skipping
     * hidden or empty ones.
     */
    private fun texts(view: View): List<String> = when {
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.isShown && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun loginAndSettingsFromTheMoreTabShowTheBackSignBesideTheirTitleAndItCloses() = onBothScreens {
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        for ((row, title) in listOf(R.id.rl_login to "로그인", R.id.rl_setting to "설정")) {
            // Waits until the row is shown, so the tap has a drawn place to land.
            waitFor { more.findViewById<View>(row).isShown }
            tapWhereDrawn(more.window.decorView, more.findViewById(row))
            val intent = shadowOf(more).nextStartedActivity
            // Builds whatever class the intent names; asSubclass fails the test unless it is an
            // ActionBarSubActivity, whose toolbar, backView and titleView are read next.
            val sub = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(ActionBarSubActivity::class.java), intent).setup().get()
            // Only "<" and the title, side by side: no app name.
            assertEquals(listOf("<", title), texts(sub.toolbar!!))
            val (back, name) = drawnRect(sub.backView!!) to drawnRect(sub.titleView!!)
            // The back sign must end at or before the title's left edge, and the two rectangles
            // must overlap vertically.
            assertTrue("$back beside $name", back.right <= name.left && back.bottom > name.top && name.bottom > back.top)
            assertFalse(sub.isFinishing)
            tapWhereDrawn(sub.window.decorView, sub.backView!!)
            assertTrue(sub.isFinishing)
        }
    }
}
