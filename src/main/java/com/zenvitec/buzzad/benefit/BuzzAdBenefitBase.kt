/*
 * Keeps one process-wide BuzzAdBenefitBase. Its injected config, core, notification-permission
 * helper and remote config are filled from the component passed to init. getInstance throws
 * IllegalStateException until init has run. Later init calls are ignored, so the first component
 * stays in use. The launcher starts as a DefaultLauncher and can be reassigned.
 */
package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.lib.config.RemoteConfig
import javax.inject.Inject

class BuzzAdBenefitBase constructor(val benefitBaseComponent: BuzzAdBenefitBaseComponent) {
    @Inject lateinit var config: BuzzAdBenefitBaseConfig
    var launcher: Launcher = DefaultLauncher()
    @Inject lateinit var core: BuzzAdBenefitCore
    @Inject lateinit var postNotificationPermissionHelper: PostNotificationPermissionHelper

    @Inject internal lateinit var buzzAdBenefitRemoteConfig: BuzzAdBenefitRemoteConfig

    /**
     * Injection runs in the constructor, so the lateinit fields are set before init publishes the
     * instance.
     */
    init {
        benefitBaseComponent.inject(this)
    }

    /* Getters */
    fun getRemoteConfig(unitId: String?): RemoteConfig = buzzAdBenefitRemoteConfig.getUnitConfig(unitId)

    companion object {
        private var instance: BuzzAdBenefitBase? = null

        @JvmStatic
        fun init(buzzAdBenefitBaseComponent: BuzzAdBenefitBaseComponent) {
            // Only the first call builds an instance. A second call with a different component has
            // no effect.
            if (instance == null) {
                instance = BuzzAdBenefitBase(buzzAdBenefitBaseComponent)
            }
        }

        @JvmStatic
        fun getInstance(): BuzzAdBenefitBase = instance
                ?: throw IllegalStateException("BuzzAdBenefitBase is not initialized")
    }
}
