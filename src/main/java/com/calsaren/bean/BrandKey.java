/*
 * Parcelable wrapper around a single brand_key string. equals treats a BrandItem as equal when
 * this key is non-empty and both keys match; any other object falls back to Object identity.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BrandKey implements Parcelable {

	public String brand_key;

	public BrandKey(String brand_key) {
		this.brand_key = brand_key;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(brand_key);
	}

	public BrandKey(Parcel in) {
		brand_key = in.readString();
	}

	public static final Creator<BrandKey> CREATOR = new Creator<BrandKey>() {
		@Override
		public BrandKey createFromParcel(Parcel in) {
			return new BrandKey(in);
		}

		@Override
		public BrandKey[] newArray(int size) {
			return new BrandKey[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		// Another BrandKey goes to Object.equals, so two BrandKey objects with the same key are
		// equal only if they are the same instance.
		if (o instanceof BrandItem) {
			return !TextUtils.isEmpty(brand_key) && brand_key.equals(((BrandItem) o).brand_key);
		} else {
			return super.equals(o);
		}
	}

}
