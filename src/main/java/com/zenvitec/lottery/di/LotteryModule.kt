/*
 * Wires the lottery feature into Dagger: it builds LotteryServiceApi from the
 * LotteryHttpClient-qualified Retrofit and, through the nested module, binds LotteryRepository and
 * LotteryDataSource to their implementations.
 */
package com.zenvitec.lottery.di

import com.zenvitec.lottery.api.LotteryServiceApi
import com.zenvitec.lottery.data.LotteryDataSource
import com.zenvitec.lottery.data.LotteryRemoteDataSource
import com.zenvitec.lottery.data.LotteryRepositoryImpl
import com.zenvitec.lottery.domain.LotteryRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.Reusable
import retrofit2.Retrofit

@Module(includes = [LotteryModule.LotteryBindingModule::class])
internal object LotteryModule {
  @Reusable
  @Provides
  fun provideLotteryServiceApi(
    @LotteryHttpClient retrofit: Retrofit
  ): LotteryServiceApi {
    return retrofit.create(LotteryServiceApi::class.java)
  }

  @Module
  internal abstract class LotteryBindingModule {
    @Binds
    abstract fun provideRepository(
      lotteryRepositoryImpl: LotteryRepositoryImpl
    ): LotteryRepository

    @Binds
    abstract fun provideDataSource(
      lotteryRemoteDataSource: LotteryRemoteDataSource
    ): LotteryDataSource
  }
}
