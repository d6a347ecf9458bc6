/*
 * Keeps one feed theme per unit id in a process-wide map that callers set, remove and clear
 * explicitly.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

object FeedThemeManager {

    private val themes: MutableMap<String, BuzzAdFeedTheme> = mutableMapOf()

    @JvmStatic
    fun remove(unitId: String) {
        themes.remove(key = unitId)
    }

    @JvmStatic
    fun set(unitId: String, theme: BuzzAdFeedTheme) {
        themes[unitId] = theme
    }

    @JvmStatic
    fun get(unitId: String): BuzzAdFeedTheme {
        // A unit with no theme set gets BuzzAdFeed's default theme, which is not stored in the
        // map.
        return themes[unitId] ?: BuzzAdFeed.getDefaultFeedTheme()
    }

    @JvmStatic
    fun clear() {
        themes.clear()
    }
}
