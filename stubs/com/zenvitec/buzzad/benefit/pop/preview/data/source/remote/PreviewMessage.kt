// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop preview messages), not the real SDK: no message server is reached.
package com.zenvitec.buzzad.benefit.pop.preview.data.source.remote

/** No preview-message server here: it has no message to give. */
open class CustomPreviewMessageHttpClient {
    open fun fetchMessage(unitId: String): String? = null
}

class CustomPreviewMessageConfigRemoteDataSource(private val client: CustomPreviewMessageHttpClient) {
    fun load(unitId: String): String? = client.fetchMessage(unitId)
}
