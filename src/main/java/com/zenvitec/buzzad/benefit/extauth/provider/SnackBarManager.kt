/*
 * Base class that queues a point-reward snack bar for a view and shows it when the observed
 * lifecycle next resumes. requestPointHistoryMessage stores a weak reference to the view and a
 * message chosen by ad type, but only when the user is logged in to this subclass's provider.
 * onResume posts showRunnable after one second; the runnable shows the snack bar and clears the
 * pending state, and onDestroy cancels the post. The snack bar's action opens the subclass's
 * pointHistoryUrl in a browser. setLifecycleObserver must be called, or nothing is ever shown.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzresource.materialStyle
import com.zenvitec.lib.BuzzLog
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

abstract class SnackBarManager(
    private val context: Context,
    private val currentProviderUseCase: LoadExternalAuthCurrentProviderUseCase,
    private val accountIdUseCase: LoadExternalAuthAccountIdUseCase
) : LifecycleObserver {

    private val logTag = "SnackBarManager"

    abstract val providerName: String
    abstract val pointHistoryUrl: String

    /**
     * This is null when the constructing thread has no Looper; in that case onResume posts nothing
     * and queued messages are never shown.
     */
    private val handler: Handler? = Looper.myLooper()?.let { Handler(it) }

    // Shows the pending message once, if its view is still alive
    private val showRunnable = Runnable {
        val view = pendingView?.get()
        val message = pendingMessage
        if (view != null && message != null) {
            showSnackBar(view, message)
            clearPendingSnackBar()
        }
    }
    private var pendingView: WeakReference<View>? = null
    private var pendingMessage: String? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        handler?.removeCallbacks(showRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        if (pendingMessage.isNullOrEmpty().not()) {
            handler?.let {
                // Removing first keeps repeated resumes from stacking several posts of the same
                // runnable.
                it.removeCallbacks(showRunnable)
                it.postDelayed(showRunnable, 1000)
            }
        }
    }

    fun showSnackBar(view: View?, message: String) {
        view ?: return
        val snackBar = Snackbar.make(
            view,
            message,
            Snackbar.LENGTH_LONG
        )

        snackBar.materialStyle(context)

        snackBar.setAction(R.string.bz_extauth_snackbar_point_reward_button) {
            // Login and provider are checked again when the action is tapped, since they may have
            // changed after the snack bar was shown.
            if (isLoggedIn()) {
                openPointHistoryIfCurrent()
            }
        }

        snackBar.setActionTextColor(BuzzAdTheme.getGlobalTheme().colorPrimary(context))

        snackBar.view.elevation = 1000f

        snackBar.show()
    }

    fun resolveMessage(ad: Ad): String {
        // Ads whose action is not handled by the client get the CPM text, client ads that are CPS
        // get the CPS text, and all other client ads get the CPA text.
        return if (ad.isActionTypeForClient().not()) {
            context.getString(R.string.bz_extauth_snackbar_point_reward_cpm)
        } else if (ad.isCps) {
            context.getString(R.string.bz_extauth_snackbar_point_reward_cps)
        } else {
            context.getString(R.string.bz_extauth_snackbar_point_reward_cpa)
        }
    }

    fun isCurrentProvider(): Boolean {
        // A missing current provider gives null, which never equals the non-null providerName, so
        // the result is false.
        return providerName == currentProviderUseCase.execute()?.id
    }

    fun openPointHistoryIfCurrent() {
        if (isCurrentProvider()) {
            openPointHistoryPage()
        }
    }

    fun isLoggedIn(): Boolean {
        return isCurrentProvider() && accountIdUseCase.execute().isNullOrEmpty().not()
    }

    fun openPointHistoryPage() {
        val uri = Uri.parse(pointHistoryUrl)
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the activity start from a non-Activity context such as the application
        // context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = uri
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            BuzzLog.e(logTag, "openPointHistoryPage", e)
            Toast.makeText(context, context.getString(R.string.bz_launcher_error_browser), Toast.LENGTH_SHORT).show()
        }
    }

    fun clearPendingSnackBar() {
        // This clears the referent rather than the field, so pendingView stays set but yields null
        // until the next request.
        pendingView?.clear()
        pendingMessage = null
    }

    fun requestPointHistoryMessage(view: View, ad: Ad) {
        if (isLoggedIn().not()) return

        pendingView = WeakReference(view)
        pendingMessage = resolveMessage(ad)
    }

    fun setLifecycleObserver(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }
}
