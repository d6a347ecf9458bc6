package com.calsaren.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h;
import com.bumptech.glide.load.g;
import com.bumptech.glide.request.a_2;

import java.io.File;

/**
 * The overrides here only narrow the return type so chained calls keep AppRequestBuilder. Each
 * casts the superclass result, so a result of another runtime type throws ClassCastException.
 */
public class AppRequestBuilder extends com.bumptech.glide.k {
	/**
	 * Arguments pass unchanged to the superclass; AppRequestManager.e creates builders this way.
	 */
	public AppRequestBuilder(com.bumptech.glide.c glide, com.bumptech.glide.l requestManager, Class transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public AppRequestBuilder o0(com.bumptech.glide.request.e listener) {
		return (AppRequestBuilder) super.o0(listener);
	}

	@Override
	public AppRequestBuilder a(a_2 options) {
		return (AppRequestBuilder) super.a(options);
	}

	@Override
	public AppRequestBuilder d() {
		return (AppRequestBuilder) super.d();
	}

	/**
	 * This cast succeeds only while the superclass clone returns an AppRequestBuilder.
	 */
	@Override
	public AppRequestBuilder clone() {
		return (AppRequestBuilder) super.clone();
	}

	@Override
	public AppRequestBuilder g(Class clazz) {
		return (AppRequestBuilder) super.g(clazz);
	}

	@Override
	public AppRequestBuilder i(com.bumptech.glide.load.engine.j value) {
		return (AppRequestBuilder) super.i(value);
	}

	@Override
	public AppRequestBuilder j(com.bumptech.glide.load.resource.bitmap.m value) {
		return (AppRequestBuilder) super.j(value);
	}

	@Override
	public AppRequestBuilder k(int value) {
		return (AppRequestBuilder) super.k(value);
	}

	@Override
	public AppRequestBuilder l(Drawable drawable) {
		return (AppRequestBuilder) super.l(drawable);
	}

	@Override
	public AppRequestBuilder B0(com.bumptech.glide.request.e listener) {
		return (AppRequestBuilder) super.B0(listener);
	}

	/**
	 * Public wrapper over C0 taking a File, with its result cast like the overrides.
	 */
	public AppRequestBuilder loadFile(File file) {
		return (AppRequestBuilder) super.C0(file);
	}

	@Override
	public AppRequestBuilder D0(Object model) {
		return (AppRequestBuilder) super.D0(model);
	}

	@Override
	public AppRequestBuilder E0(String model) {
		return (AppRequestBuilder) super.E0(model);
	}

	@Override
	public AppRequestBuilder R() {
		return (AppRequestBuilder) super.R();
	}

	@Override
	public AppRequestBuilder S() {
		return (AppRequestBuilder) super.S();
	}

	@Override
	public AppRequestBuilder T() {
		return (AppRequestBuilder) super.T();
	}

	@Override
	public AppRequestBuilder U() {
		return (AppRequestBuilder) super.U();
	}

	@Override
	public AppRequestBuilder Y(int width, int height) {
		return (AppRequestBuilder) super.Y(width, height);
	}

	@Override
	public AppRequestBuilder Z(int value) {
		return (AppRequestBuilder) super.Z(value);
	}

	@Override
	public AppRequestBuilder a0(Drawable drawable) {
		return (AppRequestBuilder) super.a0(drawable);
	}

	@Override
	public AppRequestBuilder b0(h value) {
		return (AppRequestBuilder) super.b0(value);
	}

	@Override
	public AppRequestBuilder f0(g option, Object value) {
		return (AppRequestBuilder) super.f0(option, value);
	}

	@Override
	public AppRequestBuilder g0(com.bumptech.glide.load.f value) {
		return (AppRequestBuilder) super.g0(value);
	}

	@Override
	public AppRequestBuilder h0(float value) {
		return (AppRequestBuilder) super.h0(value);
	}

	@Override
	public AppRequestBuilder i0(boolean flag) {
		return (AppRequestBuilder) super.i0(flag);
	}

	@Override
	public AppRequestBuilder J0(float value) {
		return (AppRequestBuilder) super.J0(value);
	}

	@Override
	public AppRequestBuilder j0(com.bumptech.glide.load.l value) {
		return (AppRequestBuilder) super.j0(value);
	}

	@Override
	public AppRequestBuilder K0(com.bumptech.glide.m value) {
		return (AppRequestBuilder) super.K0(value);
	}

	@Override
	public AppRequestBuilder n0(boolean flag) {
		return (AppRequestBuilder) super.n0(flag);
	}
}
