package com.CalsaRen.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * 태그 아이템을 가로로 배치하고, 레이아웃 폭을 넘으면 다음 줄로 내리는 레이아웃.
 */
public abstract class TagLayout extends RelativeLayout {
	/**
	 * 
	 * @param inflater 뷰 생성을 위한 인플레이트 객체
	 * @param position 아이템의 순서
	 * @param text 각 아이템의 텍스트 타이틀
	 * @return inflater를 통해서 일치된 view
	 */
	private View createItemView(LayoutInflater inflater, int position, String text) {
		View view = inflater.inflate(getItemLayoutId(), this, false);
        // Fresh ids are needed because the RelativeLayout rules below point at earlier items by
        // id.
        view.setId(ViewCompat.generateViewId());
        view.setTag(position);
        TextView textView = (TextView) view.findViewById(getItemTextViewId());
        textView.setText(text);
        // measure(0, 0) passes UNSPECIFIED for both sides, so viewWidth is the item's natural
        // width before it is placed.
        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // rowWidth already holds each earlier item plus one left margin. With width 300 and items
        // of 100 with margin 10, the second item fits (110+100<300) but the third does not
        // (220+100), so it starts a new row.
        if (rowWidth + viewWidth < getLayoutWidth()) {
            if (rowWidth == 0) {
                if (!firstInRow) {
                    layoutParams.topMargin = getTopMargin();
                    layoutParams.addRule(RelativeLayout.BELOW, rowStartId);
                }
            } else {
            	layoutParams.leftMargin = getLeftMargin();
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, prevViewId);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, prevViewId);
            }
        } else {
        	// A new row goes below the first item of the previous row, so row spacing follows that
        	// item's height.
        	layoutParams.topMargin = getTopMargin();
            layoutParams.addRule(RelativeLayout.BELOW, rowStartId);
            rowWidth = 0;
            firstInRow = false;
        }
        if (rowWidth == 0) {
            rowStartId = view.getId();
        }
        rowWidth += viewWidth + getLeftMargin();
        prevViewId = view.getId();
        view.setLayoutParams(layoutParams);
        setItemViewCustum(view);
        setItemTextViewCustum(textView);
        return view;
    }

    public TagLayout(Context context) {
    	this(context, null);
	}

	public TagLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	abstract int getItemLayoutId(); // 아이템 레이아웃 id
	abstract int getItemTextViewId(); // 아이템 안의 TextView id
	public void setItemViewCustum(View view){} // 필요하면 아이템 뷰 속성을 바꾼다.
	public void setItemTextViewCustum(TextView textView){} // 필요하면 아이템 텍스트뷰 속성을 바꾼다.
	abstract int getLeftMargin();
	abstract int getTopMargin();
	abstract int getLayoutWidth();
	
	private int rowWidth = 0;
	private int rowStartId;
    private int prevViewId;
    private boolean firstInRow = true;
    protected List<String> items = Collections.emptyList();
    
    
	/**
	 * Adds the items to the Tag Layout as children, moving an item to a new row
	 * when it does not fit into the layout width.
	 * 
	 * @param items
	 */
	public void setItems(List<String> items) {
        // Row state restarts on each call, so the first item gets no rules and sits at the top
        // left.
        removeAllViews();
        this.rowWidth = 0;
        this.firstInRow = true;
        this.rowStartId = 0;
        this.prevViewId = 0;
        this.items = items;
        int itemCount = items.size();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        for (int i = 0; i < itemCount; i++) {
            view = createItemView(inflater, i, this.items.get(i));
            addView(view);
        }
    }
}
