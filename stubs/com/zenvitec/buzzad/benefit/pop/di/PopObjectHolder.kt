// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's object holders), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.di

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle

/** The article each pop unit captured for its landing, by unit id. */
class PopObjectHolder {
    class PopObject(val nativeArticle: NativeArticle?)

    private val objects = hashMapOf<String, PopObject>()

    fun get(unitId: String?): PopObject? = objects[unitId]
    fun put(unitId: String, popObject: PopObject) { objects[unitId] = popObject }
}
