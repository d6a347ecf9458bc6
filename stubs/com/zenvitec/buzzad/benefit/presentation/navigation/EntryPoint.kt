// Stand-in for the missing rest of the zenvitec ad/reward SDK (where the feed was opened from), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.navigation

/** A native unit's id or a custom entry view's name tells the feed where it was opened from. */
class EntryPoint(val type: Type, name: String? = null, val feedEntryViewName: String? = null) {
    enum class Type { NATIVE, CUSTOM_ENTRY_POINT }

    val name: String? = name ?: feedEntryViewName
}
