/*
 * Reads and writes the shop rows behind DatabaseContract.PaldaeShopTable through the content
 * resolver, converting them to and from PurchaseShop objects and server shop-list items. Most
 * writes are not run at once: the build methods append ContentProviderOperation entries to a list
 * the caller owns, and applyOperations later sends that list as one applyBatch call. A caller can
 * therefore collect inserts and updates for many shops before writing. Reads run cursor loops that
 * copy columns into new PurchaseShop objects, with where clauses built from the user-state, enable
 * and service-type columns. No state is kept between calls.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import android.util.SparseArray
import com.calsaren.bean.PurchaseShop
import com.calsaren.bean.SamplePurchaseShopListVo
import com.calsaren.database.DatabaseContract
import com.calsaren.util.CryptoUtil
import com.calsaren.util.GsonUtil

/**
 * Stateless singleton; every method works directly against the provider, so calls from different
 * places share nothing but the table itself.
 */
object PurchaseShopHelper {

    fun noop(context: Context) {}

    // ── Átomos de update parcial ─────────────────────────────────────────────

    fun buildPartialUpdate(
        ops: ArrayList<ContentProviderOperation>,
        shop: PurchaseShop,
        includeUserInfo: Boolean,
        includeConnectState: Boolean
    ) {
        // Only the enable flag, name and disable message are always written, so images, URLs,
        // sort, service type and connected time keep their stored values; booleans are stored as 1
        // or 0.
        val v = ContentValues()
        v.put("paldae_shop_enable", if (shop.shop_enable) 1 else 0)
        v.put("paldae_shop_name", shop.shop_name)
        v.put("paldae_shop_disable_msg", shop.shop_disable_msg)
        // With includeUserInfo the whole user_info column is replaced by the JSON that
        // GsonUtil.toJson2 makes from shop.user_info; no field-level merge with the stored JSON
        // happens.
        if (includeUserInfo) {
            v.put("paldae_shop_auto_login", if (shop.shop_auto_login) 1 else 0)
            v.put("paldae_user_info", GsonUtil.toJson2(shop.user_info))
            v.put("paldae_user_state", shop.user_state)
        }
        if (includeConnectState) {
            v.put("paldae_shop_connect_state", shop.shop_connect_state)
            v.put("paldae_shop_connect_str", shop.shop_connect_str)
            // Writing a new connect state also resets paldae_shop_error_is_sent to 0, which the
            // read methods map back to error_is_sent = false.
            v.put("paldae_shop_error_is_sent", 0)
        }
        // Only queued here; nothing reaches the table until the list is passed to applyOperations,
        // and an id with no stored row simply matches nothing.
        ops.add(
            ContentProviderOperation.newUpdate(DatabaseContract.PaldaeShopTable.contentUri)
                .withSelection("paldae_shop_id=?", arrayOf(shop.shop_id))
                .withValues(v)
                .build()
        )
    }

    // ── Átomos de insert e update ────────────────────────────────────────────

    fun buildInsertOp(
        ops: ArrayList<ContentProviderOperation>,
        serverShop: SamplePurchaseShopListVo.PurchaseShopList.ShopList
    ) {
        // A server item becomes a new row; svc_yn equal to "Y" maps to enable 1, and any other
        // value maps to 0.
        val v = ContentValues()
        v.put("paldae_shop_id", serverShop.sid)
        v.put("paldae_shop_enable", if ("Y" == serverShop.svc_yn) 1 else 0)
        v.put("paldae_shop_name", serverShop.sname)
        // Image columns store path and file name joined with no separator, e.g. path "/img/" and
        // name "on.png" give "/img/on.png".
        v.put("paldae_shop_image_on", serverShop.enable_img_path + serverShop.enable_img_name)
        v.put("paldae_shop_image_off", serverShop.disable_img_path + serverShop.disable_img_name)
        v.put("paldae_shop_join_url", serverShop.join_url)
        v.put("paldae_shop_disable_msg", serverShop.disable_msg)
        v.put("paldae_shop_find_id_url", serverShop.search_id_url)
        v.put("paldae_shop_find_pwd_url", serverShop.search_pw_url)
        // New rows start with a freshly constructed UserAccount serialized as JSON. Columns not
        // put here, such as user state, auto login and connect state, take whatever defaults the
        // table defines.
        v.put("paldae_user_info", GsonUtil.toJson2(PurchaseShop.UserAccount()))
        v.put("paldae_shop_delivery_url", serverShop.delivery_url)
        v.put("paldae_shop_service_type", serverShop.purchase_shop_type_cg_cid)
        v.put("paldae_shop_enable_msg", serverShop.enable_msg)
        v.put("paldae_shop_sort", serverShop.sort)
        v.put("paldae_shop_redirect_after_login_yn", serverShop.redirect_after_login_yn)
        ops.add(
            ContentProviderOperation.newInsert(DatabaseContract.PaldaeShopTable.contentUri)
                .withValues(v)
                .build()
        )
    }

