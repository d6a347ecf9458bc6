/*
 * Models a shopping-map response: a result code and message, plus a list of serializable spot
 * records. Each spot carries a name, district, address, phone number and two coordinates. Both
 * classes override toString for readable log output.
 */
package com.calsaren.bean

import java.io.Serializable

class MapInfoVo {
    /**
     * Starts as an empty list rather than null, so callers can iterate over it without a null
     * check.
     */
    var spot_list: ArrayList<MapInfo> = ArrayList<MapInfo>()
    var code: String? = null //결과코드
    var msg: String? = null //결과메세지

    override fun toString(): String {
        return "MapInfoVo [spot_list=$spot_list, code=$code, msg=$msg]"
    }

    class MapInfo : Serializable {
        companion object {
            private const val serialVersionUID = -5467845848851728401L
        }

        var asdid: String? = null //쇼핑지도ID
        var spotname: String? = null //쇼핑지도명
        var dongname: String? = null //동이름
        var spot_address: String? = null
        var spot_tel: String? = null //연락처
        /**
         * Both coordinates default to 0.0 until they are set.
         */
        var spot_langitude: Double = 0.toDouble() //위도
        var spot_longitude: Double = 0.toDouble() //경도

        override fun toString(): String {
            return ("MaplInfo [asdid=" + asdid + ", spotname=" + spotname + ", dongname=" + dongname + ", spot_address=" + spot_address + ", spot_tel=" + spot_tel + ", spot_langitude=" + spot_langitude
                    + ", spot_longitude=" + spot_longitude + "]")
        }
    }

}
