// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop preview messages), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.preview.data.repository

import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageConfigLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageStateLocalDataSource
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageConfigRemoteDataSource
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageRepository
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig

/** A fetched message is kept for the unit; without one the kept message is used. */
class CustomPreviewMessageRepositoryImpl(
    private val remote: CustomPreviewMessageConfigRemoteDataSource,
    private val stateLocal: CustomPreviewMessageStateLocalDataSource,
    private val configLocal: CustomPreviewMessageConfigLocalDataSource,
    private val popRemoteConfig: PopRemoteConfig
) : CustomPreviewMessageRepository {
    override fun load(unitId: String): String? =
        remote.load(unitId)?.also { configLocal.save(unitId, it) } ?: configLocal.load(unitId)
}
