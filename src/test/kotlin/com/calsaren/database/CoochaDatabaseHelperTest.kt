/*
 * Runs CoochaDatabaseHelper.onUpgrade on in-memory databases built by hand in an older layout.
 * Results are checked with getTableColumns for columns and a sqlite_master query for table names.
 * Upgrading from 36 removes two paldae_shop columns but keeps the existing rows, and drops market
 * and push_list. Upgrading from 35 keeps push_list and adds sliding_mid to sliding.
 */
package com.calsaren.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoochaDatabaseHelperTest {
    /**
     * Returns the names of every table in the database, read from sqlite_master.
     */
    private fun tables(db: SQLiteDatabase): Set<String> {
        val c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)
        val out = HashSet<String>()
        while (c.moveToNext()) out.add(c.getString(0))
        c.close()
        return out
    }

    @Test
    fun upgradeFrom36StripsPaldaeShopColumnsKeepsRowsAndDropsOldTables() {
        val helper = CoochaDatabaseHelper(RuntimeEnvironment.getApplication())
        // A null path gives a fresh in-memory database, so each test starts with no tables.
        val db = SQLiteDatabase.create(null)
        // paldae_shop as it stood before 36, with the two columns that step drops.
        db.execSQL(
            CoochaDatabaseHelper.Tables.DEFINITIONS.paldaeShopSql.replace(
                "paldae_shop_redirect_after_login_yn TEXT,",
                "paldae_shop_redirect_after_login_yn TEXT,paldae_shop_auto_crawling TEXT,paldae_customer_phone TEXT,"
            )
        )
        db.execSQL("CREATE TABLE market (_id INTEGER PRIMARY KEY)")
        db.execSQL("CREATE TABLE push_list (_id INTEGER PRIMARY KEY)")
        val cv = ContentValues()
        // The row fills paldae_customer_phone, one of the columns that gets removed. The query
        // below then shows the row survives the column removal.
        for ((k, v) in listOf("paldae_shop_id" to "7", "paldae_shop_name" to "Shop", "paldae_shop_join_url" to "j",
                "paldae_shop_find_id_url" to "i", "paldae_shop_find_pwd_url" to "p", "paldae_customer_phone" to "010")) cv.put(k, v)
        db.insertOrThrow("paldae_shop", null, cv)

        // Runs every upgrade step after 36 up to 40.
        helper.onUpgrade(db, 36, 40)

        val columns = helper.getTableColumns(db, "paldae_shop")
        assertFalse(columns.contains("paldae_customer_phone"))
        assertFalse(columns.contains("paldae_shop_auto_crawling"))
        // Looks the row up by its id, 7, to show its data was carried into the new table shape.
        val c = db.rawQuery("SELECT paldae_shop_name FROM paldae_shop WHERE paldae_shop_id=?", arrayOf("7"))
        assertTrue(c.moveToFirst())
        assertEquals("Shop", c.getString(0))
        c.close()
        assertFalse(tables(db).contains("market"))
        // Step 37 drops push_list only for upgrades that start at 36.
        assertFalse(tables(db).contains("push_list"))
    }

    @Test
    fun upgradeFrom35KeepsPushListAndAddsSlidingMid() {
        val helper = CoochaDatabaseHelper(RuntimeEnvironment.getApplication())
        val db = SQLiteDatabase.create(null)
        // Removing "sliding_mid TEXT," from the current definition gives the table as it was at
        // 35. Finding the column afterwards shows the upgrade added it.
        db.execSQL(CoochaDatabaseHelper.Tables.DEFINITIONS.slidingSql.replace("sliding_mid TEXT,", ""))
        db.execSQL(CoochaDatabaseHelper.Tables.DEFINITIONS.paldaeShopSql)
        db.execSQL("CREATE TABLE push_list (_id INTEGER PRIMARY KEY)")

        // This starts from 35, so the step that drops push_list does not run.
        helper.onUpgrade(db, 35, 40)

        assertTrue(helper.getTableColumns(db, "sliding").contains("sliding_mid"))
        assertTrue(tables(db).contains("push_list"))
    }
}
