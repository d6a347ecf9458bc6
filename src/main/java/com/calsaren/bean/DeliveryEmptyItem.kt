/*
 * Models an empty or error state for a delivery lookup row. The emptyType field holds one of the
 * companion string constants and picks the text that the two getters return.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class DeliveryEmptyItem(viewType:Int):ViewTypeInfo(viewType){
    companion object{
        val TYPE_DELIVERY_CODE = "1"
        val TYPE_DELIVERY_NUMBER_ERROR = "2"
        val TYPE_SEARCH_EMPTY = "3"
        val TYPE_COUNT_EXCESS = "4"
        val TYPE_ERROR = "100"
        val TYPE_NONE = "200"
    }
    /**
     * Starts as TYPE_NONE, and for that type both getters return an empty string.
     */
    var emptyType = TYPE_NONE;

    /**
     * Only the number-error, search-empty and count-excess types have a description.
     * TYPE_DELIVERY_CODE, TYPE_ERROR and any other value fall through to an empty string.
     */
    fun getErrorDescription():String{
        if(emptyType == TYPE_DELIVERY_NUMBER_ERROR){
            return "송장번호를 확인해 주세요.";
        }else if(emptyType == TYPE_SEARCH_EMPTY){
            return "운송장이 등록되지 않았거나 업체에서 상품 준비중입니다.";
        }else if(emptyType == TYPE_COUNT_EXCESS){
            return "내일 다시 조회할 수 있습니다.";
        }
        return "";
    }

    /**
     * Covers every companion type except TYPE_NONE. Types are compared by string value.
     */
    fun getErrorMsg():String{
        if(emptyType == TYPE_DELIVERY_CODE){
            return "택배사를 선택하여 주세요."
        }else if(emptyType == TYPE_DELIVERY_NUMBER_ERROR){
            return "올바르지 않은 송장번호 입니다."
        }else if(emptyType == TYPE_SEARCH_EMPTY){
            return "운송장을 확인할 수 없습니다."
        }else if(emptyType == TYPE_COUNT_EXCESS){
            return "일일 조회 횟수가 초과되었습니다."
        }else if(emptyType == TYPE_ERROR){
            return "서비스 점검중입니다."
        }
        return "";
    }
}
