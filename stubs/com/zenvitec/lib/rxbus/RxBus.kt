// Stand-in for the missing rest of the zenvitec ad/reward SDK (its in-process event bus), not the real SDK.
package com.zenvitec.lib.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    @JvmStatic fun publish(event: Any) = bus.onNext(event)

    @JvmStatic fun <T : Any> register(type: Class<T>): Observable<T> = bus.ofType(type)
}
