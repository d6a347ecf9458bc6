package com.calsaren.webview.lowest_price_mart.listener

/**
 * 최저가 마트 페이지의 로딩 결과를 받는다.
 */
interface LowestPriceMartListener {
    fun onPageLoadFinished()
    fun onPageLoadError(errorCode: Int, description: String?, failingUrl: String?)
}
