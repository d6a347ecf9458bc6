package com.calsaren.util;

import android.content.Context;

import com.bumptech.glide.manager.o;

public class AppRequestManager extends com.bumptech.glide.l {
	public AppRequestManager(com.bumptech.glide.c glide, com.bumptech.glide.manager.j lifecycle, o treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@Override
	public AppRequestBuilder n(String model) {
		return (AppRequestBuilder) super.n(model);
	}

	@Override
	public void s(com.bumptech.glide.request.f toSet) {
		// Options not already of the app type are wrapped in a new AppRequestOptions through a()
		// before being passed up.
		if (toSet instanceof AppRequestOptions) {
			super.s(toSet);
		} else {
			super.s(new AppRequestOptions().a(toSet));
		}
	}

	@Override
	public AppRequestBuilder e(Class transcodeClass) {
		// Hands this manager and the inherited fields b and c to the new builder.
		return new AppRequestBuilder(b, this, transcodeClass, c);
	}

	@Override
	public AppRequestBuilder f() {
		return (AppRequestBuilder) super.f();
	}

	@Override
	public AppRequestBuilder g() {
		return (AppRequestBuilder) super.g();
	}

	/**
	 * Exposes h under this name, with its result cast to AppRequestBuilder.
	 */
	public AppRequestBuilder builder() {
		return (AppRequestBuilder) super.h();
	}
}
