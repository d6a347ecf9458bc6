/*
 * Base activity for view-binding screens. In onCreate it inflates the binding named by the
 * subclass's generic argument, sets it as the content view, creates a loading dialog and a Glide
 * request manager, and registers a listener with FlowerEventObserver. Config-update, forbidden and
 * unauthorized events close the screen through the main-looper handler. Inspection and
 * phone-verification events close every screen except the one that handles them, and all other
 * events go to the subclass's eventObserver. The `available` check gates delayed callbacks, result
 * callbacks and a one-shot store-review popup shown on resume.
 */
package com.zenrovel.sdk.cashbutton.ui.common.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.CashButtonSetting
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppName
import com.zenrovel.sdk.cashbutton.core.flow.FlowerAction
import com.zenrovel.sdk.cashbutton.core.flow.FlowerEventListener
import com.zenrovel.sdk.cashbutton.core.flow.FlowerEventObserver
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.account.verify.VerifyPhoneNumberActivity
import com.zenrovel.sdk.cashbutton.ui.common.inspection.InspectionActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

/**
 * The runtime class's direct superclass must be a parameterized type whose first argument is the
 * binding class, because bindViewActivity reads actualTypeArguments[0] from genericSuperclass.
 */
internal abstract class AppBaseActivity<B : ViewBinding> : AppRootActivity() {

    internal var NAME: String = ""
    val activityName: String by lazy { this.javaClass.simpleName }

    var binding: B? = null
    var loadingDialog: LoadingDialog? = null
    var glider: RequestManager? = null
    /**
     * Receives every event action that baseEventListener below does not handle itself.
     */
    open val eventObserver: FlowerEventListener? = null
    internal var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    open val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE
    /**
     * A result launcher is registered in onCreate only when a subclass overrides this with a
     * non-null value, so the registration happens before the activity starts.
     */
    open val onActivityResultCallBack: ((result: ActivityResult) -> Unit)? = null

    private val baseEventListener = object : FlowerEventListener {
        override fun onAction(action: FlowerAction, extras: Bundle) {
            when (action) {
                FlowerAction.ACTION_NAME_CONFIG_UPDATE -> finishForMainLooper()
                FlowerAction.ACTION_NAME_WITHDRAW -> actionWithdrawEvent()
                FlowerAction.ACTION_NAME_NEED_PHONE_VERIFICATION -> needPhoneVerification()
                FlowerAction.ACTION_NAME_FORBIDDEN -> finishForMainLooper()
                FlowerAction.ACTION_NAME_UNAUTHORIZED -> finishForMainLooper()
                FlowerAction.ACTION_NAME_INSPECTION -> inspection()
                else -> eventObserver?.onAction(action, extras)
            }
        }
    }

    /**
     * Withdraw events are only logged, and the screen stays open.
     */
    private fun actionWithdrawEvent() {
        LogTracer.i { "action => withdraw => $NAME" }
    }

    var weakActivity = WeakReference<AppRootActivity>(this)

    /**
     * Posts to the main looper. handleMessage does nothing, so only runnables posted through
     * postMainLooper take effect.
     */
    val leakHandler = LeakHandler()

