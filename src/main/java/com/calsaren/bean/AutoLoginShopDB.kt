/*
 * Pairs a nullable group sid with a required sid; toString prints both in quotes.
 */
package com.calsaren.bean

class AutoLoginShopDB(var groupSid: String?, var sid: String) {
    override fun toString(): String {
        return "AutoLoginShopDB{" +
                "groupSid='" + groupSid + '\''.toString() +
                ", sid='" + sid + '\''.toString() +
                '}'.toString()
    }
}
