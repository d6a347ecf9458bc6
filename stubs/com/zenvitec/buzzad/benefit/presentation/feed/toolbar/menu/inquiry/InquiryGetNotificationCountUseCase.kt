// Stand-in for the missing rest of the zenvitec ad/reward SDK (toolbar menu badges), not the real SDK: no inquiry server, so no answers wait.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry

import io.reactivex.Single

class InquiryGetNotificationCountUseCase {
    fun execute(): Single<Int> = Single.just(0)
}
