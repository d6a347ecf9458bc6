// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's event bus), not the real SDK: the SDK's one bus, com.zenvitec.lib.rxbus.RxBus, under the pop's name.
package com.zenvitec.buzzad.benefit.pop.eventbus

import io.reactivex.Observable

object RxBus {
    fun <T : Any> listen(type: Class<T>): Observable<T> = com.zenvitec.lib.rxbus.RxBus.register(type)
}
