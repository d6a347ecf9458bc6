// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto lottery's screen model), not the real SDK: the lottery server is missing; it holds what it is built with.
package com.zenvitec.buzzad.benefit.pop.potto

import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper
import com.zenvitec.lottery.LotteryUseCase

class PottoViewModel(
    val pottoConfig: PottoConfig?,
    val lotteryUseCase: LotteryUseCase,
    val pottoStateUseCase: PottoStateUseCase,
    val pottoMapper: PottoMapper,
    val pottoAdLoader: PottoAdLoader,
    val unitId: String
) : ViewModel()
