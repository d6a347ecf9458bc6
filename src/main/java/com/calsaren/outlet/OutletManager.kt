package com.calsaren.outlet

/**
 * 인앱 브라우저가 쓰는 아울렛 상태: 새 페이지를 열 때 reset, 화면을 닫을 때 clear.
 */
object OutletManager {
    fun reset() {
        WebViewHelper.INSTANCE.resetLastIndex()
    }

    fun clear() {
        WebViewHelper.INSTANCE.removeLatelyPageCookies()
    }
}
