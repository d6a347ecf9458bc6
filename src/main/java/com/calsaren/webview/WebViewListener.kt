package com.calsaren.webview

/**
 * LoginWebView 로 쇼핑몰 로그인을 진행하는 화면 (ConnectShopDetailActivity).
 */
interface WebViewListener : CoochaJavascriptCallbackInterface
