// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto lottery's texts), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto.model

import android.content.Context

class PottoMapper(private val context: Context)