    internal class LeakHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
        }
    }

    /**
     * If inflate throws or returns null, the activity calls finish, but onCreate still goes on to
     * create the dialog and register the observer.
     */
    private fun bindViewActivity() {
        // the binding class is the generic argument; it is inflated through its static inflate(LayoutInflater)
        val bindingType =
            (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>

        try {
            val method = bindingType.getDeclaredMethod("inflate", LayoutInflater::class.java)
            this.binding = method.invoke(null, this.layoutInflater) as B
            this.binding?.let { setContentView(it.root) } ?: finish()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            finish()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            finish()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Posting defers finish to a later main-looper turn. Once the first posted finish runs,
     * isFinishing makes available false, so repeated close events that are already queued are
     * skipped.
     */
    private fun finishForMainLooper() {
        LogTracer.i { "$activityName@finishForMainLooper" }
        postMainLooper {
            finish()
        }
    }

    /**
     * The InspectionActivity ignores the event so that it stays visible while every other screen
     * closes.
     */
    private fun inspection() {
        LogTracer.i { "$activityName@inspection" }
        if (this is InspectionActivity) {
            return
        }
        finishForMainLooper()
    }

    private fun needPhoneVerification() {
        LogTracer.i { "$activityName@needPhoneVerification" }
        if (this is VerifyPhoneNumberActivity) {
            return
        }
        finishForMainLooper()
    }

    private fun setActivityForResultLauncher() {
        LogTracer.i { "$activityName@setActivityForResultLauncher" }
        // With no callback, activityResultLauncher stays null.
        onActivityResultCallBack?.let {
            this.activityResultLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (available) {
                        it(result)
                    }
                }
        }
    }

    /**
     * True only while the activity is not finishing and the binding is set. An exception while
     * reading these yields false.
     */
    val available: Boolean
        get() {
            return runCatching {
                !this.isFinishing && binding != null
            }.onFailure {
                LogTracer.e { "getAvailable::error: $it" }
            }.getOrDefault(false)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogTracer.i { "$activityName@onCreate" }
        super.onCreate(savedInstanceState)
        // PrefRepository is set up before inflation and before any subclass code that runs after
        // super.onCreate.
        PrefRepository.makeInstance(this)
        setActivityForResultLauncher()
        // glider stays null when appContext is not set.
        CashButtonSetting.appContext?.let {
            this.glider = Glide.with(it)
        }
        bindViewActivity()
        loadingDialog = LoadingDialog(this@AppBaseActivity)
        // The registration is keyed by this activity so that onDestroy can clear it.
        FlowerEventObserver.addObserveActivity(this@AppBaseActivity, baseEventListener)
    }

    override fun onDestroy() {
        LogTracer.i { "$activityName@onDestroy" }
        super.onDestroy()
        // All four steps share one runCatching, so an exception skips the steps after it and is
        // only logged.
        runCatching {
            FlowerEventObserver.clearObserveActivity(this@AppBaseActivity)
            loadingDialog?.dismiss()
            loadingDialog = null
            // Clearing the binding makes available false, so postMainLooper callbacks that are
            // still queued are skipped.
            binding = null
        }.onFailure {
            LogTracer.e { "$activityName@onDestroy::exception '$it'" }
        }
    }

    override fun finish() {
        LogTracer.i { "$activityName@finish" }
        super.finish()
        runCatching {
            // Unregistering stops results from being delivered to onActivityResultCallBack.
            activityResultLauncher?.unregister()
        }.onFailure {
            LogTracer.e { "$activityName@finish::exception '$it'" }
        }
        // The pair holds the enter and exit animation resources applied when this screen closes.
        // NONE is the default.
        overridePendingTransition(activityTransitionType.value.first, activityTransitionType.value.second)
    }

    override fun onPause() {
        super.onPause()
        runCatching {
            // Sets both transition animations to 0 when the screen is paused.
            overridePendingTransition(0, 0)
        }.onFailure {
            LogTracer.e { "onPause::error: $it" }
        }
    }

    override fun onStop() {
        super.onStop()
        runCatching {
            // Dismissing here keeps the loading dialog from staying on screen while the activity
            // is not visible.
            loadingDialog?.dismiss()
        }.onFailure {
            LogTracer.e { "onStop::error: $it" }
        }
    }

    override fun onResume() {
        LogTracer.i { "$activityName@onResume" }
        super.onResume()
        if (!available) {
            return
        }
        with(AppConstants.Setting.App) {
            // hasCommentPopup is a one-shot flag. It is cleared before showing, so only the first
            // available screen resumed while it is set shows the popup.
            if (hasCommentPopup) {
                hasCommentPopup = false
                showStoreCommentPopup()
            }
        }
    }

    private fun showStoreCommentPopup() {
        if (!available) return
        // No popup is shown unless a store setting with a non-empty URL exists.
        val appStoreSetting = AppConstants.Setting.AppInfo.storeSetting?.takeIf { it.url.isNotEmpty() } ?: return
        val appName = AppConstants.Setting.AppInfo.name.ifEmpty { partnerAppName() }
        // Uses the formatted resource string when the configured comment is null or empty. For
        // example, an empty configured comment with app name X yields the resource text filled
        // with X and the fixed second argument.
        val comment = CashButtonConfig.cashButtonStoreLandingComment?.ifEmpty {
            getString(R.string.zenrovel_string_landing_comment, appName, "캐시버튼")
        } ?: getString(R.string.zenrovel_string_landing_comment, appName, "캐시버튼")
        MessageDialogHelper.determine(
            this,
            comment,
            R.string.zenrovel_string_button_comment,
            R.string.zenrovel_string_button_cancel, {
                // The confirm button opens the store URL with ACTION_VIEW, and the cancel callback
                // does nothing.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appStoreSetting.url))
                startActivity(intent)
            }, {
            }
        ).run {
            show()
        }
    }

    /**
     * delayMillis defaults to 0, which still runs the callback on a later main-looper turn. The
     * callback is skipped if available is false by then.
     */
    open fun postMainLooper(delayMillis: Long = 0.toLong(), callback: () -> Unit = {}) {
        leakHandler.postDelayed({
            if (available) {
                callback()
            }
        }, delayMillis)
    }
}
