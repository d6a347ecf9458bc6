/*
 * Reads one stored key pair, a modulus and an exponent, from the key-spec table, chosen by a
 * numeric is-public flag.
 */
package com.calsaren.database.helper

import android.content.Context
import android.database.Cursor
import com.calsaren.database.DatabaseContract

object PaldaeSpecDbHelper {

	/**
	 * Takes the first matching row and returns [modulus, exponent]. It returns null when the
	 * cursor is null, when no row matches, or when either column is null.
	 */
	fun getRsaKey(context: Context, isPublic: Int): Array<String>? {
		val selection: String = "paldae_spec_is_public=?"
		val selectionArgs: Array<String> = arrayOf(isPublic.toString())
		val cursor: Cursor? =
			context.getContentResolver().query(DatabaseContract.KeySpecTable.contentUri, null, selection, selectionArgs, null)
		var modulus: String? = null
		var exponent: String? = null
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				modulus = cursor.getString(cursor.getColumnIndexOrThrow("paldae_spec_modulus"))
				exponent = cursor.getString(cursor.getColumnIndexOrThrow("paldae_spec_exponent"))
			}
			cursor.close()
		}
		if (modulus != null && exponent != null) {
			return arrayOf(modulus, exponent)
		}

		return null
	}
}
