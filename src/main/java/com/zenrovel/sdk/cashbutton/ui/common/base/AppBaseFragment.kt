/*
 * Base fragment that inflates its ViewBinding by reflection, keeps a weak reference to the host
 * activity and a Glide request manager, and reports whether it is still usable. onCreate stores
 * the activity and, if it is alive and an app context is set, creates the Glide manager and the
 * preference repository. onCreateView stores the activity again, inflates the binding, then calls
 * onCompleteViewBinding. onDestroyView drops the binding and clears the activity reference, and
 * onDestroy marks the fragment destroyed; each of these makes available false.
 */
package com.zenrovel.sdk.cashbutton.ui.common.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.zenrovel.sdk.cashbutton.CashButtonSetting
import com.zenrovel.sdk.cashbutton.core.extension.isAlive
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

internal abstract class AppBaseFragment<B : ViewBinding> : AppRootFragment() {
    private val viewName: String by lazy { this.javaClass.simpleName }
    private var isDestroyed = false
    abstract fun onCompleteViewBinding()

    val available: Boolean
        get() {
            if (this.isDestroyed) {
                return false
            }
            return try {
                // A missing activity makes let return null, and == true turns that into false.
                this.weakActivity?.get()?.let { it.isFinishing == false && this.binding != null } == true
            } catch (e: Throwable) {
                LogTracer.e { "$viewName -> getAvailable::exception: $e" }
                false
            }
        }

    var binding: B? = null
    var glider: RequestManager? = null
    var weakActivity: WeakReference<Activity>? = null

    // Inflates the binding class given as type argument through its static inflate method
    private fun bindViewFragment(inflater: LayoutInflater, container: ViewGroup?) {
        // Precondition: the concrete subclass must extend AppBaseFragment directly with a concrete
        // binding type, otherwise this cast throws outside the try block.
        val parameterizedType = javaClass.genericSuperclass as ParameterizedType
        val type = parameterizedType.actualTypeArguments[0] as Class<*>
        try {
            // Generated binding classes have a static inflate(LayoutInflater, ViewGroup, boolean);
            // Boolean::class.java is the primitive boolean class, which matches that signature.
            val method = type.getDeclaredMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            @Suppress("UNCHECKED_CAST")
            binding = method.invoke(null, inflater, container, false) as B
            LogTracer.i { "$viewName@bindViewFragment { type: $parameterizedType, bindMethod: '$method' }" }

            // Runs only after binding is set; if the lookup or the call fails, this is skipped and
            // binding keeps its previous value.
            onCompleteViewBinding()

        } catch (e: java.lang.Exception) {
            LogTracer.e { "$viewName@bindViewFragment::exception # ${e.cause}, # ${e.message}" }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogTracer.i { "$viewName@onCreate" }
        super.onCreate(savedInstanceState)

        weakActivity = WeakReference(activity)

        weakActivity?.get()?.let { activity ->
            if (activity.isAlive) {
                CashButtonSetting.appContext?.let {
                    glider = Glide.with(it)
                    PrefRepository.makeInstance(it)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogTracer.i { "$viewName@onCreateView" }
        // Set again here because onDestroyView clears the reference while the fragment itself may
        // be reused.
        weakActivity = WeakReference(activity)

        bindViewFragment(inflater, container)

        // Null when inflation failed, leaving the fragment without a view.
        return binding?.root
    }

    override fun onDestroy() {
        LogTracer.i { "$viewName@onDestroy" }
        super.onDestroy()
        runCatching { isDestroyed = true }
    }

    override fun onDestroyView() {
        LogTracer.i { "$viewName@onDestroyView" }
        super.onDestroyView()

        runCatching {
            // Between view destruction and re-creation, these two steps make available return
            // false.
            binding = null
            weakActivity?.clear()
        }
    }
}
