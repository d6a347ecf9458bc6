/*
 * Fills one ad result card with an optional image, a headline, a display URL and a description,
 * with the search keyword bolded in the headline and description. setPowerClickData decides
 * whether to show the image and derives the text width from that choice. It then hands the
 * headline to the nested PowerClickTitleView and breaks and highlights the description itself. The
 * listener from setPowerClickListener is shared with the title view and read at tap time. The
 * image reports its own click URL, while the URL line and headline report the ad's click URL.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalsaRen.adapter.holder.PowerClickActions.PowerClickListener;
import com.CalsaRen.bean.PowerClickVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PowerClickView extends FrameLayout {
    private PowerClickTitleView titleView;
    private TextView urlText;
    private TextView descriptionText;
    private ImageView imageView;

    private PowerClickListener clickListener;

    public PowerClickView(Context context) {
        this(context, null);
    }

    public PowerClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        FrameLayout.inflate(getContext(), 2131427877, this);
        imageView = (ImageView) findViewById(2131296779);
        titleView = (PowerClickTitleView) findViewById(2131297052);
        urlText = (TextView) findViewById(2131298029);
        descriptionText = (TextView) findViewById(2131297782);
    }

    public void setPowerClickData(ImageLoader imageLoader, final PowerClickVo powerClickVo,
                                  String keyword) {
        // The image is shown only when the extension exists and has both an image URL and a click
        // URL.
        boolean isImageVisible = hasValidImage(powerClickVo.getImageExtension());

        if (isImageVisible) {
            imageView.setVisibility(VISIBLE);
            CommonUtil.loadImage(imageLoader, powerClickVo.getImageExtension().getImageUrl(),
                    2131230835, 2131231262, 2131099878,
                    imageView);

            imageView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onClick(powerClickVo.getImageExtension().getClickUrl());
                }
            });
        } else {
            imageView.setVisibility(GONE);
        }

        // The headline and the description wrap within this same width.
        int displayWidth = getTitleWidth(isImageVisible);

        //타이틀 셋팅
        titleView.setText(powerClickVo.getHeadline(), displayWidth, keyword, powerClickVo.getClickUrl());

        //URL 셋팅
        urlText.setText(powerClickVo.getDisplayUrl());
        urlText.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(powerClickVo.getClickUrl());
            }
        });

        //디스크립션 셋팅
        SpannableString description = buildDescription(powerClickVo.getDescription(), displayWidth, keyword);
        descriptionText.setText(description);
    }

    /**
     * The listener is passed down so that taps on the headline reach it too.
     */
    public void setPowerClickListener(PowerClickListener listener) {
        this.clickListener = listener;
        titleView.setPowerClickListener(listener);
    }

    /**
     * Keyword positions are found in the unbroken text and then mapped onto the broken text, using
     * the first newline only. A match that starts after the newline shifts by one. A match that
     * crosses it gets one more character at the end, so its span covers the newline. Example: with
     * a newline at 5, a 4-character keyword at 3 ends at 7 and is bolded from 3 to 8.
     */
    private SpannableString buildDescription(String text, int displayWidth, String keyword) {
        TextPaint paint = descriptionText.getPaint();
        String brokenText = CommonUtil.breakText(paint, text, displayWidth);
        int lineBreakIndex = brokenText.indexOf("\n");
        int keywordLength = keyword.length();
        List<Integer> indices = findAllIndices(text, keyword);

        SpannableString descriptionSpan = new SpannableString(brokenText);

        for (int startIndex : indices) {
            int endIndex = startIndex + keywordLength;

            if (lineBreakIndex >= 0) {
                if (startIndex < lineBreakIndex) {
                    if (endIndex > lineBreakIndex) {
                        endIndex += 1;
                    }
                } else {
                    startIndex += 1;
                    endIndex += 1;
                }
            }
            descriptionSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return descriptionSpan;
    }

    /**
     * The search resumes just past each match, so matches never overlap.
     */
    private List<Integer> findAllIndices(String title, String keyword) {
        List<Integer> indices = new ArrayList<>();
        int index = -1;
        while ((index = title.indexOf(keyword, index + 1)) != -1) {
            indices.add(index);
            index += keyword.length() - 1;
        }
        return indices;
    }

    private boolean hasValidImage(PowerClickVo.ImageExtension imageExtension) {
        if (imageExtension == null) {
            return false;
        }

        return !TextUtils.isEmpty(imageExtension.getClickUrl()) && !TextUtils.isEmpty(imageExtension.getImageUrl());
    }

    /**
     * Example: on a 1080 px display with 1 dp equal to 3 px, the width is 1080 - 420 = 660 px with
     * an image and 1080 - 132 = 948 px without.
     */
    private int getTitleWidth(boolean hasImage) {
        return AppSettings.getDisplayWidth() -
                (hasImage ? CommonUtil.getDpToPixel(getContext(), 140) : CommonUtil.getDpToPixel(getContext(), 44));
    }
}
