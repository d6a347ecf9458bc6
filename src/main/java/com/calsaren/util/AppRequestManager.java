package com.calsaren.util;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerTreeNode;

public class AppRequestManager extends com.bumptech.glide.RequestManager {
	public AppRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@Override
	public AppRequestBuilder load(String model) {
		return (AppRequestBuilder) super.load(model);
	}

	@Override
	public void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
		// Options not already of the app type are wrapped in a new AppRequestOptions through apply()
		// before being passed up.
		if (toSet instanceof AppRequestOptions) {
			super.setRequestOptions(toSet);
		} else {
			super.setRequestOptions(new AppRequestOptions().apply(toSet));
		}
	}

	@Override
	public AppRequestBuilder as(Class transcodeClass) {
		// Hands this manager and the inherited fields glide and context to the new builder.
		return new AppRequestBuilder(glide, this, transcodeClass, context);
	}

	@Override
	public AppRequestBuilder asBitmap() {
		return (AppRequestBuilder) super.asBitmap();
	}

	@Override
	public AppRequestBuilder asDrawable() {
		return (AppRequestBuilder) super.asDrawable();
	}

	/**
	 * Exposes asFile under this name, with its result cast to AppRequestBuilder.
	 */
	public AppRequestBuilder builder() {
		return (AppRequestBuilder) super.asFile();
	}
}
