// Stand-in for the missing rest of the zenvitec ad/reward SDK (what a pop start carries), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.preview.domain.model

import android.os.Parcel
import android.os.Parcelable

class PopParams : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PopParams> {
            override fun createFromParcel(source: Parcel) = PopParams()
            override fun newArray(size: Int) = arrayOfNulls<PopParams>(size)
        }
    }
}
