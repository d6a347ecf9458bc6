/*
 * View-type row keeping the company choices, the chosen company and the typed number;
 * isDescriptionShow starts true, isInit false.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

class DeliveryCodeItem(viewType: Int) : ViewTypeInfo(viewType) {
    var companyList : ArrayList<DeliveryCodeVo.DeliveryCode>?= null
    var companySelected : DeliveryCodeVo.DeliveryCode?= null
    var inputNumber : String? = null
    var isInit : Boolean = false
    var isDescriptionShow : Boolean = true
}
