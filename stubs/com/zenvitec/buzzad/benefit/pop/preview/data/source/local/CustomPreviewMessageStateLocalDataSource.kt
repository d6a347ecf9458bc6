// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop preview messages), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.preview.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore

/** Built with the pop's store; the SDK's shown-message state is missing. */
class CustomPreviewMessageStateLocalDataSource(private val dataStore: DataStore)
