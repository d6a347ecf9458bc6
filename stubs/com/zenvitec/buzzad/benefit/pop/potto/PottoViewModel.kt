// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto lottery's screen model), not the real SDK: the lottery server is missing, so it only takes what the component builds it with.
package com.zenvitec.buzzad.benefit.pop.potto

import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper
import com.zenvitec.lottery.LotteryUseCase

class PottoViewModel(
    pottoConfig: PottoConfig?,
    lotteryUseCase: LotteryUseCase,
    pottoStateUseCase: PottoStateUseCase,
    pottoMapper: PottoMapper,
    pottoAdLoader: PottoAdLoader,
    unitId: String
) : ViewModel()
