package com.calsaren.webview.lowest_price_mart.listener

/**
 * 최저가 마트 카테고리 화면 쪽 리스너 (LowestPriceMartJsBridge 가 들고 있는다).
 */
interface MartCategoryListener
