/*
 * Turns JSON records of recently used bank accounts into BankingRecentlyEntity items appended to a
 * list the caller owns, and can be passed wherever an (index, JSONObject) callback is expected.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

import com.zenrovel.sdk.cashbutton.core.entity.banking.BankingRecentlyEntity
import com.zenrovel.sdk.cashbutton.support.JSONExtension.toStringValue
import org.json.JSONObject

internal class RecentAccountJsonParser(
    private val list: ArrayList<BankingRecentlyEntity>
) : (Int, JSONObject) -> Unit {

    override fun invoke(index: Int, json: JSONObject) {
        addRecentAccount(index, json)
    }

    fun addRecentAccount(index: Int, json: JSONObject) {
        // Only indexes up to 1 are kept: for indexes 0, 1 and 2, the first two records are added
        // and the third is skipped.
        if (index <= 1) {
            list.add(
                BankingRecentlyEntity(
                    bankCode = json.toStringValue("bankCode"),
                    bankName = json.toStringValue("bankName"),
                    bankIcon = json.toStringValue("bankIcon"),
                    bankImageUrl = json.toStringValue("imageUrl"),
                    bankAccountName = json.toStringValue("bankAccountName"),
                    bankAccountNumber = json.toStringValue("bankAccountNumber")
                )
            )
        }
    }
}
