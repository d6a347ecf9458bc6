// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop Dagger module), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.di

/** The pop's server base: this machine, since no pop server is reached. */
open class PopModule(private val baseUrl: String = "http://127.0.0.1/") {
    fun provideBaseUrl(): String = baseUrl
}
