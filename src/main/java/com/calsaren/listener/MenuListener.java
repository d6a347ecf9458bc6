/*
 * Reports that a menu entry from the main list data was chosen.
 */
package com.calsaren.listener;

import com.calsaren.bean.MainListVo;

public interface MenuListener {
	void onMenuSelected(MainListVo.MenuDB menu);
}
