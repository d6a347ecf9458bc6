/*
 * Glide request options re-declared so that each chained method returns AppRequestOptions. Every
 * method calls the superclass and casts its result, so option chains keep the app type.
 * AppRequestManager wraps any options of another type in a new instance through apply() before
 * storing them. The class is final, so no subclass can change what these casts see.
 */
package com.calsaren.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.BaseRequestOptions;

public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions {
	@Override
	public AppRequestOptions format(com.bumptech.glide.load.DecodeFormat value) {
		return (AppRequestOptions) super.format(value);
	}

	@Override
	public AppRequestOptions optionalCenterCrop() {
		return (AppRequestOptions) super.optionalCenterCrop();
	}

	@Override
	public AppRequestOptions optionalCenterInside() {
		return (AppRequestOptions) super.optionalCenterInside();
	}

	@Override
	public AppRequestOptions optionalCircleCrop() {
		return (AppRequestOptions) super.optionalCircleCrop();
	}

	@Override
	public AppRequestOptions optionalFitCenter() {
		return (AppRequestOptions) super.optionalFitCenter();
	}

	@Override
	public AppRequestOptions override(int value) {
		// A single size sets both dimensions, so 120 requests 120 by 120 pixels.
		return (AppRequestOptions) super.override(value);
	}

	@Override
	public AppRequestOptions override(int width, int height) {
		return (AppRequestOptions) super.override(width, height);
	}

	@Override
	public AppRequestOptions error(int value) {
		return (AppRequestOptions) super.error(value);
	}

	@Override
	public AppRequestOptions error(Drawable drawable) {
		return (AppRequestOptions) super.error(drawable);
	}

	@Override
	public AppRequestOptions priority(Priority value) {
		return (AppRequestOptions) super.priority(value);
	}

	@Override
	public AppRequestOptions set(Option option, Object value) {
		return (AppRequestOptions) super.set(option, value);
	}

	@Override
	public AppRequestOptions signature(com.bumptech.glide.load.Key value) {
		return (AppRequestOptions) super.signature(value);
	}

	@Override
	public AppRequestOptions sizeMultiplier(float value) {
		return (AppRequestOptions) super.sizeMultiplier(value);
	}

	@Override
	public AppRequestOptions skipMemoryCache(boolean flag) {
		return (AppRequestOptions) super.skipMemoryCache(flag);
	}

	@Override
	public AppRequestOptions transform(com.bumptech.glide.load.Transformation value) {
		return (AppRequestOptions) super.transform(value);
	}

	@Override
	public AppRequestOptions useAnimationPool(boolean flag) {
		return (AppRequestOptions) super.useAnimationPool(flag);
	}

	@Override
	public AppRequestOptions apply(BaseRequestOptions options) {
		// Merges the given options into these. AppRequestManager relies on it to convert foreign
		// options into this type.
		return (AppRequestOptions) super.apply(options);
	}

	@Override
	public AppRequestOptions centerCrop() {
		// Applies center-crop to every resource type; the optional variants apply it only where
		// the type supports it, without error.
		return (AppRequestOptions) super.centerCrop();
	}

	@Override
	public AppRequestOptions clone() {
		// Gives an independent copy, so edits to the copy leave shared default options unchanged.
		return (AppRequestOptions) super.clone();
	}

	@Override
	public AppRequestOptions decode(Class clazz) {
		return (AppRequestOptions) super.decode(clazz);
	}

	@Override
	public AppRequestOptions disallowHardwareConfig() {
		// Keeps decoded bitmaps out of hardware memory, so their pixels can still be read or drawn
		// in software.
		return (AppRequestOptions) super.disallowHardwareConfig();
	}

	@Override
	public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value) {
		return (AppRequestOptions) super.diskCacheStrategy(value);
	}

	@Override
	public AppRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy value) {
		return (AppRequestOptions) super.downsample(value);
	}

	@Override
	public AppRequestOptions placeholder(int value) {
		return (AppRequestOptions) super.placeholder(value);
	}

	@Override
	public AppRequestOptions placeholder(Drawable drawable) {
		return (AppRequestOptions) super.placeholder(drawable);
	}
}
