/*
 * Lays out an ad headline on one or two lines and bolds every occurrence of a search keyword.
 * setText measures how many characters fit in the given pixel width and splits the title there if
 * needed. It then bolds the matching ranges on whichever line they fall and sizes each container
 * to its text. Taps on either line report the same URL to the listener set through
 * setPowerClickListener.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.CalsaRen.adapter.holder.PowerClickActions.PowerClickListener;

import java.util.ArrayList;
import java.util.List;

public class PowerClickTitleView extends FrameLayout {
    private FrameLayout titleContainer;
    private FrameLayout subTitleContainer;
    private TextView titleText;
    private TextView subTitleText;

    /**
     * Read at tap time, so it may be set before or after setText.
     */
    private PowerClickListener clickListener;

    public PowerClickTitleView(Context context) {
        this(context, null);
    }

    public PowerClickTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerClickTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        FrameLayout.inflate(getContext(), 2131427878, this);
        titleContainer = (FrameLayout) findViewById(2131296590);
        subTitleContainer = (FrameLayout) findViewById(2131296591);
        titleText = (TextView) findViewById(2131298014);
        subTitleText = (TextView) findViewById(2131298015);
    }

    public void setPowerClickListener(PowerClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * breakIndex is the number of leading characters that fit in titleWidth pixels with the
     * title's paint. Example: a 30-character title of which 22 fit gives a first line of
     * characters 0 to 21 and a second line of the last 8; the second line is not broken further.
     */
    public void setText(String title, int titleWidth, String keyword, String url) {
        List<Integer> indices = findAllIndices(title, keyword);
        boolean isKeywordFound = indices.size() > 0;

        int keywordLength = keyword.length();
        int breakIndex = titleText.getPaint().breakText(title, 0, title.length(), true, titleWidth, null);
        if (title.length() == breakIndex) {
            subTitleContainer.setVisibility(GONE);
            if (isKeywordFound) {
                highlightMatches(title, keywordLength, indices);
            } else {
                titleText.setText(title);
            }
            // measure(0, 0) means unspecified width and height, so the measured width is the
            // text's natural width and the container shrinks to it.
            titleText.measure(0, 0);
            titleContainer.getLayoutParams().width = titleText.getMeasuredWidth();
        } else {
            subTitleContainer.setVisibility(VISIBLE);
            String brokenText = title.substring(0, breakIndex);
            String subText = title.substring(brokenText.length());
            if (isKeywordFound) {
                highlightSplitMatches(indices, keywordLength, brokenText, subText);
            } else {
                titleText.setText(brokenText);
                subTitleText.setText(subText);
            }

            titleText.measure(0, 0);
            titleContainer.getLayoutParams().width = titleText.getMeasuredWidth();
            subTitleText.measure(0,0);
            subTitleContainer.getLayoutParams().width = subTitleText.getMeasuredWidth();

        }

        // Each call replaces the previous listeners with ones bound to the new URL.
        titleText.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(url);
            }
        });
        subTitleText.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(url);
            }
        });
    }

    private List<Integer> findAllIndices(String title, String keyword) {
        List<Integer> indices = new ArrayList<>();
        int index = -1;
        // The search restarts just past the end of each match. Example: "aa" in "aaaa" yields 0 and
        // 2.
        while ((index = title.indexOf(keyword, index + 1)) != -1) {
            indices.add(index);
            index += keyword.length() - 1;
        }
        return indices;
    }

    private void highlightMatches(String title, int keywordLength, List<Integer> indices) {
        SpannableString titleSpan = new SpannableString(title);
        for (int idx : indices) {
            applyBold(titleSpan, idx, idx + keywordLength);
        }
        titleText.setText(titleSpan);
    }

    /**
     * Match positions refer to the whole title, and each match is placed on the first line, on the
     * second line, or split across both. Example: with a 10-character first line, a 4-character
     * keyword at 8 bolds 8 to 10 on the first line and 0 to 2 on the second.
     */
    private void highlightSplitMatches(List<Integer> indices, int keywordLength, String brokenText,
                                       String subText) {
        SpannableString titleSpan = new SpannableString(brokenText);
        SpannableString subTitleSpan = new SpannableString(subText);

        for (int startIndex : indices) {
            int endIndex = startIndex + keywordLength;

            if (endIndex <= brokenText.length()) {
                applyBold(titleSpan, startIndex, endIndex);
            } else if (startIndex >= brokenText.length()) {
                // Positions on the second line are shifted back by the first line's length.
                int subStart = startIndex - brokenText.length();
                applyBold(subTitleSpan, subStart, subStart + keywordLength);
            } else {
                int subEnd = endIndex - brokenText.length();
                applyBold(titleSpan, startIndex, brokenText.length());
                applyBold(subTitleSpan, 0, subEnd);
            }
        }
        titleText.setText(titleSpan);
        subTitleText.setText(subTitleSpan);
    }

    /**
     * The exclusive flags keep the bold from spreading onto text inserted at either edge.
     */
    private void applyBold(SpannableString span, int start, int end) {
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
