/*
 * Keeps a newest-first list of delivery lookups. GlobalSettings saves the whole object after each
 * add or clear.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import com.calsaren.global.GlobalSettings
import java.util.ArrayList

class DeliveryHistory : ViewTypeInfo() {
    var deliveryHistoryList: ArrayList<DeliveryHistoryItem>? = null;
    fun addItem(deliveryHistoryItem : DeliveryHistoryItem){
        if (deliveryHistoryList == null){
            deliveryHistoryList = ArrayList<DeliveryHistoryItem>();
        }
        // An earlier entry with the same courier code and tracking number is removed first, so
        // repeating a lookup moves it to the front instead of duplicating it. Two null codes count
        // as equal here.
        if(deliveryHistoryList!!.size > 0){
            for(index in deliveryHistoryList!!.indices){
                val item = deliveryHistoryList!!.get(index)
                if(item.deliveryCode?.Code == deliveryHistoryItem.deliveryCode?.Code && item.number == deliveryHistoryItem.number){
                    deliveryHistoryList!!.removeAt(index);
                    break;
                }
            }
        }
        deliveryHistoryList!!.add(0, deliveryHistoryItem);
        // keep at most five entries, dropping the oldest
        if(deliveryHistoryList?.size?:0 > 5){
            // One item is added per call, so removing the single last item brings a list of six
            // back to five.
            deliveryHistoryList?.removeAt((deliveryHistoryList?.size?:0) - 1);
        }
        GlobalSettings.saveDeliveryHistory(this)
    }

    /**
     * Leaves an empty list, or null if nothing was ever added, and saves that state.
     */
    fun clearHistory(){
        deliveryHistoryList?.clear();
        GlobalSettings.saveDeliveryHistory(this)
    }

    class DeliveryHistoryItem {
        var deliveryCode : DeliveryCodeVo.DeliveryCode? = null;
        var number: String? = null;
    }
}
