/*
 * Holds a named filter and its list of string options.
 */
package com.calsaren.bean

import java.util.ArrayList

class FilterObject {
    var filter_list: ArrayList<String>? = null
    var filter_name: String? = null
}
