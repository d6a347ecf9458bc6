/*
 * Shows a grid of category tiles, each with an icon and a name, and marks one tile as selected by
 * disabling its name and drawing it bold. setBestCategoryList stores the list, makes its first cid
 * the selection and calls buildItems. buildItems inflates one child per entry and keeps the name
 * views in itemViews, in the same order as categoryList. selectPosition and setSelectCid restyle
 * those existing names by index or by cid, and both fall back to the first tile. A tap sends
 * tracking and reaches the listener only when the tapped name is enabled, so setImageLoader and
 * setBestGridFragment should be set before the list.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.SlidingMenuCategoryVo.BestCateDB;
import com.CalsaRen.fragment.CategoryClickListener;
import com.CalsaRen.tracker.ClickTracker;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.ImageUtil;

import java.util.ArrayList;

public class BestCategoryView extends GridLayout {
	/**
	 * Kept from the constructor and used for inflation and tracking calls in the click handlers.
	 */
	private Context context;
	private ImageLoader imageLoader;
    private ArrayList<BestCateDB> categoryList;
    /**
     * Parallel to categoryList: index i here is the name view of entry i, and the selection
     * methods index both lists together, so they act only while the sizes match.
     */
    private ArrayList<TextView> itemViews;
    private CategoryClickListener categoryListener;
    /**
     * Cid of the tile to mark when tiles are built; the selection setters overwrite it and can
     * replace it with the first entry's cid.
     */
    private String selectedCid;

    public BestCategoryView(Context context) {
        super(context);
        setContext(context);
    }

    public BestCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public BestCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * Does nothing while categoryList is null, which leaves any earlier tiles in place.
     */
    public void buildItems() {
        if (categoryList != null) {
            if (itemViews != null) {
                itemViews.clear();
            }
            // Old children are removed first so repeated builds do not stack duplicate tiles.
            removeAllViews();

            itemViews = new ArrayList<TextView>();
            
            LayoutInflater inflater = LayoutInflater.from(context);
            boolean isSelected = false;
            for(int idx = 0; idx < categoryList.size(); idx++) {
                final BestCateDB category = categoryList.get(idx);
                // Inflating with a null parent skips the item layout's root params, so addView
                // gives the child the GridLayout's default params.
                View view = inflater.inflate(R.layout.view_best_cate_item, null);
                
                ImageView imv = (ImageView)view.findViewById(R.id.imv_icon);
        		final TextView name = (TextView)view.findViewById(R.id.tv_name);
        		// only the first item matching the selected cid is shown as selected (bold, disabled)
        		if(selectedCid != null && selectedCid.equals(categoryList.get(idx).cid) && !isSelected) {
        			name.setEnabled(false);
        			name.setPaintFlags(name.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        			isSelected = true;
        		} else {
        			name.setPaintFlags(name.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
        			name.setEnabled(true);
        		}
        		// The image address is the path and file name joined with no separator.
        		ImageUtil.loadImage(imageLoader, category.image_path + category.image_name, R.drawable.face_2, R.drawable.img_no_img, imv);
				name.setText(category.cname);
				// Rank is one-based: the tile at idx 0 reports cur_rank "1", and the listener gets
				// position - 1, the zero-based index again.
				final int position = idx + 1;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A disabled name marks the selected tile, so tapping it sends no tracking
						// and no callback.
						if (name.isEnabled()) {
							ClickShopData data = new ClickShopData("1913", "1913");
							data.cur_rank = position + "";
							data.s_cid = category.cid;
							ClickTracker.sendClickShop(getContext(), data);
							
							// The shop click above is sent for every enabled tile, but the
							// category click is skipped for cids "1" and "2".
							if (!"1".equals(category.cid) && !"2".equals(category.cid)) {
								ClickTracker.sendCategoryClick(context, category.cid);
							}
							
							if (categoryListener != null) {
								categoryListener.onCategoryClick(category.cid, (position - 1));
							}
						}
					}
				});
				
				itemViews.add(name);
				addView(view);
            }
        }
    }
    
    /**
     * Selects by index while storing the given cid as is. An empty cid only stores it. An index
     * past the end marks nothing in the first step and resets every other tile, so the fallback
     * marks tile 0 and replaces selectedCid with its cid; with 5 tiles and index 7, tile 0 ends up
     * bold.
     */
    public void selectPosition(String cid, int index) {
    	selectedCid = cid;
    	if (itemViews != null && categoryList != null && itemViews.size() == categoryList.size() && !TextUtils.isEmpty(selectedCid)) {
    		boolean isSelected = false;
    		if (itemViews.size() > index) {
    			itemViews.get(index).setEnabled(false);
    			itemViews.get(index).setPaintFlags(itemViews.get(index).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    			isSelected = true;
    		}
    		for (int i = 0; i < categoryList.size(); i++) {
    			// The chosen index is skipped so the disabled bold state set just above is kept.
    			if (index != i) {
    				itemViews.get(i).setEnabled(true);
    				itemViews.get(i).setPaintFlags(itemViews.get(i).getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
    			}
    		}
    		
    		if (!isSelected && categoryList.size() > 0) {
    			selectedCid = categoryList.get(0).cid;
    			itemViews.get(0).setEnabled(false);
    			itemViews.get(0).setPaintFlags(itemViews.get(0).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    		}
    	}
    }

    /**
     * Clears the caller's list object too, since setBestCategoryList keeps the reference;
     * afterwards the selection methods do nothing until a new list is set.
     */
    public void clearItems() {
        removeAllViews();

        if (categoryList != null) {
            categoryList.clear();
            categoryList = null;
        }
        
        if (itemViews != null) {
            itemViews.clear();
            itemViews = null;
        }
    }

    /**
     * Counts built name views, so it is 0 before any build and after clearItems.
     */
    public int getMaxSize() {
        return itemViews != null ? itemViews.size() : 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A null or empty list is ignored and the current tiles stay. A new list always resets the
     * selection to its first cid, so call setSelectCid afterwards to keep another one.
     */
    public void setBestCategoryList(ArrayList<BestCateDB> categoryList) {
    	if (categoryList != null && categoryList.size() > 0) {
    		this.categoryList = categoryList;
    		selectedCid = this.categoryList.get(0).cid;
    		buildItems();
    	}
    }
    
    public void setBestGridFragment(CategoryClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }
    
    public void setImageLoader(ImageLoader imageLoader) {
    	this.imageLoader = imageLoader;
    }
    
    /**
     * Only the first entry whose cid matches is marked; later duplicates stay enabled. A cid that
     * matches nothing falls back to tile 0, and selectedCid becomes that tile's cid.
     */
    public void setSelectCid(String cid) {
    	selectedCid = cid;
		if (itemViews != null && categoryList != null && itemViews.size() == categoryList.size() && !TextUtils.isEmpty(selectedCid)) {
			boolean isSelected = false;
			for (int i = 0; i < categoryList.size(); i++) {
    			if (selectedCid != null && selectedCid.equals(categoryList.get(i).cid) && !isSelected) {
    				itemViews.get(i).setEnabled(false);
    				itemViews.get(i).setPaintFlags(itemViews.get(i).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    				isSelected = true;
    			} else {
    				itemViews.get(i).setEnabled(true);
    				itemViews.get(i).setPaintFlags(itemViews.get(i).getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
    			}
    		}
			
			if (!isSelected && categoryList.size() > 0) {
    			selectedCid = categoryList.get(0).cid;
    			itemViews.get(0).setEnabled(false);
    			itemViews.get(0).setPaintFlags(itemViews.get(0).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    		}
		}
    }
}