    fun buildFullUpdateOp(
        ops: ArrayList<ContentProviderOperation>,
        shop: PurchaseShop,
        includeUserInfo: Boolean,
        includeConnectState: Boolean
    ) {
        // Writes every column the read methods map back except error_is_sent, so a shop read with
        // queryShops or getShopById can be written back whole. The two flags decide whether login
        // data and connection status are overwritten as well.
        val v = ContentValues()
        v.put("paldae_shop_enable", if (shop.shop_enable) 1 else 0)
        v.put("paldae_shop_name", shop.shop_name)
        // Unlike the server-item builders, the image columns take the stored URLs exactly as they
        // are held on the PurchaseShop.
        v.put("paldae_shop_image_on", shop.shop_logo_url_on)
        v.put("paldae_shop_image_off", shop.shop_logo_url_off)
        v.put("paldae_shop_join_url", shop.shop_join_url)
        v.put("paldae_shop_find_id_url", shop.shop_find_id_url)
        v.put("paldae_shop_find_pwd_url", shop.shop_find_pwd_url)
        v.put("paldae_shop_disable_msg", shop.shop_disable_msg)
        if (includeUserInfo) {
            v.put("paldae_shop_auto_login", if (shop.shop_auto_login) 1 else 0)
            v.put("paldae_user_info", GsonUtil.toJson2(shop.user_info))
            v.put("paldae_user_state", shop.user_state)
        }
        if (includeConnectState) {
            v.put("paldae_shop_connect_state", shop.shop_connect_state)
            v.put("paldae_shop_connect_str", shop.shop_connect_str)
            v.put("paldae_shop_error_is_sent", 0)
        }
        v.put("paldae_shop_delivery_url", shop.delivery_url)
        v.put("paldae_shop_service_type", shop.shop_service_type)
        v.put("paldae_shop_enable_msg", shop.enable_msg)
        v.put("paldae_shop_sort", shop.sort)
        v.put("paldae_shop_connected_time", shop.conneted_time)
        v.put("paldae_shop_redirect_after_login_yn", shop.redirect_after_login_yn)
        ops.add(
            ContentProviderOperation.newUpdate(DatabaseContract.PaldaeShopTable.contentUri)
                .withSelection("paldae_shop_id=?", arrayOf(shop.shop_id))
                .withValues(v)
                .build()
        )
    }

    fun buildUpdateOpFromList(
        ops: ArrayList<ContentProviderOperation>,
        serverShop: SamplePurchaseShopListVo.PurchaseShopList.ShopList
    ) {
        // Refreshes only the columns the server supplies. User info, user state, auto login,
        // connect state and connected time are not touched, so local login data survives a list
        // sync; the row is matched by serverShop.sid.
        val v = ContentValues()
        v.put("paldae_shop_enable", if ("Y" == serverShop.svc_yn) 1 else 0)
        v.put("paldae_shop_name", serverShop.sname)
        v.put("paldae_shop_image_on", serverShop.enable_img_path + serverShop.enable_img_name)
        v.put("paldae_shop_image_off", serverShop.disable_img_path + serverShop.disable_img_name)
        v.put("paldae_shop_join_url", serverShop.join_url)
        v.put("paldae_shop_disable_msg", serverShop.disable_msg)
        v.put("paldae_shop_find_id_url", serverShop.search_id_url)
        v.put("paldae_shop_find_pwd_url", serverShop.search_pw_url)
        v.put("paldae_shop_delivery_url", serverShop.delivery_url)
        v.put("paldae_shop_service_type", serverShop.purchase_shop_type_cg_cid)
        v.put("paldae_shop_enable_msg", serverShop.enable_msg)
        v.put("paldae_shop_sort", serverShop.sort)
        v.put("paldae_shop_redirect_after_login_yn", serverShop.redirect_after_login_yn)
        ops.add(
            ContentProviderOperation.newUpdate(DatabaseContract.PaldaeShopTable.contentUri)
                .withSelection("paldae_shop_id=?", arrayOf(serverShop.sid))
                .withValues(v)
                .build()
        )
    }

