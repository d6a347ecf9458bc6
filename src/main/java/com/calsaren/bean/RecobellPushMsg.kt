/*
 * Payload fields of a push message, all kept as raw strings. Each field's doc comment shows a
 * sample code, label and value descriptor. Nothing here parses or checks them, so callers
 * interpret each value themselves.
 */
package com.calsaren.bean

class RecobellPushMsg {
    var msgTag: String? = null
    /**
     * [{"code":"type","label":"타입","value":"딜"}]
     */
    var type: String? = null
    /**
     * [{"code":"landing","label":"이동 위치","value":"홈"}]
     */
    var landing: String? = null
    /**
     * [{"code":"landing_val","label":"관련키워드","value":"카테고리 번호"}]
     */
    var landing_val: String? = null
    /**
     * [{"code":"referrer","label":"리시버","value":"010100"}]
     */
    var referrer: String? = null
    /**
     * [{"code":"wb","label":"화면 배경색","value":"#FFFFFF"}]
     */
    var wb: String? = null
}
