/*
 * ImageView that, once recycling is enabled, tells its drawables when they start and stop being
 * shown. Each new drawable is marked displayed and the one it replaces is marked not displayed.
 * Detaching from the window clears the drawable, so the last one is released the same way.
 */
package com.CalsaRen.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RecyclingImageView extends AppCompatImageView {
	
	private boolean recyclingEnabled = false;

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RecyclingImageView(Context context) {
		super(context);
	}

	private static void setDrawableDisplayed(Drawable drawable, boolean displayed) {
		// LayerDrawables are walked layer by layer; any other type, and null, is left alone.
		if (drawable instanceof DisplayAwareDrawable) {
			((DisplayAwareDrawable) drawable).setIsDisplayed(displayed);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			int count = layerDrawable.getNumberOfLayers();
			for (int i = 0; i < count; i++) {
				setDrawableDisplayed(layerDrawable.getDrawable(i), displayed);
			}
		}
	}

	@Override protected void onDetachedFromWindow() {
		if (recyclingEnabled) {
			setImageDrawable(null);
		}
		super.onDetachedFromWindow();
	}

	public void setEnableRecycling(boolean enableRecycling) {
		this.recyclingEnabled = enableRecycling;
	}

	@Override
	public void setImageDrawable(Drawable newDrawable) {
		// Read before super replaces it; with recycling off, no previous drawable is tracked.
		Drawable lastDrawable = recyclingEnabled ? getDrawable() : null;
		super.setImageDrawable(newDrawable);
		if (recyclingEnabled) {
			setDrawableDisplayed(newDrawable, true);
			setDrawableDisplayed(lastDrawable, false);
		}
	}
}
