/*
 * Shows a whole-number percentage as separate digit images and hides itself entirely when the
 * value is zero. The string overload parses its input and hands off to the int overload, which
 * chooses the visible slots and the digit drawables.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.CalsaRen.R;

public class TodaySpecialPercentLayout extends RelativeLayout {

    private ImageView tensImage;    // 십의 자리
    private ImageView onesImage;    // 일의 자리
    private ImageView blankImage;   // 백의 자리가 없을 때 표시
    private ImageView hundredsImage;// 백의 자리

    public TodaySpecialPercentLayout(Context context) {
        super(context);
        initView();
    }

    public TodaySpecialPercentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TodaySpecialPercentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_percent, this);
        setGravity(Gravity.CENTER);

        tensImage = (ImageView) findViewById(R.id.tens_image);
        onesImage = (ImageView) findViewById(R.id.ones_image);
        blankImage = (ImageView) findViewById(R.id.blank_image);
        hundredsImage = (ImageView) findViewById(R.id.hundreds_image);
    }

    /**
     * Empty or non-numeric input ends up as 0, which hides the whole layout.
     */
    public void setPercent(String percentString) {
        int percent = 0;

        try {
            if (!TextUtils.isEmpty(percentString))
                percent = Integer.parseInt(percentString);
        } catch (NumberFormatException e) {
            // 숫자가 아니면 0으로 처리
        }

        setPercent(percent);
    }

    /**
     * Values 10 to 99 show the tens and ones slots, 1 to 9 show only the ones slot, and 100 or
     * more show just the hundreds slot. For 45 the tens image gets (45 % 100) / 10 = 4 and the
     * ones image gets 45 % 10 = 5; the hundreds slot is gone and the blank slot shows in its
     * place. For 100 both digit slots are gone and the blank slot hides.
     */
    public void setPercent(int percent) {

        if (percent == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        tensImage.setVisibility(percent < 100 && percent >= 10 ? VISIBLE : GONE);
        onesImage.setVisibility(percent < 100 && percent > 0 ? VISIBLE : GONE);

        tensImage.setBackgroundResource(digitDrawable(percent >= 10 ? (percent % 100) / 10 : 0));
        onesImage.setBackgroundResource(digitDrawable(percent > 0 ? percent % 10 : 0));

        hundredsImage.setVisibility(percent >= 100 ? VISIBLE : GONE);
        blankImage.setVisibility(hundredsImage.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    /**
     * Any value outside 0 to 9 maps to the percent_number drawable.
     */
    private int digitDrawable(int digit) {

        switch (digit) {
            case 0: return R.drawable.zero_number;
            case 1: return R.drawable.one_number;
            case 2: return R.drawable.two_number;
            case 3: return R.drawable.three_number;
            case 4: return R.drawable.four_number;
            case 5: return R.drawable.five_number;
            case 6: return R.drawable.six_number;
            case 7: return R.drawable.seven_number;
            case 8: return R.drawable.eight_number;
            case 9: return R.drawable.nine_number;
            default: return R.drawable.percent_number;
        }
    }
}
