/*
 * Lays out a toolbar with a themed logo and title on the left and a row of menu buttons on the
 * right, and builds those buttons. The constructors inflate the base layout, then the left and
 * right sub-layouts, so titleView, iconView and rightMenuLayout are set before any setter or
 * addRightMenuButton call. Colors come from the feed theme of the unit registered in the global
 * PopConfig, or the default theme when none is registered.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager;
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme;

/**
 * default popToolbar
 * | --------[logo]-------- [right menu ItemViews] --|
 */
public class PopToolbar extends FrameLayout {

    /**
     * Selects drawable and tint in buildDefaultMenuItemView; Inquiry is handled by its final else
     * branch.
     */
    public enum PopToolbarItemType {
        Settings,
        Inquiry,
        Potto,
        Roulette,
        ;
    }

    public TextView titleView;
    public ImageView iconView;

    public ViewGroup leftLayout;
    public ViewGroup rightMenuLayout;

    /**
     * Delegates to the two-argument constructor so the layout setup runs once.
     */
    public PopToolbar(Context context) {
        this(context, null);
    }

    public PopToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.bz_view_pop_toolbar_default, this);
        setupLeftLayout(context);
        setupRightMenuLayout(context);
    }

    public PopToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.bz_view_pop_toolbar_default, this);
        setupLeftLayout(context);
        setupRightMenuLayout(context);
    }

    private ZenvitecTheme<BuzzAdFeedTheme> getTheme() {
        PopConfig config = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class);
        // Without a PopConfig the default feed theme is used; otherwise the theme is looked up by
        // the unit id of the PopConfig's feed config, not the pop unit id itself.
        return config == null ? BuzzAdFeedTheme.getDefault() : FeedThemeManager.get(config.getFeedConfig().getUnitId());
    }

    public final void setupLeftLayout(Context context) {
        ViewGroup leftLayoutHolder = findViewById(R.id.toolbarLeftLayout);
        leftLayout = (ViewGroup) View.inflate(context, R.layout.bz_view_pop_toolbar_default_left, null);
        leftLayoutHolder.addView(leftLayout);

        // Views are looked up on the holder, which finds them inside the left layout just added to
        // it.
        iconView = leftLayoutHolder.findViewById(R.id.imageIcon);
        titleView = leftLayoutHolder.findViewById(R.id.textTitle);
        // The logo is tinted with the theme's primary color once at construction; later theme
        // changes are not applied.
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(getTheme().colorPrimary(context)));
    }

    public final void setupRightMenuLayout(Context context) {
        ViewGroup rightMenuLayoutHolder = findViewById(R.id.toolbarRightMenuLayout);
        // Inflated without a parent and then added, so buttons from addRightMenuButton go into
        // this inner layout rather than the holder.
        rightMenuLayout = (ViewGroup) View.inflate(context, R.layout.benefit_pop_default_toolbar_menu, null);
        rightMenuLayoutHolder.addView(rightMenuLayout);
    }

    public void addRightMenuButton(PopMenuImageView menuItemView) {
        rightMenuLayout.addView(menuItemView);
    }

    public void setIconResource(int res) {
        this.iconView.setImageResource(res);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
        this.titleView.requestLayout();
    }

    @NonNull
    public PopMenuImageView buildPopMenuItemView(@NonNull Context context, int drawableRes) {
        // Uses -1 as the tint argument when no tint is given.
        return buildPopMenuItemView(context, drawableRes, -1);
    }

    @NonNull
    public PopMenuImageView buildPopMenuItemView(@NonNull Context context, int drawableRes, int tintColor) {
        return new PopMenuImageView(context, drawableRes, tintColor);
    }

    @NonNull
    public PopMenuImageView buildDefaultMenuItemView(@NonNull PopToolbarItemType itemType, @NonNull Context context) {
        // Potto and Settings get the theme's primary tint after construction, Roulette gets no
        // tint call, and any other type, which is Inquiry, passes the bzv_gray_light resource id
        // as its tint argument.
        ZenvitecTheme<BuzzAdFeedTheme> theme = getTheme();
        if (itemType == PopToolbarItemType.Potto) {
            PopMenuImageView pottoView = buildDefaultMenuItemView(context, R.drawable.benefit_pop_ic_potto_ball);
            pottoView.setIconTint(theme.colorPrimary(context));
            return pottoView;
        } else if (itemType == PopToolbarItemType.Roulette) {
            return buildDefaultMenuItemView(context, R.drawable.bz_feed_toolbar_roulette);
        } else if (itemType == PopToolbarItemType.Settings) {
            PopMenuImageView settingsView = buildDefaultMenuItemView(context, R.drawable.bzv_ic_menu_hamburger);
            settingsView.setIconTint(theme.colorPrimary(context));
            return settingsView;
        } else {
            return buildDefaultMenuItemView(context, R.drawable.bzv_ic_square_question, R.color.bzv_gray_light);
        }
    }

    @NonNull
    public PopMenuImageView buildDefaultMenuItemView(@NonNull Context context, int drawableRes) {
        return buildDefaultMenuItemView(context, drawableRes, -1);
    }

    @NonNull
    public PopMenuImageView buildDefaultMenuItemView(@NonNull Context context, int drawableRes, int tintColor) {
        return buildPopMenuItemView(context, drawableRes, tintColor);
    }
}
