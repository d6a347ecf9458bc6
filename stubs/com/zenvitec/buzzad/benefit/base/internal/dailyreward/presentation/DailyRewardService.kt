// Stand-in for the missing rest of the zenvitec ad/reward SDK (daily reward), not the real SDK: no reward server.
package com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation

class DailyRewardService(val unitId: String)
