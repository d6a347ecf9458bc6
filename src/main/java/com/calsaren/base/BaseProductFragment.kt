/*
 * Keeps the host activity from attach to detach and derives readiness checks from it, tags
 * outgoing intents with the requesting activity's class name, and fades a floating banner and a
 * floating layout in when the fragment becomes visible inside a ProductFragmentActivity. Both
 * floating views are looked up in the activity on first use and cached in fields, so every later
 * toggle reuses the same view. The root view swallows all touches once it is created.
 */
package com.calsaren.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.view.FloatingBannerView

open class BaseProductFragment : Fragment() {
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    var hostActivity: FragmentActivity? = null
    var clickShopData: ClickShopData? = null
    var isVisibleState = false

    /**
     * Filled lazily by toggleFloatingBanner and never reset, so the first lookup is the one every
     * later call uses.
     */
    private var floatingBanner: FloatingBannerView? = null
    private var floatingLayout: View? = null


    /**
     * The class name extra is added only when the fragment has an activity and the intent is not
     * null; with a null launcher nothing is launched.
     */
    fun launchWithRequest(intent: Intent?, launcher: ActivityResultLauncher<Intent>?) {
        val activity = activity
        if (activity != null && intent != null) {
            intent.putExtra("key_request_activity", activity.javaClass.name)
        }
        launcher?.launch(intent)
    }

    /**
     * Yields the host only while it is attached and not finishing, and null both before attach and
     * once finishing starts.
     */
    protected val safeContext: Context?
        get() = if (hostActivity != null && !hostActivity!!.isFinishing) hostActivity else null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws if the host is not a FragmentActivity.
        hostActivity = activity as FragmentActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        // Cleared before the super call, so safeContext and isActivityFinished report the detached
        // state from here on.
        hostActivity = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // consume all touches on the fragment's root view
        view.setOnTouchListener { _, _ -> true }
    }

    /**
     * Bundle.getInt gives 0 when the key is absent, so both a missing bundle and a missing key
     * give position 0.
     */
    protected open val position: Int
        get() = if (arguments != null) arguments!!.getInt("position") else 0

    fun isReady(): Boolean {
        return activity != null && isAdded && !isDetached
    }

    val isActivityFinished: Boolean
        get() = hostActivity == null || hostActivity!!.isFinishing


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        activity?.let {
            if (it is ProductFragmentActivity && !it.isFinishing) {
                // Only becoming visible is handled; a false hint leaves both floating views as
                // they are.
                if (isVisibleToUser) {
                    toggleFloatingBanner(true)
                    toggleFloatingLayout(true)
                }
            }
        }
    }

    /**
     * Adds the class name of the requesting activity to the intent
     *
     * @param intent the intent to be launched
     */
    override fun startActivity(intent: Intent) {
        val activity = activity
        if (activity != null) {
            intent.putExtra("key_request_activity", activity.javaClass.name)
        }
        super.startActivity(intent)
    }

    open fun notifyActivity() {
        val activity = activity
        // Other host types are ignored.
        if (activity is ProductFragmentActivity) {
            activity.expandAppBar()
        }
    }

    protected fun toggleFloatingBanner(visibility: Boolean) {
        if (floatingBanner == null) {
            // Throws if the fragment has no activity or the activity has no such view.
            floatingBanner = activity!!.findViewById<View>(R.id.view_floating_banner) as FloatingBannerView
        }

        // When canShow is false, the banner is neither shown nor hidden.
        if (floatingBanner != null && floatingBanner!!.canShow()) {
            if (visibility) {
                floatingBanner?.let {
                    it.visibility = View.VISIBLE
                    // The listener is cleared because the view's animator keeps it between
                    // animations, so a fade-out's GONE handler would otherwise also run when this
                    // fade-in ends.
                    it.animate().alpha(1f).setDuration(100).setListener(null)
                }
            } else {
                floatingBanner?.let {
                    it.animate()
                            .alpha(0f)
                            .setDuration(100)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    // Set only after the fade ends, so the view stays laid out
                                    // while it fades.
                                    floatingBanner!!.visibility = View.GONE
                                }
                            })
                }
            }
        }
    }

    protected fun toggleFloatingLayout(visibility: Boolean) {
        if (floatingLayout == null) {
            floatingLayout = activity!!.findViewById(R.id.layout_floating)
        }

        // A missing view leaves the field null, so the lookup runs again on the next call.
        if (floatingLayout == null) return

        if (visibility) {
            floatingLayout?.let {
                it.visibility = View.VISIBLE
                it.animate().alpha(1f).setDuration(100).setListener(null)
            }
        } else {
            floatingLayout?.let {
                it.animate()
                        .alpha(0f)
                        .setDuration(100)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                floatingLayout!!.visibility = View.GONE
                            }
                        })
            }
        }
    }

}
