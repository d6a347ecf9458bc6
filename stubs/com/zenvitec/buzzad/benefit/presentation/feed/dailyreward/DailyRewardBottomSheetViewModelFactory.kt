// Stand-in for the missing rest of the zenvitec ad/reward SDK (the daily reward sheet's view-model factory), not the real SDK:
// the sheet's view model is missing, so it makes none.
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService

class DailyRewardBottomSheetViewModelFactory(dailyRewardService: DailyRewardService) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = throw IllegalArgumentException("No daily reward sheet here: ${modelClass.name}")
}
