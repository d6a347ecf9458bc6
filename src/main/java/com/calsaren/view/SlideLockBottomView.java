/*
 * The bottom control of the lock screen: a draggable center coin button with an unlock target on
 * the right, a campaign target on the left and a search bar above. A touch starts on ACTION_DOWN
 * only inside the horizontal center band. Each ACTION_MOVE picks the zone under the finger (right
 * edge, left edge, search area) or drags the button. ACTION_UP sends the chosen action to the
 * hosting ScreenLockActivity. setSlideButtonType redraws icons, backgrounds and search visibility
 * for each state, and resetCenterPosition puts the button back. The touch fields pressed,
 * touchStartX/Y and savedX/Y carry state from one event to the next, and the host context must be
 * a ScreenLockActivity.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.ScreenLockActivity;
import com.CalsaRen.bean.CampaignListVo;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.tracking.ClickTracker;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.ToastUtil;

public class SlideLockBottomView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Public so the host can reach the search explanation popup directly. It is shown on press and
     * hidden on release or by hideSearchPopup.
     */
    public RelativeLayout searchPopup;

    private ScreenLockActivity activity;
    /**
     * Set through setSlideCampVo. updatePointInfo reads it without a null check, so a campaign
     * must be set before that call.
     */
    private CampaignListVo.SlideCampaign campaign;
    /**
     * Raw screen coordinates of the ACTION_DOWN. MOVE measures the drag offset from them.
     */
    private float touchStartX;
    private float touchStartY;
    private int screenWidth;
    /**
     * True only when the current touch went down inside the center band. MOVE and UP do nothing
     * while it is false.
     */
    private boolean pressed;
    /**
     * The button position when it was pressed, restored by resetCenterPosition. A value of 0
     * counts as never saved.
     */
    private float savedX, savedY;
    private RelativeLayout searchLayout, leftSlide, rightSlide;
    private ImageView gradationBg, searchBg, leftBg, rightBg, searchIcon, centerButton, doubleEventIcon, leftScheduledPoint, rightScheduledPoint;
    private ImageView leftIcon, rightIcon;
    private TextView searchPopupText, searchText;
    private TextView leftPointText;
    private TextView rightPointText;
    /**
     * State codes for setSlideButtonType: resting, held, and the right, left and search targets.
     */
    private final int typeNormal = 1;
    private final int typePressed = 2;
    private final int typeRight = 3;
    private final int typeLeft = 4;
    private final int typeSearch = 5;
    private final String joinIgaCode = "JOIN_IGA";

    /**
     * Replaced in initViews by the 115dp dimension converted to pixels. It is the button width and
     * also the width of the edge zones.
     */
    private float buttonSize = 115;

    public SlideLockBottomView(Context context) {
        super(context);
        initViews();
    }

    public SlideLockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SlideLockBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private boolean isInCenter(float x) {
        // Only X is tested. The integer halving of screenWidth comes first. Example: screenWidth
        // 1080, buttonSize 345 gives a band from 367.5 to 712.5.
        return x > (screenWidth / 2) - (buttonSize / 2) && x < (screenWidth / 2) + (buttonSize / 2);
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_slide_lock_bottom, this);

        // The cast throws ClassCastException in the constructor if this view is inflated outside
        // ScreenLockActivity.
        activity = (ScreenLockActivity) getContext();
        screenWidth = ImageUtil.getScreenWidth(activity);
        buttonSize = getResources().getDimension(R.dimen.dp_size_115dp);
        // 배경 색상
        gradationBg = (ImageView) findViewById(R.id.iv_bottom_bg_gradation);
        gradationBg.setBackgroundResource(R.drawable.bg_main_bottom_gradation);

        // 버튼 위 검색창
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchBg = (ImageView) findViewById(R.id.iv_search_bg);
        searchText = (TextView) findViewById(R.id.tv_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);

        // 검색창 설명 팝업
        searchPopup = (RelativeLayout) findViewById(R.id.rl_search_popup);
        searchPopupText = (TextView) findViewById(R.id.tv_bottom_search_popup_txt);

        // 왼쪽 / 오른쪽 포인트 텍스트
        leftPointText = (TextView) findViewById(R.id.tv_left);
        rightPointText = (TextView) findViewById(R.id.tv_right);

        // 사이드 버튼
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        leftBg = (ImageView) findViewById(R.id.iv_left_bg);
        rightBg = (ImageView) findViewById(R.id.iv_right_bg);
        leftSlide = (RelativeLayout) findViewById(R.id.rl_slide_left);
        rightSlide = (RelativeLayout) findViewById(R.id.rl_slide_right);
        centerButton = (ImageView) findViewById(R.id.iv_center);
        doubleEventIcon = (ImageView) findViewById(R.id.iv_double_event);
        leftScheduledPoint = (ImageView) findViewById(R.id.iv_left_schduled_point);
        rightScheduledPoint = (ImageView) findViewById(R.id.iv_right_schduled_point);

        // Only the center button gets a touch listener. The side and search areas are hit-tested
        // by coordinates in onTouch.
        centerButton.setOnTouchListener(this);
    }

    /**
     * Picks the resting left icon from the campaign. With no campaign it shows unlock. For type
     * "A" it shows unlock when campaign_id is "T". Otherwise, with landing popup "Y", it shows
     * access when the ad code is JOIN_IGA and download when it is not, and without the popup it
     * shows minutely. "P" shows hotdeal and "C" shows magazine. Any other type leaves the icon
     * unchanged. Switching on a null campaign_type throws NullPointerException.
     */
    private void updateLeftIcon(){
        if(campaign == null) {
            leftIcon.setImageResource(R.drawable.icon_slide_unlock);
        } else {
            switch (campaign.campaign_type) {
                case "A":
                    if ("T".equals(campaign.campaign_id)) {
                        leftIcon.setImageResource(R.drawable.icon_slide_unlock);
                    } else {
                        if ("Y".equals(campaign.landing_popup_yn)) {
                            if (joinIgaCode.equals(campaign.ad_type_code_value)) {
                                leftIcon.setImageResource(R.drawable.icon_access);
                            } else {
                                leftIcon.setImageResource(R.drawable.icon_download);
                            }
                        } else {
                            leftIcon.setImageResource(R.drawable.icon_minutely);
                        }
                    }
                    break;
                case "P":
                    leftIcon.setImageResource(R.drawable.icon_hotdeal);
                    break;
                case "C":
                    leftIcon.setImageResource(R.drawable.icon_magazine);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Advances the stored animation step only when the given step is the current one, so steps
     * must be hit in order. Example: at step 1 a right swipe (1) moves it to 2, and a later left
     * swipe (2) moves it to 3. A left swipe at step 1 changes nothing.
     */
    private void setAnimationType(int leftType) {
        if (leftType == AppPrefs.getSlideAnimationStep()) {
            AppPrefs.setSlideAnimationStep(AppPrefs.getSlideAnimationStep() + 1);
        }
    }

    /**
     * Normal and pressed set the whole bottom area. Left, right and search only hide the center
     * button and highlight their target. onTouch calls pressed before each target, so a highlight
     * left behind is cleared once the finger moves out of its zone.
     */
    private void setSlideButtonType(int type) {
        switch (type) {
            case typeNormal:
                centerButton.setVisibility(View.VISIBLE);
                // Uses the activity's preloaded bitmap when it exists and is not recycled, because
                // drawing a recycled bitmap throws. Otherwise it falls back to the bundled
                // drawable.
                if (((ScreenLockActivity) getContext()).centerNormalBitmap == null || ((ScreenLockActivity) getContext()).centerNormalBitmap.isRecycled()) {
                    centerButton.setImageResource(R.drawable.btn_main_coin_normal);
                } else {
                    centerButton.setImageBitmap(((ScreenLockActivity) getContext()).centerNormalBitmap);
                }

                searchLayout.setVisibility(View.GONE);
                searchPopup.setVisibility(View.GONE);
                gradationBg.setBackgroundResource(R.drawable.bg_main_bottom_gradation);

                searchBg.setBackgroundResource(R.drawable.img_main_discount);
                searchIcon.setImageResource(R.drawable.icon_search);

                rightIcon.setImageResource(R.drawable.icon_slide_unlock);
                leftBg.setVisibility(View.INVISIBLE);
                rightBg.setVisibility(View.INVISIBLE);
                updateLeftIcon();

                break;
            // Held state: both side backgrounds, the search bar and its popup appear, and the
            // gradient is swapped for the taller one.
            case typePressed:
                centerButton.setVisibility(View.VISIBLE);
                if (((ScreenLockActivity) getContext()).centerPressedBitmap == null || ((ScreenLockActivity) getContext()).centerPressedBitmap.isRecycled()) {
                    centerButton.setImageResource(R.drawable.btn_main_coin_pressed);
                } else {
                    centerButton.setImageBitmap(((ScreenLockActivity) getContext()).centerPressedBitmap);
                }
                leftBg.setVisibility(View.VISIBLE);
                leftBg.setImageResource(R.drawable.btn_bg_unselect);
                rightBg.setVisibility(View.VISIBLE);
                rightBg.setImageResource(R.drawable.btn_bg_unselect);
                rightIcon.setImageResource(R.drawable.icon_slide_unlock);

                searchBg.setBackgroundResource(R.drawable.img_main_discount);
                searchIcon.setImageResource(R.drawable.icon_search);
                searchLayout.setVisibility(View.VISIBLE);
                searchPopup.setVisibility(View.VISIBLE);
                gradationBg.setBackgroundResource(R.drawable.bg_main_bottom_gradation_big);
                updateLeftIcon();

                break;
            case typeLeft:
                centerButton.setVisibility(View.GONE);
                leftBg.setImageResource(R.drawable.btn_bg_select);
                // Same choice as updateLeftIcon, but with the highlighted "selection" variants of
                // each icon.
                if(campaign == null) {
                    leftIcon.setImageResource(R.drawable.icon_selection_unlock);
                } else {
                    switch (campaign.campaign_type) {
                        case "A":
                            if ("T".equals(campaign.campaign_id)) {
                                leftIcon.setImageResource(R.drawable.icon_selection_unlock);
                            } else {
                                if ("Y".equals(campaign.landing_popup_yn)) {
                                    if (joinIgaCode.equals(campaign.ad_type_code_value)) {
                                        leftIcon.setImageResource(R.drawable.icon_selection_access);
                                    } else {
                                        leftIcon.setImageResource(R.drawable.icon_selection_download);
                                    }
                                } else {
                                    leftIcon.setImageResource(R.drawable.icon_selection_minutely);
                                }
                            }
                            break;
                        case "P":
                            leftIcon.setImageResource(R.drawable.icon_selection_hotdeal);
                            break;
                        case "C":
                            leftIcon.setImageResource(R.drawable.icon_selection_magazine);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case typeRight:
                centerButton.setVisibility(View.GONE);
                rightBg.setImageResource(R.drawable.btn_bg_select);
                rightIcon.setImageResource(R.drawable.icon_selection_unlock);
                break;
            case typeSearch:
                centerButton.setVisibility(View.GONE);
                searchBg.setBackgroundResource(R.drawable.btn_bg_select);
                searchIcon.setImageResource(R.drawable.icon_selection_search);
                break;
        }
    }

    /**
     * Each side's point text is shown unless that side's point equals "0". A null point string
     * also counts as nonzero, so its text is shown.
     */
    public void updatePointInfo() {
        if (!"0".equals(campaign.left_point)) {
            leftPointText.setText(campaign.left_point_txt);
        } else {
            leftPointText.setText("");
        }

        if (!"0".equals(campaign.right_point)) {
            rightPointText.setText(campaign.right_point_txt);
        } else {
            rightPointText.setText("");
        }

        boolean leftZeroPoint = "0".equals(campaign.left_point);
        boolean rightZeroPoint = "0".equals(campaign.right_point);
        leftPointText.setText(leftZeroPoint ? "" : campaign.left_point_txt);
        rightPointText.setText(rightZeroPoint ? "" : campaign.right_point_txt);

        // When event_info is null the double-event icon keeps whatever visibility it had before.
        // event_id must be non-null, because isEmpty is called on it.
        if (campaign.event_info != null) {
            // The event icon appears only for a non-empty event id while the activity is not
            // refresh-locked.
            if (!campaign.event_info.event_id.isEmpty() && !activity.refreshLocked) {
                ImageUtil.loadImage(activity.lockHelper, campaign.event_info.event_icon_path, 0, 0, doubleEventIcon);
                doubleEventIcon.setVisibility(View.VISIBLE);
            } else
                doubleEventIcon.setVisibility(View.GONE);
        }

        // A scheduled-point marker appears on a side only when reward_give_type_yn is "Y" and that
        // side's point is not "0".
        if((campaign.reward_give_type_yn != null && "Y".equals(campaign.reward_give_type_yn))
                && !"0".equals(campaign.left_point)) {
            leftScheduledPoint.setVisibility(VISIBLE);
        } else {
            leftScheduledPoint.setVisibility(GONE);
        }

        if((campaign.reward_give_type_yn != null && "Y".equals(campaign.reward_give_type_yn))
                && !"0".equals(campaign.right_point)) {
            rightScheduledPoint.setVisibility(VISIBLE);
        } else {
            rightScheduledPoint.setVisibility(GONE);
        }
    }

    /**
     * If the button was never pressed, savedX and savedY are still 0 and its position is left as
     * it is. In every case the view returns to the normal state.
     */
    public void resetCenterPosition() {
        if (0 != savedX && 0 != savedY) {
            centerButton.setX(savedX);
            centerButton.setY(savedY);
        }
        setSlideButtonType(typeNormal);
    }

    /**
     * Also clears the popup background and both texts, so stale content does not flash the next
     * time the popup is shown.
     */
    public void hideSearchPopup() {
        searchPopup.setVisibility(View.GONE);
        searchPopup.setBackgroundResource(0);
        searchPopupText.setText("");
        searchText.setText("");
    }

    public void clearPointTexts(){
        leftPointText.setText("");
        rightPointText.setText("");
    }

    /**
     * Always returns true to consume the gesture. Without that the button would not receive the
     * MOVE and UP events that follow ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.iv_center:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        // The press is accepted on horizontal position alone. A touch outside the
                        // band sets pressed to false and the rest of the gesture is ignored.
                        pressed = isInCenter(touchStartX);
                        if (pressed) {
                            setSlideButtonType(typePressed);
                            savedX = centerButton.getX();
                            savedY = centerButton.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (pressed) {
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();

                            // Resets to the held look before testing zones. The zones are tested
                            // in order: right edge, left edge, search area, then free drag.
                            // Example: screenWidth 1080 and buttonSize 345 give right for rawX >
                            // 735 and left for rawX < 345.
                            setSlideButtonType(typePressed);

                            if (rawX > screenWidth - buttonSize) {
                                setSlideButtonType(typeRight);
                            } else if (rawX < buttonSize) {
                                setSlideButtonType(typeLeft);
                            } else if (rawY < searchLayout.getY() + buttonSize) {
                                setSlideButtonType(typeSearch);
                            } else {
                                // Horizontal translation follows the finger's offset from the down
                                // point.
                                centerButton.setTranslationX(rawX - touchStartX);
                                // centerButtonTop is where the button's vertical center would
                                // land. Vertical movement is applied only while that point stays
                                // above the bottom edge of a side slide, so the button cannot be
                                // dragged below them.
                                float centerButtonTop = rawY - touchStartY + (centerButton.getTop() + (centerButton.getHeight() / 2));
                                if (centerButtonTop < leftSlide.getY() + leftSlide.getHeight() || centerButtonTop < rightSlide.getY() + leftSlide.getHeight()) {
                                    centerButton.setTranslationY(rawY - touchStartY);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the search bar, popup and tall gradient are always dropped
                        // first. Then the same zone order as MOVE decides the action.
                        if (pressed) {
                            searchLayout.setVisibility(GONE);
                            searchPopup.setVisibility(GONE);
                            gradationBg.setBackgroundResource(R.drawable.bg_main_bottom_gradation);
                            if (event.getRawX() > screenWidth - buttonSize) {
                                // The right target moves the animation step only while the slide
                                // is usable. Either way the current pager's campaign is opened
                                // with "R".
                                if(!activity.isSlideUnusable()) {
                                    setAnimationType(1);
                                }
                                int pager = activity.getPagerPosition();
                                activity.onCampaignClicked(activity.getCampaign(pager, activity.getPagerCurrentItem(pager)), "R");
                            } else if (event.getRawX() < buttonSize) {
                                // The left target opens the current campaign with "L", then the
                                // button is put back after one second.
                                setAnimationType(2);
                                int pager = activity.getPagerPosition();
                                activity.onCampaignClicked(activity.getCampaign(pager, activity.getPagerCurrentItem(pager)), "L");
                                setCenterPosition(1000);
                            } else if (event.getRawY() < searchLayout.getY() + buttonSize) {
                                // The search click is logged before the usability check, so it is
                                // logged even when the search is blocked. A blocked search starts
                                // login if login is required, and shows a toast if not.
                                ClickTracker.sendClickLog(activity, "1312", null, null);
                                if(activity.isSlideUnusable()) {
                                    if (activity.isLoginRequired()) {
                                        LoginUtil.startLogin(getContext());
                                    } else {
                                        ToastUtil.show(R.string.alert_slide_unusable_btn);
                                    }
                                } else {
                                    activity.onSearchSelected();
                                }
                                setCenterPosition(1000);
                            } else {
                                // Released outside every target: the button goes back at once.
                                resetCenterPosition();
                            }
                        }
                        break;
                    // A cancelled gesture ends the press and restores the button, so no action is
                    // sent.
                    case MotionEvent.ACTION_CANCEL:
                        if (pressed) {
                            pressed = false;
                            resetCenterPosition();
                        }
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * Despite its name, it runs resetCenterPosition after delay milliseconds. The Handler is bound
     * to the calling thread's Looper, which is the UI thread when called from onTouch. The reset
     * is skipped when the activity is finishing.
     */
    public void setCenterPosition(int delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    resetCenterPosition();
                }
            }
        }, delay);
    }

    @SuppressWarnings("deprecation")
    public void setSearchPopupBg(com.bumptech.glide.load.resource.a.b_2 drawable) {
        // setBackground exists from API 16 (JELLY_BEAN). Older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            searchPopup.setBackground(drawable);
        } else {
            searchPopup.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Only the left icon is refreshed here. The point texts and markers change only when
     * updatePointInfo is called.
     */
    public void setSlideCampVo(CampaignListVo.SlideCampaign campaignVo) {
        this.campaign = campaignVo;

        updateLeftIcon();
    }

    public void setTvSearchCoin(String text) {
        // The search coin text is left blank while the slide is unusable.
        searchText.setText(activity.isSlideUnusable() ? "" : text);
    }

}
