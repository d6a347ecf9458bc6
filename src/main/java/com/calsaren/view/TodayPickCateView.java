/*
 * Builds a category menu with one optional fixed item and a grid of further items, and marks the
 * selected one. Callers first hand in the fixed category, the grid categories, the selected cid,
 * an image loader and a listener through the setters, then call refresh. refresh rebuilds every
 * item view and reapplies the selection. bindCategory fills three parallel lists, so the item at
 * one index has its layout, image and label at that same index in each. setSelectMenuTextViewInit
 * walks those lists by cid.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.TodayPickCategoryDB;
import com.CalsaRen.listener.AdapterListener;
import com.CalsaRen.listener.TodayPickListener;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

import java.util.ArrayList;

public class TodayPickCateView extends RelativeLayout {

    /**
     * Kept parallel with menuImages and menuTexts: bindCategory appends to all three together, so
     * index i in each refers to the same item, and refresh clears all three before rebuilding.
     */
    private ArrayList<RelativeLayout> menuLayouts = new ArrayList<>();
    private ArrayList<ImageView> menuImages = new ArrayList<>();
    private ArrayList<TextView> menuTexts = new ArrayList<>();

    private ImageLoader imageLoader;

    private RelativeLayout fixedLayout; // 고정메뉴 배경
    private GridLayout gridLayout;		// 스와이프 영역 배경

    private TodayPickCategoryDB fixedCategory;				// 고정
    private ArrayList<TodayPickCategoryDB> swipeCategories;	// 스와이프
    private String selectedCid; // 선택된 메뉴의 cid 값

    private AdapterListener listener;

    /**
     * Decided once, from the first image URL bound while a loader is set, and never reset, so that
     * URL's extension governs tinting for every later item and every later refresh.
     */
    private int imageType = 0; // 0=미확인, 1=png, 2=그 외

    public TodayPickCateView(Context context) {
        super(context);
        initView();
    }

    public TodayPickCateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TodayPickCateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private boolean isPngMode() {
        return imageType == 1;
    }

    /**
     * Compares each item's tag, which bindCategory sets to its cid, with selectCid. The match is
     * disabled so it no longer fires its click listener, its label gets fake-bold paint and, in
     * PNG mode, its image is tinted. Every other item is enabled, unbolded and untinted. A null
     * cid leaves the current state untouched.
     */
    final void setSelectMenuTextViewInit(String selectCid){
        if(selectCid == null)
            return;

        if (menuLayouts != null && menuLayouts.size() > 0) {

            for(int i = 0; i < menuLayouts.size(); i++){

                if(selectCid.equals(menuLayouts.get(i).getTag())){
                    menuLayouts.get(i).setEnabled(false);
                    if(menuTexts != null && menuTexts.size() > i) {
                        try {
                            menuTexts.get(i).setPaintFlags(menuTexts.get(i).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

                            if(isPngMode()) {
                                menuImages.get(i).setColorFilter(Color.parseColor("#5929d0"), android.graphics.PorterDuff.Mode.SRC_IN);
                            }

                        } catch (Exception ignored) { }
                    }

                } else {
                    menuLayouts.get(i).setEnabled(true);
                    if(menuTexts != null && menuTexts.size() > i) {
                        try {
                            menuTexts.get(i).setPaintFlags(menuTexts.get(i).getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

                            if(isPngMode()) {
                                menuImages.get(i).setColorFilter(null);
                            }

                        } catch (Exception ignored) { }
                    }
                }
            }
        }
    }

    public String getSelectCid() {
        return selectedCid;
    }

    /**
     * Must run after the setters, since this is the only place that reads fixedCategory,
     * swipeCategories and selectedCid. Positions run across both areas: with a fixed category and
     * three grid categories, the fixed item gets 0 and the grid items get 1, 2 and 3; without a
     * fixed category the grid starts at 0.
     */
    public void refresh() {
        int index = 0;

        if (gridLayout != null)
            gridLayout.removeAllViews();

        menuLayouts.clear();
        menuImages.clear();
        menuTexts.clear();

        // 고정영역 설정
        if (fixedCategory != null) {
            fixedLayout.setVisibility(View.VISIBLE);
            bindCategory(fixedLayout, fixedCategory.cid, fixedCategory.cname, fixedCategory.image_url);
            String cid = fixedCategory.cid;
            fixedLayout.setOnClickListener(new CategoryClickListener(this, cid, index++));
        } else {
            fixedLayout.setVisibility(View.GONE);
        }

        // 스와이프영역 설정
        if (swipeCategories != null && swipeCategories.size() > 0) {
            gridLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getContext());

            for(int i=0; i<swipeCategories.size(); i++, index++) {
                TodayPickCategoryDB swipeCategory = swipeCategories.get(i);
                RelativeLayout swipe = (RelativeLayout) inflater.inflate(R.layout.layout_today_pick_category_swipe, null);
                swipe = bindCategory(swipe, swipeCategory.cid, swipeCategory.cname, swipeCategory.image_url);

                String cid = swipeCategory.cid;
                swipe.setOnClickListener(new CategoryItemClickListener(this, cid, index));

                gridLayout.addView(swipe);
            }
        } else {
            // INVISIBLE rather than GONE keeps the grid's space in the layout while hiding it.
            gridLayout.setVisibility(View.INVISIBLE);
        }

        setSelectMenuTextViewInit(selectedCid);
    }

    /**
     * Stores the cid without redrawing the highlight. It reports the choice only when the listener
     * is a TodayPickListener, passing 1 as the first argument along with the position and cid.
     */
    public void setClickCategory(String cid, int position) {
        this.selectedCid = cid;

        if (listener != null && listener instanceof TodayPickListener)
            ((TodayPickListener) listener).onSelectTodayPickCategory(1, position, cid);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBaseAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setSelectCid(String cid) {
        this.selectedCid = cid;
    }

    public void setTodayPickFixed(TodayPickCategoryDB category) {
        this.fixedCategory = category;
    }

    public void setTodayPickSwipe(ArrayList<TodayPickCategoryDB> categories) {
        this.swipeCategories = categories;
    }

    private void initView() {
        inflate(getContext(), R.layout.view_today_pick_cate, this);

        fixedLayout = (RelativeLayout) findViewById(R.id.fix_layout);
        gridLayout = (GridLayout) findViewById(R.id.gridLayout);
    }

    /**
     * Fills an item's image and name, tags the layout with its cid, then records the layout, image
     * and label in the three lists. Without a loader, or with an empty URL, the empty-category
     * drawable is shown and no type detection happens.
     */
    private RelativeLayout bindCategory(RelativeLayout layout, String cid, String cname, String imageUrl) {
        if (layout == null)
            return layout;

        ImageView image = (ImageView) layout.findViewById(R.id.image);

        if (imageLoader != null && !TextUtils.isEmpty(imageUrl)) {
            CommonUtil.loadImage(imageLoader, imageUrl, -1, R.drawable.no_image_category, -1, image);

            if(imageType == 0) {
                detectImageType(imageUrl);
            }

        } else {
            image.setImageResource(R.drawable.no_image_category_empty);
        }

        TextView name = (TextView) layout.findViewById(R.id.name);
        name.setText(cname);
        layout.setTag(cid);

        menuLayouts.add(layout);
        menuImages.add(image);
        menuTexts.add(name);

        return layout;
    }


    /**
     * Lower-cases first, so "A.PNG" counts as PNG (type 1); any other ending, such as "a.png?x=1",
     * gives type 2.
     */
    private void detectImageType(String imageUrl){
        if(imageUrl.toLowerCase().endsWith(".png")) {
            imageType = 1;

        } else {
            imageType = 2;

        }
    }

}
