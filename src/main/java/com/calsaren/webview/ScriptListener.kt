package com.calsaren.webview

/**
 * 쇼핑몰 자동 로그인 스크립트를 실행하는 화면 (NewOutsideActivity).
 */
interface ScriptListener : CoochaJavascriptCallbackInterface
