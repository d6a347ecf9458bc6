/*
 * Runs the Pop opt-in bottom sheet: the fragment's buttons post to a view model shared with this
 * activity, and the activity reacts here. Confirm either opens overlay settings when permission is
 * missing, or starts Pop, publishes OptInAndShowPopSuccessEvent and closes; cancel just closes. A
 * return from overlay settings arrives through onNewIntent and takes the same start-and-close path
 * when its extras match. Events are tracked only when the launch intent carries a feed unit id,
 * and the show event is kept to one per sheet across recreation.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventName
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventType
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopSuccessEvent
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.buzzsettingsmonitor.OverlaySettingsMonitor
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitorManager
import com.zenvitec.lib.rxbus.RxBus
import io.mattcarroll.hover.overlay.OverlayPermission

/**
 * BottomSheet Activity in charge of showing bottomsheet to get opt-in from user.
 */
internal class OptInAndShowPopActivity : ZenvitecBottomSheet() {
    /**
     * Saved in onSaveInstanceState and restored in onCreate so a recreated sheet does not track
     * the show event again.
     */
    private var firstOpenEventSent = false

    private var viewModel: OptInAndShowPopViewModel? = null
    /**
     * Null when the launch intent has no feed unit id; every track method then sends nothing.
     */
    private var eventTracker: PopEventTracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            firstOpenEventSent = it.getBoolean(KEY_IS_FIRST_OPEN_EVENT_SENT)
        }
        eventTracker = createEventTracker()
        // Scoped to this activity, so the fragment's ViewModelProvider(requireActivity()) gets the
        // same instance and its clicks reach these observers.
        viewModel = ViewModelProvider(this).get(OptInAndShowPopViewModel::class.java)

        viewModel?.apply {
            // LiveData hands its latest value to an observer on registration, so after recreation
            // a past confirmation can arrive again; the Boolean itself is ignored, and the
            // isFinishing check drops it while the sheet is closing.
            shouldContinue.observe(this@OptInAndShowPopActivity, { shouldContinue ->
                if (isFinishing) return@observe
                trackConfirmEvent()
                // Permission is rechecked at click time; when it is missing the sheet stays open
                // and waits for onNewIntent.
                if (isPermissionMissing()) {
                    openOverlaySettings()
                } else {
                    BuzzAdPopInternal.component.preloadAndShowPopUseCase().execute()
                    RxBus.publish(OptInAndShowPopSuccessEvent())
                    finish()
                }
            })
            shouldFinish.observe(this@OptInAndShowPopActivity, { shouldFinish ->
                trackCancelEvent()
                finish()
            })
        }

        if (!firstOpenEventSent) {
            trackShowEvent()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Only a matching settings result starts Pop; any other new intent leaves the sheet as it
        // is.
        if (isSettingsResultOk(intent)) {
            BuzzAdPopInternal.component.preloadAndShowPopUseCase().execute()
            RxBus.publish(OptInAndShowPopSuccessEvent())
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_FIRST_OPEN_EVENT_SENT, firstOpenEventSent)
    }

    private fun isPermissionMissing() = !BuzzAdPop.hasPermission(applicationContext)

    /**
     * Requires KEY_SETTINGS_RESULT true and a request code equal to REQUEST_OVERLAY_PERMISSION; a
     * missing code reads as 0 and fails, and a null intent gives false.
     */
    private fun isSettingsResultOk(intent: Intent?): Boolean {
        intent?.let {
            return it.getBooleanExtra(KEY_SETTINGS_RESULT, false) &&
                    it.getIntExtra(KEY_SETTINGS_REQUEST_CODE, 0) == REQUEST_OVERLAY_PERMISSION
        }

        return false
    }

    private fun openOverlaySettings() {
        val settingsMonitorManager = SettingsMonitorManager()
        // Built with this activity's class and request code 100, the same pair isSettingsResultOk
        // checks for.
        val overlaySettingsMonitor = OverlaySettingsMonitor(
                this,
                OptInAndShowPopActivity::class.java,
                REQUEST_OVERLAY_PERMISSION)

        settingsMonitorManager.openSettingsActivity(overlaySettingsMonitor, this,
                arrayOf(OverlayPermission.createIntentToRequestOverlayPermission(applicationContext)))
    }

    private fun createEventTracker(): PopEventTracker? {
        val feedUnitId = intent.getStringExtra(KEY_FEED_UNIT_ID)
        if (feedUnitId == null) {
            BuzzLog.d(TAG, "Could not get feed unit id from intent.")
            return null
        }

        return PopEventTracker(feedUnitId, AttributeMapBuilderImpl())
    }

    private fun trackShowEvent() {
        eventTracker?.let {
            eventTracker?.trackEvent(EventType.BOTTOMSHEET_SHOW, EventName.FEED_TO_POP_OPT_IN, it.buildPermissionAttributeMap(isPermissionMissing()))
        }
        // Set even without a tracker, so a later recreation still skips the show event.
        firstOpenEventSent = true
    }

    private fun trackConfirmEvent() {
        eventTracker?.let {
            eventTracker?.trackEvent(EventType.BOTTOMSHEET_CLICK, EventName.FEED_TO_POP_OPT_IN_OK, it.buildPermissionAttributeMap(isPermissionMissing()))
        }
    }

    private fun trackCancelEvent() {
        eventTracker?.let {
            eventTracker?.trackEvent(EventType.BOTTOMSHEET_CLICK, EventName.FEED_TO_POP_OPT_IN_CANCEL, it.buildPermissionAttributeMap(isPermissionMissing()))
        }
    }

    companion object {
        private val TAG = OptInAndShowPopActivity::class.java.simpleName

        const val KEY_FEED_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.optin.KEY_FEED_UNIT_ID"
        private const val KEY_IS_FIRST_OPEN_EVENT_SENT = "com.zenvitec.buzzad.benefit.pop.optin.KEY_IS_FIRST_OPEN_EVENT_SENT"

        private const val KEY_SETTINGS_RESULT = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_RESULT"
        private const val KEY_SETTINGS_REQUEST_CODE = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_REQUEST_CODE"
        /**
         * Request code shared by openOverlaySettings and isSettingsResultOk; both must change
         * together.
         */
        private const val REQUEST_OVERLAY_PERMISSION = 100

        private const val KEY_VIEW_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER"
        private const val KEY_WRAP_CONTENT = "com.zenvitec.buzzresource.bottomsheet.KEY_WRAP_CONTENT"

        @JvmStatic
        fun getIntent(context: Context, feedUnitId: String): Intent {
            return Intent(context, OptInAndShowPopActivity::class.java).apply {
                putExtra(KEY_VIEW_PROVIDER, OptInAndShowPopBottomSheetFragmentProvider::class.java)
                putExtra(KEY_WRAP_CONTENT, true)
                putExtra(KEY_FEED_UNIT_ID, feedUnitId)
            }.also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
}
