// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop preview messages), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.preview.domain

interface CustomPreviewMessageRepository { fun load(unitId: String): String? }

/** The message shown on the pop's preview: the configured one, else none. */
class CustomPreviewMessageUseCase(private val unitId: String, private val repository: CustomPreviewMessageRepository) {
    fun getMessage(): String? = repository.load(unitId)
}
