// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop analytics), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.bi

import android.os.ParcelUuid
import java.util.UUID

/** One opening of the pop screen; its events carry the session id. */
class PopEventSession(val sessionId: String = UUID.randomUUID().toString()) {
    constructor(uuid: ParcelUuid) : this(uuid.toString())
}
