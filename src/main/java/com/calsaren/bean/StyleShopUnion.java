/*
 * Lays out one grid block: a large deal plus numbered small slots from 2 upward, filled in random
 * order. A shuffled list of free slot numbers drives addSmall and addRestricted. setSmall fills a
 * slot and drops it from that list, and isNext reports whether any slots remain.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public class StyleShopUnion
{
	public static final int						TYPE_TOP_LEFT		= 0;
	public static final int						TYPE_TOP_RIGHT		= 1;
	public static final int						TYPE_CENTER_LEFT	= 2;
	public static final int						TYPE_CENTER_RIGHT	= 3;
	public static final int						TYPE_BOTTOM_LEFT	= 4;
	public static final int						TYPE_BOTTOM_RIGHT	= 5;

	public int									type;
	public ArrayList<StyleShopVo.StyleShopParent>			smallDealList		= new ArrayList<StyleShopVo.StyleShopParent>();
	public StyleShopVo.StyleShopDeal						largeDeal;
	// free slot numbers, stored times ten and shuffled so slots are filled in random order
	private ArrayList<Integer>					randomIndex			= new ArrayList<Integer>();

	public StyleShopUnion(boolean isCat)
	{
		// isCat false gives slots 2 to 9, eight entries; true gives slots 2 to 6, five entries.
		int size = !isCat ? 9 : 6;
		for (int i = 2; i <= size; i++)
		{
			smallDealList.add(null);
			randomIndex.add(i * 10);
		}
		Collections.shuffle(randomIndex);
	}

	public void addRestricted(StyleShopVo.StyleShopParent shopParent)
	{
		// Top block types allow up to row 3 and the others up to row 4. The first shuffled free
		// slot beyond that limit is taken, and if none lies past it, any free slot is used.
		int maxRow = type == TYPE_TOP_LEFT || type == TYPE_TOP_RIGHT ? 3 : 4;

		for (int i = 0; i < randomIndex.size(); i++)
		{
			int row = randomIndex.get(i) / 10;
			if (row > maxRow)
			{
				setSmall(row, shopParent);
				return;
			}
		}
		addSmall(shopParent);
	}

	/**
	 * Takes the first entry of the shuffled free list, so at least one free slot must remain;
	 * isNext tells whether one does.
	 */
	public void addSmall(StyleShopVo.StyleShopParent shopParent)
	{
		setSmall(randomIndex.get(0) / 10, shopParent);
	}

	public void setSmall(int row, StyleShopVo.StyleShopParent shopParent)
	{
		// Clamps the slot into the list. With eight slots, row 5 gives index 3 and real_turn_no 5,
		// and removes 50 from the free list; row 12 clamps to index 7, which is slot 9.
		int index = Math.max(0, Math.min(smallDealList.size() - 1, row - 2));
		shopParent.real_turn_no = index + 2;
		smallDealList.set(index, shopParent);
		for (int i = 0; i < randomIndex.size(); i++)
		{
			if (randomIndex.get(i) == (index + 2) * 10)
			{
				randomIndex.remove(i);
				break;
			}
		}
	}

	public boolean isNext()
	{
		return randomIndex != null && randomIndex.size() > 0;
	}

	/**
	 * Joins the large deal's non-blank account id and each small deal's non-empty account id with
	 * commas. Empty slots and non-deal entries are skipped, and the result is null when no id is
	 * found.
	 */
	public String getAccountIds()
	{
		String accountIds = null;
		if (largeDeal != null && (largeDeal.account_id != null && largeDeal.account_id.trim().length() > 0))
		{
			accountIds = largeDeal.account_id;
		}
		if (smallDealList != null && smallDealList.size() > 0)
		{
			for (StyleShopVo.StyleShopParent shopParent : smallDealList)
			{
				if (shopParent instanceof StyleShopVo.StyleShopDeal)
				{
					StyleShopVo.StyleShopDeal styleShopDeal = (StyleShopVo.StyleShopDeal) shopParent;
					if (!TextUtils.isEmpty(styleShopDeal.account_id))
					{
						accountIds = accountIds != null ? accountIds + "," + styleShopDeal.account_id : styleShopDeal.account_id;
					}
				}
			}
		}
		return accountIds;
	}

	/**
	 * Same joining rule applied to the soho_theme_key of theme entries, null when none is found.
	 */
	public String getSohoThemeKeys()
	{
		String keys = null;
		if (smallDealList != null && smallDealList.size() > 0)
		{
			for (StyleShopVo.StyleShopParent shopParent : smallDealList)
			{
				if (shopParent instanceof StyleShopVo.StyleShopTheme)
				{
					StyleShopVo.StyleShopTheme styleShopTheme = (StyleShopVo.StyleShopTheme) shopParent;
					if (!TextUtils.isEmpty(styleShopTheme.soho_theme_key))
					{
						keys = keys != null ? keys + "," + styleShopTheme.soho_theme_key : styleShopTheme.soho_theme_key;
					}
				}
			}
		}
		return keys;
	}
}
