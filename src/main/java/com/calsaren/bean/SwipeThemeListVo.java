/*
 * Theme list response carrying themes and tabs, with the result code and message.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class SwipeThemeListVo {
    public String code;
    public String msg;
    public ArrayList<SwipeThemeDealListVo.SwipeTheme> swipe_theme_list;
    public ArrayList<SwipeThemeDealListVo.SwipeThemeTab> swipe_theme_tab_list;
}
