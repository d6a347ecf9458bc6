// Stand-in for the missing rest of the zenvitec ad/reward SDK (where the feed was opened from), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.os.ParcelUuid

/** A native unit's id or a custom entry view's name tells the feed where it was opened from. */
class EntryPoint @JvmOverloads constructor(val type: Type, name: String? = null, val feedEntryViewName: String? = null) {
    enum class Type { NATIVE, CUSTOM_ENTRY_POINT, POP, POP_SERVICE_NOTI }

    /** The pop session a pop entry belongs to. */
    var sessionId: ParcelUuid? = null
        private set

    constructor(type: Type, name: String?, sessionId: ParcelUuid?) : this(type, name, null as String?) {
        this.sessionId = sessionId
    }

    val name: String? = name ?: feedEntryViewName
}
