package com.calsaren.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.h;
import com.bumptech.glide.load.g;
import com.bumptech.glide.request.a_2;

/**
 * The overrides here only narrow the return type to AppRequestOptions, so chained calls keep this
 * type. Each casts the superclass result, so a result of any other runtime type throws
 * ClassCastException.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.f {
	@Override
	public AppRequestOptions m(com.bumptech.glide.load.b value) {
		return (AppRequestOptions) super.m(value);
	}

	@Override
	public AppRequestOptions R() {
		return (AppRequestOptions) super.R();
	}

	@Override
	public AppRequestOptions S() {
		return (AppRequestOptions) super.S();
	}

	@Override
	public AppRequestOptions T() {
		return (AppRequestOptions) super.T();
	}

	@Override
	public AppRequestOptions U() {
		return (AppRequestOptions) super.U();
	}

	@Override
	public AppRequestOptions X(int value) {
		return (AppRequestOptions) super.X(value);
	}

	@Override
	public AppRequestOptions Y(int width, int height) {
		return (AppRequestOptions) super.Y(width, height);
	}

	@Override
	public AppRequestOptions Z(int value) {
		return (AppRequestOptions) super.Z(value);
	}

	@Override
	public AppRequestOptions a0(Drawable drawable) {
		return (AppRequestOptions) super.a0(drawable);
	}

	@Override
	public AppRequestOptions b0(h value) {
		return (AppRequestOptions) super.b0(value);
	}

	@Override
	public AppRequestOptions f0(g option, Object value) {
		return (AppRequestOptions) super.f0(option, value);
	}

	@Override
	public AppRequestOptions g0(com.bumptech.glide.load.f value) {
		return (AppRequestOptions) super.g0(value);
	}

	@Override
	public AppRequestOptions h0(float value) {
		return (AppRequestOptions) super.h0(value);
	}

	@Override
	public AppRequestOptions i0(boolean flag) {
		return (AppRequestOptions) super.i0(flag);
	}

	@Override
	public AppRequestOptions j0(com.bumptech.glide.load.l value) {
		return (AppRequestOptions) super.j0(value);
	}

	@Override
	public AppRequestOptions n0(boolean flag) {
		return (AppRequestOptions) super.n0(flag);
	}

	@Override
	public AppRequestOptions a(a_2 options) {
		return (AppRequestOptions) super.a(options);
	}

	@Override
	public AppRequestOptions c() {
		return (AppRequestOptions) super.c();
	}

	/**
	 * This cast succeeds only while the superclass clone keeps the runtime class
	 * AppRequestOptions.
	 */
	@Override
	public AppRequestOptions clone() {
		return (AppRequestOptions) super.clone();
	}

	@Override
	public AppRequestOptions g(Class clazz) {
		return (AppRequestOptions) super.g(clazz);
	}

	@Override
	public AppRequestOptions h() {
		return (AppRequestOptions) super.h();
	}

	@Override
	public AppRequestOptions i(com.bumptech.glide.load.engine.j value) {
		return (AppRequestOptions) super.i(value);
	}

	@Override
	public AppRequestOptions j(com.bumptech.glide.load.resource.bitmap.m value) {
		return (AppRequestOptions) super.j(value);
	}

	@Override
	public AppRequestOptions k(int value) {
		return (AppRequestOptions) super.k(value);
	}

	@Override
	public AppRequestOptions l(Drawable drawable) {
		return (AppRequestOptions) super.l(drawable);
	}
}
