/*
 * Serializable id, name and url record with a quoted text form.
 */
package com.calsaren.bean

import java.io.Serializable

class Top100SubMenuData(var id: String, var name: String, var url: String) : Serializable {

    override fun toString(): String {
        // Each '\''.toString() turns the char into a String before concatenation.
        return "Top100SubMenuData{" +
                "id='" + id + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", url='" + url + '\''.toString() +
                '}'.toString()
    }
}
