package com.calsaren.network;

@SuppressWarnings("unused")
public abstract class ApiResponse extends BaseModel {
	public int resultCode;

	public final int getResultCode() {
		return resultCode;
	}

	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
