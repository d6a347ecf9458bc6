// Stand-in for the missing rest of the zenvitec ad/reward SDK (where the feed was opened from), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable

/**
 * A native unit's id or a custom entry view's name tells the feed where it was opened from; an entry from the pop
 * carries the pop's session id. It is kept in the feed's saved state.
 */
class EntryPoint(
    val type: Type,
    name: String? = null,
    val feedEntryViewName: String? = null,
    val unitId: String? = null,
    val sessionId: ParcelUuid? = null,
) : Parcelable {
    enum class Type { NATIVE, CUSTOM_ENTRY_POINT, PUSH, PUSH_SERVICE_NOTI, POP, POP_SERVICE_NOTI }

    constructor(type: Type, name: String?) : this(type, name, null, null, null)
    constructor(type: Type, name: String?, sessionId: ParcelUuid?) : this(type, name, null, null, sessionId)

    val name: String? = name ?: feedEntryViewName

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(name)
        dest.writeString(feedEntryViewName)
        dest.writeString(unitId)
        dest.writeParcelable(sessionId, flags)
    }

    companion object CREATOR : Parcelable.Creator<EntryPoint> {
        override fun createFromParcel(source: Parcel) = EntryPoint(
            Type.valueOf(source.readString()!!), source.readString(), source.readString(), source.readString(),
            source.readParcelable(ParcelUuid::class.java.classLoader),
        )

        override fun newArray(size: Int) = arrayOfNulls<EntryPoint>(size)
    }
}
