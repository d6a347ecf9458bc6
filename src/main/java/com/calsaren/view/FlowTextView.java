/*
 * Lays out a list of strings as comma-separated text of at most two lines, cutting it with a "
 * ..." marker when the list does not fit, and makes each shown item and the marker clickable.
 * setBreakWidth must be called first, because setItems measures against that width with the view's
 * own paint. setItems then builds the text, sets ItemClickSpan and MoreClickSpan ranges on it, and
 * reports through FlowTextListener. Setting a listener also changes layout: with one set, the
 * first overflow triggers one rebuild at a narrower width.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.CalsaRen.util.Logger;

import java.util.ArrayList;

public class FlowTextView extends AppCompatTextView {

    /**
     * Pixel width one line may use; setItems passes it to Paint.breakText and may shrink it on
     * overflow.
     */
    private int breakWidth;
    /**
     * Width taken off breakWidth on the first overflow seen while a listener is set, then zeroed,
     * so that retry happens at most once per setBreakWidth call.
     */
    private int extraBreakWidth;
    private FlowTextListener listener;

    public FlowTextView(Context context) {
        super(context);
        setupTextView();
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextView();
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTextView();
    }

    private void setupTextView() {
        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // hides the tint a pressed span would otherwise get.
        setMovementMethod(LinkMovementMethod.getInstance());
        setFocusable(false);
        setFocusableInTouchMode(false);
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setBreakWidth(int width, int extraWidth) {
        // Padding is read at call time, so call this after padding is final; e.g. width 300 with
        // 10 padding on each side leaves a 280 line.
        breakWidth = width - getPaddingLeft() - getPaddingRight();
        extraBreakWidth = extraWidth;
    }

    /**
     * Evaluates to 2, the number of spaces after the comma in the separator.
     */
    static final int separatorOffset = (",  ".length() - ",  ".trim().length());

    public void setItems(ArrayList<String> items) {

        // Null or empty input keeps the current text and does not notify the listener.
        if (items == null || items.size() == 0) {
            return;
        }

        boolean flagMore;
        int textMarkStartIndex;

        // Items that end up at least partly visible, in order; an item's index here is the
        // position ItemClickSpan reports.
        ArrayList<String> validItems = new ArrayList<>();

        // For each visible item, its separator-prefixed text including any line break inserted
        // into it, so it can later be found in the final text.
        ArrayList<String> textOriginalItems = new ArrayList<>();

        // Holds only the text of the current last line; completed lines move to textAllLine.
        String returnText = "";

        String textAllLine = "";

        // Counts lines across all items, not per item.
        int lineCnt = 1;

        for (int i = 0; i < items.size(); i++) {

            flagMore = false;
            textMarkStartIndex = 0;

            if (i == (items.size() - 1)) {
                flagMore = true;
            }

            String item = items.get(i).trim();

            String textAddTarget;

            if (i == 0) {
                textAddTarget = item;
            } else {
                textAddTarget = ",  " + item;
            }

            String textOriginal;

            if (returnText.isEmpty()) {
                textOriginal = textAddTarget;
            } else {
                textOriginal = returnText + textAddTarget;
            }

            // Number of leading characters of the current line plus this item that fit in
            // breakWidth.
            int breakCount = getPaint().breakText(textOriginal, true, breakWidth, null);

            if (breakCount < textOriginal.length()) {

                // How many characters of textAddTarget still fit on the current line, e.g.
                // returnText "ab" and textAddTarget ",  cdef" with breakCount 6 gives 4.
                int separatorLength = breakCount - returnText.length();

                String textCut = textOriginal.substring(0, Math.min(textOriginal.length(), breakCount));

                // Each pass closes a full line and wraps the rest; in the example, "ab,  c\n" goes
                // to textAllLine, textOriginal becomes "def" and textAddTarget becomes ",
                // c\ndef".
                while (textOriginal.length() > textCut.length()) {

                    lineCnt++;

                    if (textMarkStartIndex == 0) {
                        textMarkStartIndex = separatorLength;
                    } else {
                        // On later wraps, the offset in textAddTarget where the current line's
                        // fitting part ends.
                        textMarkStartIndex = textAddTarget.length() - textOriginal.length() + textCut.length();
                    }

                    // A third line is not allowed, so only the part of the item up to the wrap
                    // point is kept.
                    if (lineCnt > 2) {
                        textAddTarget = textAddTarget.substring(0, textMarkStartIndex);
                        break;
                    }

                    textAllLine += textCut + "\n";

                    textOriginal = textOriginal.substring(breakCount);

                    textAddTarget = textAddTarget.substring(0, textMarkStartIndex) + "\n" + textOriginal;

                    breakCount = getPaint().breakText(textOriginal, true, breakWidth, null);

                    textCut = textOriginal.substring(0, Math.min(textOriginal.length(), breakCount));
                }

                if (lineCnt > 2) {
                    if (listener != null) {
                        // First overflow with a listener: narrow the width once and rebuild from
                        // scratch, returning so this pass sets no text.
                        if (extraBreakWidth > 0) {
                            breakWidth -= extraBreakWidth;
                            extraBreakWidth = 0;
                            setItems(items);
                            return;
                        }
                        listener.onOverflow();
                    }
                    returnText = textCut;
                    // Shorten the last line until it fits together with the " ..." marker
                    for (int x = 1; x < 5; x++) {
                        // Tries cutting 1 to 4 characters; if none of these fits, returnText keeps
                        // the uncut last line with no marker.
                        String textOverflowMore = textCut.substring(0, textCut.length() - x) + " ...";

                        int checkComplete = getPaint().breakText(textOverflowMore, true, breakWidth, null);

                        if (checkComplete < textOverflowMore.length()) {
                            continue;
                        }

                        // Applies the same cut to the item text; a negative value means the cut
                        // reached back into the previous item.
                        int itemEndIndex = textAddTarget.length() - x;

                        // A remainder of 3 characters or fewer is dropped, so the item gets no
                        // span and is not added to validItems.
                        if (itemEndIndex > 3) {

                            textAddTarget = textAddTarget.substring(0, itemEndIndex) + " ...";

                        } else {
                            textAddTarget = "";
                        }

                        // The previous item's stored text is shortened by the excess so its span
                        // still matches the cut text.
                        if (itemEndIndex < 0) {

                            int lastItemNameIndex = textOriginalItems.size() - 1;

                            String originalTextLastIndex = textOriginalItems.get(lastItemNameIndex);

                            int currentItemNameEndIndex = originalTextLastIndex.length() + itemEndIndex;

                            String validItem;
                            if (currentItemNameEndIndex > 0) {
                                validItem = originalTextLastIndex.substring(0, currentItemNameEndIndex);
                            } else {
                                validItem = "";
                            }

                            if (!TextUtils.isEmpty(validItem)) {
                                textOriginalItems.remove(lastItemNameIndex);
                                textOriginalItems.add(validItem);
                            }
                        }

                        returnText = textOverflowMore;

                        break;
                    }
                    flagMore = true;
                } else {
                    // The wrap loop exits only once the remainder fits, so textCut is the whole
                    // new last line.
                    textOriginal = textCut;
                    returnText = textOriginal;
                }
            } else {
                returnText = textOriginal;
            }

            // Items cut down to nothing are skipped, keeping textOriginalItems aligned with
            // validItems.
            if (!TextUtils.isEmpty(textAddTarget)) {
                validItems.add(item);
                textOriginalItems.add(textAddTarget);
            }

            if (flagMore) {
                break;
            }
        }

        returnText = textAllLine + returnText;
        setText(returnText, BufferType.SPANNABLE);

        Spannable spannable = (Spannable) getText();
        String spannableText = spannable.toString();
        int indexOfMore = spannableText.indexOf(" ...");
        if (indexOfMore > -1) {
            // Adds 1 so the More span starts at the first dot rather than the leading space, and
            // runs to the end of the text.
            indexOfMore = indexOfMore + (4 - " ...".trim().length());
            spannable.setSpan(new MoreClickSpan(), indexOfMore, length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        String text;
        int validItemNameIndex = 0;
        int validStart = 0;
        int itemNameStartPosition;
        int itemNameEndPosition;
        // Finds each visible item in order, searching only after the previous match so repeated
        // names map to successive occurrences.
        while (validItemNameIndex < validItems.size()) {
            String originalText = textOriginalItems.get(validItemNameIndex).trim();
            text = returnText.substring(validStart);
            itemNameStartPosition = returnText.length() - text.length() + text.indexOf(originalText);
            itemNameEndPosition = itemNameStartPosition + originalText.length();
            if(originalText.startsWith(",  ".trim())) {
                // Skips the comma and both spaces so the span covers only the item name.
                itemNameStartPosition += 3;
            }
            // An inverted range or one past the text end is logged instead of set, and validStart
            // does not advance.
            if(!(itemNameStartPosition > itemNameEndPosition || itemNameEndPosition > length())) {
                spannable.setSpan(new ItemClickSpan(validItemNameIndex, validItems.get(validItemNameIndex)), itemNameStartPosition, itemNameEndPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                validStart = itemNameEndPosition;
            } else {
                Logger.e(String.format("FlowTextView setSpan error: start position %d > end position %d", itemNameStartPosition, itemNameEndPosition));
            }
            validItemNameIndex++;
        }

        if (listener != null) {
            // Reports the number of displayed lines, or 0 for empty text.
            listener.onComplete(TextUtils.isEmpty(returnText) ? 0 : returnText.split("\n").length);
        }
    }

    public void setOnFlowTextListener(FlowTextListener listener) {
        this.listener = listener;
    }

    /**
     * Click span for one item, reporting its index in validItems and its text.
     */
    class ItemClickSpan extends ClickableSpan {

        private int position;
        private String text;

        public ItemClickSpan(int position, String text) {
            setPressed(false);
            this.position = position;
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(position, text.replace("\n", ""));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Without a call to super the default link styling is not applied, so the item keeps
            // the view's text color and no underline.
            ds.setUnderlineText(false);
        }

    }

    /**
     * Span over the " ..." marker; it passes null text because its onClick never reads it.
     */
    class MoreClickSpan extends ItemClickSpan {

        public MoreClickSpan() {
            super(0, null);
            setPressed(false);
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onMore();
            }
        }

    }

    public interface FlowTextListener {

        void onClick(int position, String text);

        void onComplete(int lineCount);

        void onMore();

        void onOverflow();

    }

}
