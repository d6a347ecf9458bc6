// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto Dagger subcomponent contract), not the real SDK; DaggerPopComponent implements it.
package com.zenvitec.buzzad.benefit.pop.potto.di

import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment

interface PottoComponent {
    fun inject(pottoFragment: PottoFragment)

    interface Factory {
        fun create(): PottoComponent
    }
}