    /**
     * An empty list returns before the provider is contacted. Both exception types are printed and
     * swallowed, so callers get no signal that the batch failed.
     */
    fun applyOperations(context: Context, ops: ArrayList<ContentProviderOperation>) {
        if (ops.size <= 0) return
        try {
            // All queued operations go to the provider registered under this authority in a single
            // applyBatch call.
            context.contentResolver.applyBatch("com.CalsaRen", ops)
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: OperationApplicationException) {
            e.printStackTrace()
        }
    }

    // ── Público: CRUD ─────────────────────────────────────────────────────────

    /** Adiciona a operação de update a partir do item do servidor. */
    fun addUpdateOperation(
        context: Context,
        serverShop: SamplePurchaseShopListVo.PurchaseShopList.ShopList?,
        ops: ArrayList<ContentProviderOperation>
    ) {
        // A null item queues nothing; context is not read, and the caller still has to apply the
        // list.
        serverShop ?: return
        buildUpdateOpFromList(ops, serverShop)
    }

    /**
     * Same null guard as addUpdateOperation, but queues an insert built from the server item.
     */
    fun addInsertOperation(
        context: Context,
        serverShop: SamplePurchaseShopListVo.PurchaseShopList.ShopList?,
        ops: ArrayList<ContentProviderOperation>
    ) {
        serverShop ?: return
        buildInsertOp(ops, serverShop)
    }

    /**
     * Runs a partial update at once; includeUserInfo is fixed to false, so this path never writes
     * login data or user state.
     */
    fun updateShop(context: Context, shop: PurchaseShop, includeConnectState: Boolean) {
        val ops = ArrayList<ContentProviderOperation>()
        buildPartialUpdate(ops, shop, false, includeConnectState)
        applyOperations(context, ops)
    }

    /**
     * Runs a full update at once with user info always included, so the stored user_info JSON is
     * replaced by shop.user_info.
     */
    fun updateShopFull(context: Context, shop: PurchaseShop, includeConnectState: Boolean) {
        val ops = ArrayList<ContentProviderOperation>()
        buildFullUpdateOp(ops, shop, true, includeConnectState)
        applyOperations(context, ops)
    }

    /**
     * Each server item across all groups is looked up by sid to choose between insert and update.
     * All writes are applied together at the end, e.g. sid "A" stored and "B" not gives [update A,
     * insert B]. A sid that repeats in the input and is not yet stored sees count 0 both times, so
     * two inserts are queued. Rows missing from the server list are never deleted here.
     */
    fun syncShopList(context: Context, shopListGroups: java.util.ArrayList<SamplePurchaseShopListVo.PurchaseShopList>?) {
        val ops = ArrayList<ContentProviderOperation>()
        shopListGroups?.forEach { group ->
            group.shop_list?.forEach { serverShop ->
                val c = context.contentResolver.query(
                    DatabaseContract.PaldaeShopTable.contentUri, null, "paldae_shop_id=?",
                    arrayOf(serverShop.sid), null
                )!!
                // The !! above throws if the provider returns a null cursor; the cursor is closed
                // right after counting so one cursor is open per item.
                val exists = c.count
                c.close()
                if (exists == 0) {
                    buildInsertOp(ops, serverShop)
                } else {
                    buildUpdateOpFromList(ops, serverShop)
                }
            }
        }
        applyOperations(context, ops)
    }

    /**
     * Every backup account overwrites its shop's user_info with a new UserAccount holding only the
     * id and password; other UserAccount fields keep their constructed defaults, and user_state is
     * not changed. An empty list leads to no batch.
     */
    fun restoreUserInfo(context: Context, backupAccounts: java.util.ArrayList<PurchaseShop.BackupAccount>) {
        val ops = ArrayList<ContentProviderOperation>()
        for (acc in backupAccounts) {
            val v = ContentValues()
            val ua = PurchaseShop.UserAccount()
            ua.user_id = acc.user_id
            ua.user_pwd = acc.user_pwd
            v.put("paldae_user_info", GsonUtil.toJson2(ua))
            ops.add(
                ContentProviderOperation.newUpdate(DatabaseContract.PaldaeShopTable.contentUri)
                    .withSelection("paldae_shop_id=?", arrayOf<String?>(acc.shop_id))
                    .withValues(v)
                    .build()
            )
        }
        applyOperations(context, ops)
    }

