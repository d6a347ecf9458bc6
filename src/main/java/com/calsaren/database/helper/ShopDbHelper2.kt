package com.calsaren.database.helper

import android.content.Context
import com.calsaren.bean.ShopVo
import com.calsaren.database.DatabaseContract
import java.util.Collections

object ShopDbHelper2 {

	/**
	 * Orders by count, highest first; Collections.sort is stable, so equal counts keep cursor
	 * order.
	 */
	private val countComparator: Comparator<ShopVo.ShopDataDB>
		get() = Comparator { o1, o2 ->
			if (o1.count > o2.count) {
				-1
			} else if (o1.count == o2.count) {
				0
			} else {
				1
			}
		}

	fun getShopsWithCount(
		context: Context,
		shopDB: ArrayList<ShopVo.ShopDataDB>?
	): ArrayList<ShopVo.ShopDataDB> {
		// Null or empty input returns an empty list without querying.
		if (null != shopDB && shopDB.size > 0) {
			val cursor = context.contentResolver.query(DatabaseContract.ShopTable.contentUri,
				null,
				null,
				null,
				null)
			val shopList = ArrayList<ShopVo.ShopDataDB>()
			while (cursor!!.moveToNext()) {
				val sid = cursor.getString(cursor.getColumnIndexOrThrow("shop_sid"))
				val name = cursor.getString(cursor.getColumnIndexOrThrow("shop_name"))
				val majorYn = cursor.getInt(cursor.getColumnIndexOrThrow("shop_majoryn"))
				val chosung = cursor.getString(cursor.getColumnIndexOrThrow("shop_chosung"))
				cursor.getInt(cursor.getColumnIndexOrThrow("shop_select"))
				val groupCode = cursor.getString(cursor.getColumnIndexOrThrow("shop_group_code"))
				val shop = ShopVo.ShopDataDB(sid, name, majorYn, chosung, 9001, groupCode)
				if (sid != null) {
					// A sid holding several codes joined by "|" gets the sum of its parts' counts,
					// e.g. "10|20" with counts 3 and 5 gives 8. Empty parts are skipped, and the
					// row is added once, on its first match.
					if (sid.contains("|")) {
						val split = sid.split("\\|".toRegex()).toTypedArray()
						var selected = false
						for (s in split) {
							if (s.isEmpty()) continue
							for (shopDbVo2 in shopDB) {
								if (shopDbVo2.sid == s) {
									if (!selected) {
										shop.count = shopDbVo2.count
										shopList.add(shop)
										selected = true
										break
									} else {
										shop.count += shopDbVo2.count
										break
									}
								}
							}
						}
					} else {
						for (shopDbVo2 in shopDB) {
							if (shopDbVo2.sid == sid) {
								shop.count = shopDbVo2.count
								shopList.add(shop)
								break
							}
						}
					}
				}
			}
			cursor.close()
			Collections.sort(shopList, countComparator)
			return shopList
		}
		return ArrayList()
	}
}
