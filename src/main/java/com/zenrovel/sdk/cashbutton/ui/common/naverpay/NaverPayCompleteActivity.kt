/*
 * Completion screen that can only be left through its move button. Back presses are swallowed, and
 * the button sets result code 30001 and opens the dashboard on the offerwall tab as a new task.
 * While the activity is available, a cash-update event refreshes the header balance; all other
 * events are ignored.
 */
package com.zenrovel.sdk.cashbutton.ui.common.naverpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.flow.FlowerAction
import com.zenrovel.sdk.cashbutton.core.flow.FlowerEventListener
import com.zenrovel.sdk.cashbutton.databinding.AvtcbLyNaverPayCompleteActivityBinding
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.base.AppBaseActivity
import com.zenrovel.sdk.cashbutton.ui.common.main.AvtDashBoardMainActivity

internal class NaverPayCompleteActivity : AppBaseActivity<AvtcbLyNaverPayCompleteActivityBinding>() {

    /**
     * Companion
     *
     */
    companion object {
        internal const val CODE = "00000"
        /**
         * The activity's simple class name.
         */
        val NAME: String = NaverPayCompleteActivity::class.java.simpleName

        /**
         * FLAG_ACTIVITY_FORWARD_RESULT makes the result this screen sets go to the activity that
         * started the caller, not to the caller. The enter animation is NONE, and isRecreate and
         * animated pass straight to the start extension.
         */
        fun start(activity: Activity, isRecreate: Boolean = false, animated: Boolean = true) {
            Intent(activity, NaverPayCompleteActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                activity.start(
                    intent = this,
                    enterAnim = ActivityTransitionType.NONE.value,
                    isRecreate = isRecreate,
                    animated = animated,
                )
            }
        }
    }

    /**
     * Event observer
     *
     */
    override val eventObserver: FlowerEventListener = object : FlowerEventListener {

        override fun onAction(action: FlowerAction, extras: Bundle) {
            when (action) {
                FlowerAction.ACTION_NAME_CASH_UPDATE -> {
                    // The refresh happens only while available is true, and the binding is
                    // null-safe, so a late event after teardown does nothing.
                    if (available) {
                        LogTracer.i { "$activityName -> Flower.ACTION_NAME_CASH_UPDATE" }
                        binding?.avtCpNpcaHeader?.refreshBalance()
                    }
                }

                else -> {
                    // 처리하지 않은 Action
                }
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding?.apply {
            avtCpNpcaButtonMove.setOnClickListener {
                // Result code 30001 is set before navigating away, so it is already recorded
                // whenever this activity finishes.
                setResult(30001)
                AvtDashBoardMainActivity.start(
                    activity = this@NaverPayCompleteActivity,
                    parcel = MainParcel(bottomTabMenuType = BottomTabMenuType.OFFERWALL),
                    isNewTask = true,
                )
            }
        }
    }

    /**
     * Without a call to super, the back key never closes this screen.
     */
    override fun onBackPressed() {
        // back button lock
    }

}