    /**
     * A single update covers every row that is logged in (user_state 0) and enabled. It nulls
     * user_info and sets user_state to 1. Those rows then drop out of getShopsWithFilter,
     * getShopIds and getBackupAccounts, and move to key 1 in getShopsGrouped.
     */
    fun clearUserInfo(context: Context) {
        val ops = ArrayList<ContentProviderOperation>()
        val v = ContentValues()
        v.putNull("paldae_user_info")
        v.put("paldae_user_state", 1)
        ops.add(
            ContentProviderOperation.newUpdate(DatabaseContract.PaldaeShopTable.contentUri)
                .withSelection("paldae_user_state = 0 AND paldae_shop_enable = '1' ", null)
                .withValues(v)
                .build()
        )
        applyOperations(context, ops)
    }

    /**
     * Stamps the current epoch milliseconds on every row with user_state 0, enabled or not. It
     * runs as a direct update, not a batch; getShopsGrouped sorts by this column, newest first.
     */
    fun updateConnectedTime(context: Context) {
        val v = ContentValues()
        v.put("paldae_shop_connected_time", System.currentTimeMillis())
        context.contentResolver.update(
            DatabaseContract.PaldaeShopTable.contentUri, v, "paldae_user_state=?",
            arrayOf("0")
        )
    }

