// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger qualifier), not the real SDK.
package com.zenvitec.lottery.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LotteryHttpClient
