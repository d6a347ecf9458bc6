package com.zenvitec.buzzad.benefit

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent

/** Starts the SDK base afresh with [config] (it starts once per process, and the tests share one). */
fun startSdkBase(context: Context, config: BuzzAdBenefitBaseConfig, baseRewardUseCase: BaseRewardUseCase = BaseRewardUseCase()) {
    BuzzAdBenefitBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    BuzzAdBenefitBase.init(BuzzAdBenefitBaseComponent(context, "app", config, baseRewardUseCase))
}