    /**
     * Takes the user_state-0 shops from getAllShops and decrypts each password with decryptDes. It
     * re-encrypts with encryptAes, then queues a full update with user info but without connect
     * state. A shop whose decrypt or encrypt throws is skipped and keeps its stored value while
     * the others still migrate. When user_info is null, null is passed to decryptDes and the
     * assignment is skipped.
     */
    fun migratePasswords(context: Context) {
        val shops = getAllShops(context)
        if (shops.isEmpty()) return
        val ops = ArrayList<ContentProviderOperation>()
        shops.forEach {
            try {
                val plain = CryptoUtil.decryptDes(it.user_info?.user_pwd)
                it.user_info?.user_pwd = CryptoUtil.encryptAes(plain)
                buildFullUpdateOp(ops, it, true, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (ops.size > 0) applyOperations(context, ops)
    }

    /**
     * A null where clause deletes every row in the table.
     */
    fun deleteAll(context: Context) {
        context.contentResolver.delete(DatabaseContract.PaldaeShopTable.contentUri, null, null)
    }

    /**
     * Deletes every row whose id differs from all given ids. ["A","B"] builds "paldae_shop_id!=?
     * AND paldae_shop_id!=?" with args A and B. An empty list returns before deleting, so this
     * method cannot empty the table by itself. Null ids are sent as the text "null".
     */
    fun deleteShopsExcept(context: Context, shopIds: java.util.ArrayList<String?>) {
        if (shopIds.isEmpty()) return
        var where = ""
        for (id in shopIds) {
            where += if (TextUtils.isEmpty(where)) {
                "paldae_shop_id!=?"
            } else {
                " AND paldae_shop_id!=?"
            }
        }
        context.contentResolver.delete(
            DatabaseContract.PaldaeShopTable.contentUri, where,
            shopIds.map { it.toString() }.toTypedArray()
        )
    }

    // ── Query central ─────────────────────────────────────────────────────────

    fun queryShops(
        context: Context,
        filterUserState: Boolean,
        filterEnabled: Boolean,
        filterPurchaseType: Boolean,
        idsFilter: java.util.ArrayList<String?>?
    ): java.util.ArrayList<PurchaseShop> {
        // The three optional filters are joined with AND, and an optional OR group of ids is added
        // after them. filterUserState with ids [A,B] gives "paldae_user_state=0 AND
        // (paldae_shop_id=? OR paldae_shop_id=?)" with args A and B. Rows come back in _id order.
        val shopList = java.util.ArrayList<PurchaseShop>()
        val idsArgs = java.util.ArrayList<String>()
        var sb = ""
        if (filterUserState) sb += "paldae_user_state=0"
        if (filterEnabled) {
            sb += if (!TextUtils.isEmpty(sb)) " AND " else ""
            sb += "paldae_shop_enable='1'"
        }
        if (filterPurchaseType) {
            sb += if (TextUtils.isEmpty(sb)) "" else " AND "
            // The service type is compared with the literal "P", the same type that
            // getShopsGrouped leaves out.
            sb += "paldae_shop_service_type=\"P\""
        }
        if (idsFilter != null && idsFilter.size > 0) {
            sb += " AND ("
            var idsClause = ""
            for (id in idsFilter) {
                idsClause += if (TextUtils.isEmpty(idsClause)) "" else " OR "
                idsClause += "paldae_shop_id=?"
                idsArgs.add(id.toString())
            }
            sb += idsClause
            sb += ")"
        }
        val c = context.contentResolver.query(
            DatabaseContract.PaldaeShopTable.contentUri, null, sb,
            if (idsArgs.isEmpty()) null else idsArgs.toTypedArray(), "_id"
        )!!
        // Each row is copied into a new PurchaseShop. Boolean fields are true only when the stored
        // integer is exactly 1, and user_info is parsed from its JSON column with
        // GsonUtil.fromJson.
        while (c.moveToNext()) {
            val shop = PurchaseShop()
            shop.shop_id = c.getString(c.getColumnIndex("paldae_shop_id"))
            shop.shop_enable = 1 == c.getInt(c.getColumnIndex("paldae_shop_enable"))
            shop.shop_name = c.getString(c.getColumnIndex("paldae_shop_name"))
            shop.shop_logo_url_on = c.getString(c.getColumnIndex("paldae_shop_image_on"))
            shop.shop_logo_url_off = c.getString(c.getColumnIndex("paldae_shop_image_off"))
            shop.shop_find_id_url = c.getString(c.getColumnIndex("paldae_shop_find_id_url"))
            shop.shop_find_pwd_url = c.getString(c.getColumnIndex("paldae_shop_find_pwd_url"))
            shop.shop_join_url = c.getString(c.getColumnIndex("paldae_shop_join_url"))
            shop.shop_auto_login = 1 == c.getInt(c.getColumnIndex("paldae_shop_auto_login"))
            shop.shop_disable_msg = c.getString(c.getColumnIndex("paldae_shop_disable_msg"))
            shop.user_info = GsonUtil.fromJson(
                c.getString(c.getColumnIndex("paldae_user_info")),
                PurchaseShop.UserAccount::class.java
            )
            shop.user_state = c.getInt(c.getColumnIndex("paldae_user_state"))
            shop.shop_connect_state = c.getInt(c.getColumnIndex("paldae_shop_connect_state"))
            shop.shop_connect_str = c.getString(c.getColumnIndex("paldae_shop_connect_str"))
            shop.error_is_sent = 1 == c.getInt(c.getColumnIndex("paldae_shop_error_is_sent"))
            shop.delivery_url = c.getString(c.getColumnIndex("paldae_shop_delivery_url"))
            shop.shop_service_type = c.getString(c.getColumnIndex("paldae_shop_service_type"))
            shop.enable_msg = c.getString(c.getColumnIndex("paldae_shop_enable_msg"))
            shop.sort = c.getInt(c.getColumnIndex("paldae_shop_sort"))
            shop.conneted_time = c.getLong(c.getColumnIndex("paldae_shop_connected_time"))
            shop.redirect_after_login_yn = c.getString(c.getColumnIndex("paldae_shop_redirect_after_login_yn"))
            shopList.add(shop)
        }
        c.close()
        return shopList
    }

    // ── Query principal (delega para getShopsWithFilter) ───────────────────────

    fun getAllShops(context: Context): java.util.ArrayList<PurchaseShop> {
        // Despite the name, only rows with user_state 0 are returned, through getShopsWithFilter
        // with no id list and no enable filter.
        return getShopsWithFilter(context, null, false)
    }

    fun getShopIds(context: Context, activeOnly: Boolean): java.util.ArrayList<String> {
        val ids = java.util.ArrayList<String>()
        // Returns only the ids of logged-in rows, in _id order; activeOnly also requires enable
        // '1'.
        val where = if (activeOnly) "paldae_user_state=0 AND paldae_shop_enable='1'" else "paldae_user_state=0"
        val c = context.contentResolver.query(
            DatabaseContract.PaldaeShopTable.contentUri, null, where, null, "_id"
        )!!
        while (c.moveToNext()) {
            ids.add(c.getString(c.getColumnIndex("paldae_shop_id")))
        }
        c.close()
        return ids
    }

    fun getActiveShopByChildSid(context: Context, childSid: String): PurchaseShop? {
        // Requires user_state 0 and enable 1 on the resolved row and returns null when nothing
        // matches.
        return queryShopBySid(context, childSid, true, true)
    }

    fun getBackupAccounts(context: Context): java.util.ArrayList<PurchaseShop.BackupAccount> {
        val list = java.util.ArrayList<PurchaseShop.BackupAccount>()
        // Only logged-in, enabled rows are read, so rows cleared by clearUserInfo, whose user_info
        // is null, are excluded by the state filter.
        val c = context.contentResolver.query(
            DatabaseContract.PaldaeShopTable.contentUri, null,
            "paldae_user_state=0 AND paldae_shop_enable='1'", null, "_id"
        )!!
        while (c.moveToNext()) {
            val acc = PurchaseShop.BackupAccount()
            acc.shop_id = c.getString(c.getColumnIndex("paldae_shop_id"))
            // If GsonUtil.fromJson gives null for a row, this non-null cast throws and the whole
            // call fails instead of skipping that row.
            val user = GsonUtil.fromJson(
                c.getString(c.getColumnIndex("paldae_user_info")),
                PurchaseShop.UserAccount::class.java
            ) as PurchaseShop.UserAccount
            acc.user_id = user.user_id
            acc.user_pwd = user.user_pwd
            acc.conneted_time = c.getLong(c.getColumnIndex("paldae_shop_connected_time"))
            list.add(acc)
        }
        c.close()
        return list
    }

    /**
     * Always returns an object. With no matching row or a null cursor the PurchaseShop keeps its
     * constructed defaults, so callers must check its fields rather than test for null. Only the
     * first matching row is read.
     */
    fun getShopById(context: Context, shopId: String): PurchaseShop {
        val shop = PurchaseShop()
        val c = context.contentResolver.query(
            DatabaseContract.PaldaeShopTable.contentUri, null,
            "paldae_shop_id=?",
            arrayOf<String?>(shopId), null
        )
        if (c != null) {
            if (c.moveToFirst()) {
                shop.shop_id = c.getString(c.getColumnIndex("paldae_shop_id"))
                shop.shop_enable = 1 == c.getInt(c.getColumnIndex("paldae_shop_enable"))
                shop.shop_name = c.getString(c.getColumnIndex("paldae_shop_name"))
                shop.shop_logo_url_on = c.getString(c.getColumnIndex("paldae_shop_image_on"))
                shop.shop_logo_url_off = c.getString(c.getColumnIndex("paldae_shop_image_off"))
                shop.shop_find_id_url = c.getString(c.getColumnIndex("paldae_shop_find_id_url"))
                shop.shop_find_pwd_url = c.getString(c.getColumnIndex("paldae_shop_find_pwd_url"))
                shop.shop_join_url = c.getString(c.getColumnIndex("paldae_shop_join_url"))
                shop.shop_auto_login = 1 == c.getInt(c.getColumnIndex("paldae_shop_auto_login"))
                shop.shop_disable_msg = c.getString(c.getColumnIndex("paldae_shop_disable_msg"))
                shop.user_info = GsonUtil.fromJson(
                    c.getString(c.getColumnIndex("paldae_user_info")),
                    PurchaseShop.UserAccount::class.java
                )
                shop.user_state = c.getInt(c.getColumnIndex("paldae_user_state"))
                shop.shop_connect_state = c.getInt(c.getColumnIndex("paldae_shop_connect_state"))
                shop.shop_connect_str = c.getString(c.getColumnIndex("paldae_shop_connect_str"))
                shop.error_is_sent = 1 == c.getInt(c.getColumnIndex("paldae_shop_error_is_sent"))
                shop.delivery_url = c.getString(c.getColumnIndex("paldae_shop_delivery_url"))
                shop.shop_service_type = c.getString(c.getColumnIndex("paldae_shop_service_type"))
                shop.enable_msg = c.getString(c.getColumnIndex("paldae_shop_enable_msg"))
                shop.sort = c.getInt(c.getColumnIndex("paldae_shop_sort"))
                shop.conneted_time = c.getLong(c.getColumnIndex("paldae_shop_connected_time"))
                shop.redirect_after_login_yn = c.getString(c.getColumnIndex("paldae_shop_redirect_after_login_yn"))
            }
            c.close()
        }
        return shop
    }

    // ── Domínio específico ────────────────────────────────────────────────────────────────

    fun getPurchaseServiceShops(context: Context): java.util.ArrayList<PurchaseShop> {
        // Returns every row of service type "P" regardless of user state or enable flag, in _id
        // order.
        return queryShops(context, false, false, true, null)
    }

    fun getShopByChildSidAny(context: Context, childSid: String): PurchaseShop? {
        // Same group lookup as getActiveShopByChildSid, but with no user-state or enable
        // condition.
        return queryShopBySid(context, childSid, false, false)
    }

    fun queryShopBySid(
        context: Context,
        childSid: String,
        userStateZero: Boolean,
        enabledOne: Boolean
    ): PurchaseShop? {
        // The child sid is first mapped to a group sid; when getGroupSid gives null the child sid
        // is used itself. If "C7" maps to "G1", the query matches G1 and the returned shop_id is
        // G1.
        val groupSid = AutoLoginShopDatabaseHelper.getGroupSid(context, childSid)
        val effectiveSid = groupSid ?: childSid
        var sb = "paldae_shop_id=?"
        if (userStateZero) sb += " AND paldae_user_state=0"
        if (enabledOne) sb += " AND paldae_shop_enable=1"
        val c = context.contentResolver.query(
            DatabaseContract.PaldaeShopTable.contentUri, null, sb, arrayOf(effectiveSid), null
        )!!
        val shop = PurchaseShop()
        // Only login and connection columns are filled here; URLs, images, sort, service type and
        // connected time stay at the PurchaseShop defaults. No row means the cursor is closed and
        // null is returned.
        if (c.moveToFirst()) {
            shop.shop_id = c.getString(c.getColumnIndex("paldae_shop_id"))
            shop.shop_enable = 1 == c.getInt(c.getColumnIndex("paldae_shop_enable"))
            shop.shop_name = c.getString(c.getColumnIndex("paldae_shop_name"))
            shop.shop_auto_login = 1 == c.getInt(c.getColumnIndex("paldae_shop_auto_login"))
            shop.user_info = GsonUtil.fromJson(
                c.getString(c.getColumnIndex("paldae_user_info")),
                PurchaseShop.UserAccount::class.java
            )
            shop.user_state = c.getInt(c.getColumnIndex("paldae_user_state"))
            shop.shop_connect_state = c.getInt(c.getColumnIndex("paldae_shop_connect_state"))
            shop.shop_connect_str = c.getString(c.getColumnIndex("paldae_shop_connect_str"))
            shop.error_is_sent = 1 == c.getInt(c.getColumnIndex("paldae_shop_error_is_sent"))
            shop.redirect_after_login_yn = c.getString(c.getColumnIndex("paldae_shop_redirect_after_login_yn"))
        } else {
            c.close()
            return null
        }
        c.close()
        return shop
    }

    // Índice 0: lojas com user_state 0; índice 1: as demais. Lojas do tipo "P" ficam de fora.
    fun getShopsGrouped(context: Context): SparseArray<java.util.ArrayList<PurchaseShop>> {
        // A key is only put when its list is non-empty, so get(0) or get(1) may return null. Rows
        // are read enabled first, then most recently connected, then by sort ascending, and each
        // list keeps that order.
        val map = SparseArray<java.util.ArrayList<PurchaseShop>>()
        val activeShops = java.util.ArrayList<PurchaseShop>()
        val pendingShops = java.util.ArrayList<PurchaseShop>()

        // No where clause, so disabled rows and every user state are read before the split.
        val c = context.contentResolver.query(
            DatabaseContract.PaldaeShopTable.contentUri, null, null, null,
            "paldae_shop_enable DESC,paldae_shop_connected_time DESC,paldae_shop_sort"
        )!!
        while (c.moveToNext()) {
            val shop = PurchaseShop()
            shop.shop_id = c.getString(c.getColumnIndex("paldae_shop_id"))
            shop.shop_enable = 1 == c.getInt(c.getColumnIndex("paldae_shop_enable"))
            shop.shop_name = c.getString(c.getColumnIndex("paldae_shop_name"))
            shop.shop_logo_url_on = c.getString(c.getColumnIndex("paldae_shop_image_on"))
            shop.shop_logo_url_off = c.getString(c.getColumnIndex("paldae_shop_image_off"))
            shop.shop_find_id_url = c.getString(c.getColumnIndex("paldae_shop_find_id_url"))
            shop.shop_find_pwd_url = c.getString(c.getColumnIndex("paldae_shop_find_pwd_url"))
            shop.shop_join_url = c.getString(c.getColumnIndex("paldae_shop_join_url"))
            shop.shop_auto_login = 1 == c.getInt(c.getColumnIndex("paldae_shop_auto_login"))
            shop.shop_disable_msg = c.getString(c.getColumnIndex("paldae_shop_disable_msg"))
            shop.user_info = GsonUtil.fromJson(
                c.getString(c.getColumnIndex("paldae_user_info")),
                PurchaseShop.UserAccount::class.java
            )
            shop.user_state = c.getInt(c.getColumnIndex("paldae_user_state"))
            shop.shop_connect_state = c.getInt(c.getColumnIndex("paldae_shop_connect_state"))
            shop.shop_connect_str = c.getString(c.getColumnIndex("paldae_shop_connect_str"))
            shop.error_is_sent = 1 == c.getInt(c.getColumnIndex("paldae_shop_error_is_sent"))
            shop.delivery_url = c.getString(c.getColumnIndex("paldae_shop_delivery_url"))
            shop.shop_service_type = c.getString(c.getColumnIndex("paldae_shop_service_type"))
            shop.enable_msg = c.getString(c.getColumnIndex("paldae_shop_enable_msg"))
            shop.sort = c.getInt(c.getColumnIndex("paldae_shop_sort"))
            shop.conneted_time = c.getLong(c.getColumnIndex("paldae_shop_connected_time"))
            shop.redirect_after_login_yn = c.getString(c.getColumnIndex("paldae_shop_redirect_after_login_yn"))
            // The type check runs after the full mapping and ignores case, so both "P" and "p" are
            // skipped while a null type is kept.
            if ("P".equals(shop.shop_service_type, ignoreCase = true)) continue
            if (shop.user_state == 0) {
                activeShops.add(shop)
            } else {
                pendingShops.add(shop)
            }
        }
        if (!activeShops.isEmpty()) map.put(0, activeShops)
        if (!pendingShops.isEmpty()) map.put(1, pendingShops)
        c.close()
        return map
    }

    /**
     * Always restricted to user_state 0, with an optional enable filter and an optional OR group
     * of ids. Ids [A] with activeOnly give "paldae_user_state=0 AND paldae_shop_enable='1' AND
     * (paldae_shop_id=?)". A null or empty id list means no id restriction rather than no rows.
     */
    fun getShopsWithFilter(context: Context, shopIds: List<String?>?, activeOnly: Boolean): java.util.ArrayList<PurchaseShop> {
        val shopList = java.util.ArrayList<PurchaseShop>()
        val idsArgs = java.util.ArrayList<String>()
        var where = "paldae_user_state=0"
        if (activeOnly) where += " AND paldae_shop_enable='1'"
        if (shopIds != null && shopIds.size > 0) {
            where += " AND ("
            var idsClause = ""
            for (sid in shopIds) {
                idsClause += if (TextUtils.isEmpty(idsClause)) "" else " OR "
                idsClause += "paldae_shop_id=?"
                // Null entries are sent as the text "null" and so match no real id.
                idsArgs.add(sid.toString())
            }
            where += idsClause
            where += ")"
        }
        val c = context.contentResolver.query(
            DatabaseContract.PaldaeShopTable.contentUri, null, where,
            if (idsArgs.isEmpty()) null else idsArgs.toTypedArray(), "_id"
        )!!
        // Same column mapping as queryShops; results come back in _id order.
        while (c.moveToNext()) {
            val shop = PurchaseShop()
            shop.shop_id = c.getString(c.getColumnIndex("paldae_shop_id"))
            shop.shop_enable = 1 == c.getInt(c.getColumnIndex("paldae_shop_enable"))
            shop.shop_name = c.getString(c.getColumnIndex("paldae_shop_name"))
            shop.shop_logo_url_on = c.getString(c.getColumnIndex("paldae_shop_image_on"))
            shop.shop_logo_url_off = c.getString(c.getColumnIndex("paldae_shop_image_off"))
            shop.shop_find_id_url = c.getString(c.getColumnIndex("paldae_shop_find_id_url"))
            shop.shop_find_pwd_url = c.getString(c.getColumnIndex("paldae_shop_find_pwd_url"))
            shop.shop_join_url = c.getString(c.getColumnIndex("paldae_shop_join_url"))
            shop.shop_auto_login = 1 == c.getInt(c.getColumnIndex("paldae_shop_auto_login"))
            shop.shop_disable_msg = c.getString(c.getColumnIndex("paldae_shop_disable_msg"))
            shop.user_info = GsonUtil.fromJson(
                c.getString(c.getColumnIndex("paldae_user_info")),
                PurchaseShop.UserAccount::class.java
            )
            shop.user_state = c.getInt(c.getColumnIndex("paldae_user_state"))
            shop.shop_connect_state = c.getInt(c.getColumnIndex("paldae_shop_connect_state"))
            shop.shop_connect_str = c.getString(c.getColumnIndex("paldae_shop_connect_str"))
            shop.error_is_sent = 1 == c.getInt(c.getColumnIndex("paldae_shop_error_is_sent"))
            shop.delivery_url = c.getString(c.getColumnIndex("paldae_shop_delivery_url"))
            shop.shop_service_type = c.getString(c.getColumnIndex("paldae_shop_service_type"))
            shop.enable_msg = c.getString(c.getColumnIndex("paldae_shop_enable_msg"))
            shop.sort = c.getInt(c.getColumnIndex("paldae_shop_sort"))
            shop.conneted_time = c.getLong(c.getColumnIndex("paldae_shop_connected_time"))
            shop.redirect_after_login_yn = c.getString(c.getColumnIndex("paldae_shop_redirect_after_login_yn"))
            shopList.add(shop)
        }
        c.close()
        return shopList
    }
}
