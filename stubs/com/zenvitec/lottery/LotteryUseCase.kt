// Stand-in for the missing rest of the zenvitec lottery library (its use case), not the real library.
package com.zenvitec.lottery

import com.zenvitec.lottery.domain.LotteryRepository

/** The potto's lottery: the ticket and the draw come from the repository. */
class LotteryUseCase(private val repository: LotteryRepository)
