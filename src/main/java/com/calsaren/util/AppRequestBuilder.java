/*
 * Glide request builder that re-declares each chained option method so it returns
 * AppRequestBuilder instead of the base type. This keeps fluent chains typed to the app class.
 * Each method calls the superclass and casts the result. AppRequestManager creates instances
 * through as(), so every builder it hands out has this type.
 */
package com.calsaren.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

public class AppRequestBuilder extends com.bumptech.glide.RequestBuilder {
	/**
	 * Arguments pass unchanged to the superclass; AppRequestManager.as creates builders this way.
	 */
	public AppRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public AppRequestBuilder addListener(com.bumptech.glide.request.RequestListener listener) {
		// addListener appends to any listeners already set, whereas listener() replaces them.
		return (AppRequestBuilder) super.addListener(listener);
	}

	@Override
	public AppRequestBuilder apply(BaseRequestOptions options) {
		return (AppRequestBuilder) super.apply(options);
	}

	@Override
	public AppRequestBuilder centerInside() {
		return (AppRequestBuilder) super.centerInside();
	}

	@Override
	public AppRequestBuilder clone() {
		// The cast relies on the superclass copy keeping this runtime class; chained edits after
		// clone leave the original unchanged.
		return (AppRequestBuilder) super.clone();
	}

	@Override
	public AppRequestBuilder decode(Class clazz) {
		return (AppRequestBuilder) super.decode(clazz);
	}

	@Override
	public AppRequestBuilder diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value) {
		return (AppRequestBuilder) super.diskCacheStrategy(value);
	}

	@Override
	public AppRequestBuilder downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy value) {
		return (AppRequestBuilder) super.downsample(value);
	}

	@Override
	public AppRequestBuilder placeholder(int value) {
		return (AppRequestBuilder) super.placeholder(value);
	}

	@Override
	public AppRequestBuilder placeholder(Drawable drawable) {
		return (AppRequestBuilder) super.placeholder(drawable);
	}

	@Override
	public AppRequestBuilder listener(com.bumptech.glide.request.RequestListener listener) {
		return (AppRequestBuilder) super.listener(listener);
	}

	/**
	 * Public wrapper over load(File), with its result cast like the overrides.
	 */
	public AppRequestBuilder loadFile(File file) {
		// Casts the superclass load(File) result just like the overrides do, so File loads keep
		// the app type.
		return (AppRequestBuilder) super.load(file);
	}

	@Override
	public AppRequestBuilder load(Object model) {
		// load(Object) accepts any model Glide supports; load(String) is the overload chosen for
		// URL or path strings.
		return (AppRequestBuilder) super.load(model);
	}

	@Override
	public AppRequestBuilder load(String model) {
		return (AppRequestBuilder) super.load(model);
	}

	@Override
	public AppRequestBuilder optionalCenterCrop() {
		return (AppRequestBuilder) super.optionalCenterCrop();
	}

	@Override
	public AppRequestBuilder optionalCenterInside() {
		return (AppRequestBuilder) super.optionalCenterInside();
	}

	@Override
	public AppRequestBuilder optionalCircleCrop() {
		return (AppRequestBuilder) super.optionalCircleCrop();
	}

	@Override
	public AppRequestBuilder optionalFitCenter() {
		return (AppRequestBuilder) super.optionalFitCenter();
	}

	@Override
	public AppRequestBuilder override(int width, int height) {
		// Fixes the target size in pixels, for example 200 by 100, instead of taking it from the
		// view.
		return (AppRequestBuilder) super.override(width, height);
	}

	@Override
	public AppRequestBuilder error(int value) {
		return (AppRequestBuilder) super.error(value);
	}

	@Override
	public AppRequestBuilder error(Drawable drawable) {
		return (AppRequestBuilder) super.error(drawable);
	}

	@Override
	public AppRequestBuilder priority(Priority value) {
		return (AppRequestBuilder) super.priority(value);
	}

	@Override
	public AppRequestBuilder set(Option option, Object value) {
		return (AppRequestBuilder) super.set(option, value);
	}

	@Override
	public AppRequestBuilder signature(com.bumptech.glide.load.Key value) {
		return (AppRequestBuilder) super.signature(value);
	}

	@Override
	public AppRequestBuilder sizeMultiplier(float value) {
		// Glide requires a value between 0 and 1. For example, 0.5 on a 400x300 target loads
		// 200x150.
		return (AppRequestBuilder) super.sizeMultiplier(value);
	}

	@Override
	public AppRequestBuilder skipMemoryCache(boolean flag) {
		return (AppRequestBuilder) super.skipMemoryCache(flag);
	}

	@Override
	public AppRequestBuilder thumbnail(float value) {
		// Also starts a thumbnail request at this fraction of the full size, shown until the main
		// load finishes.
		return (AppRequestBuilder) super.thumbnail(value);
	}

	@Override
	public AppRequestBuilder transform(com.bumptech.glide.load.Transformation value) {
		return (AppRequestBuilder) super.transform(value);
	}

	@Override
	public AppRequestBuilder transition(com.bumptech.glide.TransitionOptions value) {
		return (AppRequestBuilder) super.transition(value);
	}

	@Override
	public AppRequestBuilder useAnimationPool(boolean flag) {
		return (AppRequestBuilder) super.useAnimationPool(flag);
	}
}
