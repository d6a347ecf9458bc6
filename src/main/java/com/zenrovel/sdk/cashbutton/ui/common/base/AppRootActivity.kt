/*
 * Base activity that tracks the dialogs it shows through weak references, dismisses them on
 * destroy, and finishes without a transition animation. addDialogView creates the set on first
 * use. onDestroy dismisses every dialog still reachable, discards the set, and then clears the
 * AppConstants.DialogSet entries stored under this class's simple name.
 */
package com.zenrovel.sdk.cashbutton.ui.common.base

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import java.lang.ref.WeakReference

internal abstract class AppRootActivity : AppCompatActivity() {
    /**
     * Holds the runtime subclass's simple name, used as the key for AppConstants.DialogSet.clear
     * in onDestroy.
     */
    private val clazzName: String = this.javaClass.simpleName
    private var dialogViewSet: MutableSet<WeakReference<Dialog>>? = null

    fun addDialogView(view: Dialog) {
        runCatching {
            // WeakReference does not override equals, so adding the same dialog twice stores two
            // entries.
            dialogViewSet?.add(WeakReference(view)) ?: run {
                dialogViewSet = mutableSetOf(WeakReference(view))
            }
        }.onSuccess {
            LogTracer.i { "AppRootActivity@addDialogView { ViewSet-Count: ${dialogViewSet?.size}" }
        }.onFailure { LogTracer.e { "AppRootActivity@addDialogView::error: $it" } }
    }

    private fun clearActivityDialogView() {
        LogTracer.i { "AppRootActivity@clearActivityDialogView" }
        dialogViewSet?.forEach { weakViewItem ->
            runCatching {
                // References to dialogs already collected return null and are skipped; each
                // dismiss is wrapped so that one failure does not stop the rest.
                weakViewItem.get()?.dismiss()
            }.onFailure {
                LogTracer.e { "AppRootActivity@clearActivityDialogView::error: $it" }
            }.onSuccess {
                LogTracer.i { "AppRootActivity@clearActivityDialogView dialog::dismiss" }
            }
        }
        // Resetting to null makes a later addDialogView start a new set.
        runCatching { dialogViewSet?.let { it.clear() }; dialogViewSet = null }
    }

    @Suppress("DEPRECATION")
    override fun finish() {
        LogTracer.i { "AppRootActivity@finish" }
        super.finish()
        // Zero for both enter and exit resources removes the closing animation, and it is called
        // after super.finish().
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        LogTracer.i { "AppRootActivity@onDestroy" }
        super.onDestroy()

        runCatching { clearActivityDialogView() }.onFailure { LogTracer.e { "AppRootActivity@onDestroy#clearActivityDialogView::error: $it" } }
        runCatching { AppConstants.DialogSet.clear(clazzName) }.onFailure { LogTracer.e { "AppRootActivity@onDestroy#AppConstants.DialogSet.clear::error: $it" } }
    }
}
