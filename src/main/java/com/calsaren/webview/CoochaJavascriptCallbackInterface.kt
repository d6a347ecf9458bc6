package com.calsaren.webview

/**
 * 웹페이지의 "CoochaClient" 호출과 쿠키 확인 타이머를 받는 화면.
 * CoochaJsBridge, CookieCheckTimer, ScriptTimer 가 host context 가 이 타입일 때 호출한다.
 */
interface CoochaJavascriptCallbackInterface {
    fun error(messageType: Int)
    fun next()
    fun sendOutLink(address: String?)
    fun sendResult()
    fun setIsBankbook(isBankbook: Boolean)
    fun setResult(data: String?)
    fun startAppLogin()
    fun success()
    fun checkCookie()
    fun timeout()
}
