/*
 * Holds the views of an inflated banner layout and fills them with text, images and click
 * listeners. loadView must run first, because it inflates the layout and caches the child views.
 * Until then the instance setters find those fields null, and most of them do nothing. The static
 * helpers instead work on any ad view passed in. Images load through one RequestManager created on
 * first use. toNativeAdViewItem hands the same layout and view ids, plus the container from
 * loadView, to a NativeAdViewItem.
 */
package com.lorrera.sdk.custom.freepass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.imgmodule.ImageModule;
import com.lorrera.imgmodule.RequestBuilder;
import com.lorrera.imgmodule.RequestManager;
import com.lorrera.imgmodule.load.resource.drawable.DrawableTransitionOptions;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.sdk.R;

@SuppressWarnings("unused")
public class LorreraFreePassViewModel{

    private final int layoutId = R.layout.banner_freepass_layout;

    private View inflatedView;

    private TextView textViewAdvertiserTitle;
    private TextView textViewTitle;
    private TextView textViewDesc;
    private ImageView imageViewThumbnail;

    private ImageView imageViewInfoMark;

    private FrameLayout mContainerView;
    private ViewGroup mediaContainerView;

    /**
     * Created lazily in setImage from the application context and reused for every later load.
     */
    private RequestManager mRequestManager;

    public static void setMcLogoImage(View adView, Drawable imgLogo) {
        ImageView logoView = adView.findViewById(R.id.imageViewMcLogo);
        // Leaves the current logo in place when the view is missing or the drawable is null.
        if(logoView != null && imgLogo != null) logoView.setImageDrawable(imgLogo);
    }

    public static void setTxtInfoShow(View adView, boolean show) {
        if(show) {
            adView.findViewById(R.id.layout_txtInfos).setVisibility(View.VISIBLE);
        } else {
            // GONE removes the text block from layout, so the remaining views can take its space.
            adView.findViewById(R.id.layout_txtInfos).setVisibility(View.GONE);
        }
    }

    public static void updateMcName(View adView, String name) {
        TextView textPackageName = adView.findViewById(R.id.advertiserTitle);
        // With name "Music" the text reads "광고 없는 Music를 만나보세요".
        String title = String.format("광고 없는 %s를 만나보세요",name);
        textPackageName.setText(title);
    }

    public View getAdView() {
        return this.inflatedView;
    }

    @SuppressLint("InflateParams")
	public void loadView(Context context,FrameLayout container) {
        mContainerView = container;
        inflatedView = View.inflate(context, layoutId, null);
		 
        // Width fills the parent and height comes from the freepass_banner_height dimension, cut
        // to whole pixels by the int cast.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.freepass_banner_height));
        inflatedView.setLayoutParams(params);
        textViewAdvertiserTitle = inflatedView.findViewById(R.id.advertiserTitle);
        textViewTitle = inflatedView.findViewById(R.id.t_title);
        textViewDesc = inflatedView.findViewById(R.id.t_desc);

        imageViewThumbnail = inflatedView.findViewById(R.id.img_thumbnail);
        mediaContainerView = inflatedView.findViewById(R.id.mediaContainerView);
        imageViewInfoMark = inflatedView.findViewById(R.id.img_mark);
    }

    public void setAdClickListener(View.OnClickListener listener) {
    	if(inflatedView != null)
    		inflatedView.setOnClickListener(listener);
    }
    
	public void setDesc(String desc) {
        if(textViewDesc != null) textViewDesc.setText(desc);
    }

    public void setInfoMarkClickListener(View.OnClickListener listener)
    {
        if(imageViewInfoMark != null) imageViewInfoMark.setOnClickListener(listener);
    }

	public void setInfoMarkImage(Context context, String imgUrl) {
		if(imageViewInfoMark == null) return;

		// Clears the old image and background first, so an empty URL does not leave a previous
		// mark visible.
		imageViewInfoMark.setImageBitmap(null);
        imageViewInfoMark.setBackground(null);

        setImage(context, imageViewInfoMark, imgUrl, false, false);
	}

    public void setInfoMarkShow(boolean isShow) {
        if(isShow) {
            imageViewInfoMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space in the layout, unlike the GONE used in
            // setTxtInfoShow.
            imageViewInfoMark.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setThumbnailImage(Context context, String imgUrl, boolean isCentercrop) {
        setImage(context, imageViewThumbnail, imgUrl, true, isCentercrop);
    }


    private void setImage(Context context, ImageView imgView, String imgUrl, boolean isTransition, boolean isCentercrop) {
        // Any missing input clears the view's image instead of loading, so an empty URL shows a
        // blank view rather than a stale one.
        if(imgView == null || context == null || imgUrl == null || imgUrl.isEmpty()) {
            if(imgView != null) {
                imgView.setImageBitmap(null);
            }
            return;
        }

        if(mRequestManager == null) {
            mRequestManager = ImageModule.with(context.getApplicationContext());
        }

        RequestBuilder<Drawable> requestBuilder = null;
        // Only the thumbnail takes the cross-fade path with a white placeholder; the info mark
        // loads without a transition and always fits centre. The scale type is set on the view as
        // well as on the request, so the two agree.
        if(isTransition) {
            if(isCentercrop) {
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                requestBuilder = mRequestManager.load(imgUrl).transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(new ColorDrawable(Color.WHITE)).centerCrop();
            } else {
                imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                requestBuilder = mRequestManager.load(imgUrl).transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(new ColorDrawable(Color.WHITE)).fitCenter();
            }
        } else {
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            requestBuilder = mRequestManager.load(imgUrl).fitCenter();
        }

        if (requestBuilder != null) requestBuilder.into(imgView);
    }

    public void setTitle(String title) {
        if(textViewTitle != null) textViewTitle.setText(title);
    }
    
    public NativeAdViewItem toNativeAdViewItem(Context context) {
        // Passes the ids for the layout, media area, thumbnail, title, description, button and
        // mark along with the stored container; two slots get -1 rather than a resource id.
        return new NativeAdViewItem(context,mContainerView,layoutId,
                R.id.mediaContainerView,
                R.id.img_thumbnail,
                -1,
                R.id.t_title,
                R.id.t_desc,
                R.id.buttonViewGO,
                -1,
                R.id.img_mark);
    }

}
