// Stand-in for the missing rest of the zenvitec ad/reward SDK (toolbar menu badges), not the real SDK: no settings server, so nothing waits.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry

import io.reactivex.Single

class SettingsGetNotificationCountUseCase {
    fun execute(): Single<Int> = Single.just(0)
}
