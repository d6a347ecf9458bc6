/*
 * Horizontal strip of sub-menu items whose scroll position is kept in step with other strips
 * through a shared ScrollSyncListener keyed by menu type. init comes first: it stores the loader,
 * menu type and listener, and registers a callback that scrolls this strip when the listener
 * reports a position. setSwipeSubMenuList then rebuilds the items. Item clicks and this strip's
 * own scroll changes go back out through the listener. setMenuSelectPosition restyles the chosen
 * item and moveToSelectedPosition brings it into view.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.Top100SubMenuData;
import com.CalsaRen.listener.ScrollSyncListener;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;

import java.util.List;

/**
 * BEST100 서브 메뉴를 가로로 스크롤하여 보여주는 뷰
 */
public class Top100SubMenuView extends HorizontalScrollView {

    private ImageLoader imageLoader;
    private ScrollSyncListener scrollListener;
    private int menuType;

    public Top100SubMenuView(Context context) {
        this(context, null);
    }

    public Top100SubMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Top100SubMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureScroll();
    }

    private void configureScroll() {
        // 끝까지 스크롤이 된 상태에서 손을 때면, 위아래로 바운스 되는 반응을 없애도록 셋팅한다.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 스크롤 바를 표시하지 않도록 한다.
        setHorizontalScrollBarEnabled(false);
        // 최소값이 한 화면을 채우도록 한다
        setFillViewport(true);
    }

    private void clearItems() {
        removeAllViews();
    }

    /**
     * Builds one horizontal LinearLayout as the only child; moveToSelectedPosition and
     * setMenuSelectPosition reach the items solely through that child at index 0. A null or empty
     * list leaves the strip with no child.
     */
    private void setLayout(final List<Top100SubMenuData> menus) {
        // item 이 없을 경우 처리하지 않음.
        if (menus == null || menus.size() <= 0) {
            return;
        }

        // layoutInflater
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // item 전체 그리기
        LinearLayout containLayout = new LinearLayout(getContext());
        containLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containLayout.setOrientation(LinearLayout.HORIZONTAL);

        int padding8Dp = CommonUtil.getDpToPixel(getContext(), 8);
        containLayout.setPadding(padding8Dp, containLayout.getPaddingTop(), padding8Dp, containLayout.getPaddingBottom());

        // item 그리기
        int listSize = menus.size();
        for (int i = 0; i < listSize; i++) {
            View itemView = createItemView(i, layoutInflater, menus.get(i));
            containLayout.addView(itemView);
        }

        this.addView(containLayout);
    }

    /**
     * Only menu type 3 shows and loads a logo; every other type shows text alone. A click reports
     * menuType, the item's position in the list and the menu's id.
     */
    private View createItemView(final int menuIndex, LayoutInflater layoutInflater, final Top100SubMenuData menu) {
        // 아이템 그리기.
        View itemView = layoutInflater.inflate(R.layout.layout_initial_sub_item, this, false);

        // logo
        ImageView imageView = itemView.findViewById(R.id.lineLogo);
        // text
        TextView textView = itemView.findViewById(R.id.lineText);

        if (menuType == 3) {
            // 이미지 로딩 한다.
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            CommonUtil.loadImage(imageLoader, menu.getUrl(), R.drawable.no_image_best100, R.drawable.no_image_list, R.color.black, imageView);
        }
        else {
            // 이미지를 로딩하지 않는다.
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }


        textView.setText(menu.getName());

        // item 클릭 이벤트
        itemView.setOnClickListener(v -> scrollListener.onClickSubCategory(menuType, menuIndex, menu.getId()));

        return itemView;
    }

    /**
     * Must run before any item is clicked or the strip scrolls, because both paths call
     * scrollListener.
     */
    public void init(ImageLoader imageLoader, int menuType, ScrollSyncListener scrollListener) {
        this.imageLoader = imageLoader;
        this.menuType = menuType;
        this.scrollListener = scrollListener;
        // The registered callback lets another strip push its offset here, as onSync also does.
        this.scrollListener.registeScrollChangeLisnster(menuType, scrollX -> scrollTo(scrollX, 0));
    }

    public void moveToFirst() {
        smoothScrollTo(0, 0);
        moveToSelectedPosition(0);
    }

    /**
     * HorizontalScrollView scrolls a child that takes focus into view, so requesting focus for the
     * item at position brings it on screen.
     */
    public void moveToSelectedPosition(int position) {
        if(!(getChildAt(0) instanceof LinearLayout))
            return;

        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        View view = linearLayout.getChildAt(position);
        requestChildFocus(view, view);
    }

    /**
     * Reports every change of this strip's horizontal offset to the listener under this strip's
     * menu type, including changes caused by scrollTo from the sync callback.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollListener.scroll(menuType, getScrollX());
    }

    public void onSync(int xPosition) {
        scrollTo(xPosition, 0);
    }

    /**
     * Restyles only children whose id is top_sub_menu_item_layout. The item at menuPosition
     * becomes focusable and bold, takes the selected colour and loses any tint. The others lose
     * focusability and turn regular in the scraps colour. They get the grey tint only when style
     * is 0; with any other style their existing filter is left as it was.
     */
    public void setMenuSelectPosition(int menuPosition, int style) {
        if(!(getChildAt(0) instanceof LinearLayout))
            return;

        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        LinearLayout siblingLayout;
        TextView textView;
        ImageView imageView;
        int size = linearLayout.getChildCount();

        for (int i=0; i<size; i++) {
            if(linearLayout.getChildAt(i) != null && linearLayout.getChildAt(i).getId() == R.id.top_sub_menu_item_layout) {
                siblingLayout = (LinearLayout) linearLayout.getChildAt(i);
                textView = siblingLayout.findViewById(R.id.lineText);
                imageView = siblingLayout.findViewById(R.id.lineLogo);

                siblingLayout.setFocusable(i == menuPosition);

                if (i == menuPosition) {
                    textView.setTextColor(getContext().getResources()
                            .getColor(R.color.sub_menu_selected));
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    imageView.setColorFilter(null);
                } else {
                    textView.setTextColor(getContext().getResources()
                            .getColor(R.color.scraps));
                    textView.setTypeface(Typeface.DEFAULT);

                    if(style == 0) {
                        imageView.setColorFilter(Color.parseColor("#d8d8d8"), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }

    /**
     * Clearing first keeps a single LinearLayout child, which the index-0 lookups depend on.
     */
    public void setSwipeSubMenuList(List<Top100SubMenuData> menuList) {
        clearItems();
        setLayout(menuList);
    }
}
