/*
 * Keeps the user's list of did ids in two places: a JSON string stored through GlobalSettings and
 * a parsed cache in CommonDataManager.shopCateList. Each request method sends one server call
 * through RequestManager2 with an inner listener. On code "200", that listener changes the local
 * list and sends the ACTION_JJIM_DATA_SET_CHANGED broadcast. On "310" it shows a login toast. It
 * forwards every parsed response to the caller's callback only after this local handling, so the
 * caller sees the list as already updated. requestDidList replaces the local list with the
 * server's list.
 */
package com.calsaren.util

import com.calsaren.activity.NewStyleShopDetailActivity
import com.calsaren.activity.ProductFragmentActivity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.bean.JjimDidListVo
import com.calsaren.bean.ReturnMessage
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JjimManager {

    /**
     * True only when a user is logged in and the given id is non-empty; the id is not checked in
     * any other way.
     */
    fun isAvailable(s_mid: String?): Boolean =
            GlobalSettings.isLoggedIn() && !TextUtils.isEmpty(s_mid)

    /**
     * False whenever getDidList returns null, which happens when there is no usable mid or no
     * parsable saved list.
     */
    fun isContainsDid(s_did: String?): Boolean =
        getDidList()?.contains(s_did) ?: false

    /**
     * Returns the cache from CommonDataManager, filling it on first use from the JSON saved in
     * GlobalSettings. Returns null when mid is null or blank, or when the saved JSON is missing,
     * blank or malformed.
     */
    fun getDidList(): ArrayList<String>? {
        val mid = GlobalSettings.getMid() ?: return null
        // The trim drops spaces and control characters, so a mid of only spaces counts as missing.
        if (mid.trim { it <= ' ' }.isEmpty()) return null

        CommonDataManager.getInstance().shopCateList?.let { return it }

        // Nothing cached yet: restore from the saved list
        saveDidList(GlobalSettings.getSavedDidList())
        // saveDidList also writes the same string back to GlobalSettings. If the string parses to
        // null, the cache stays null and every later call repeats this restore.
        return CommonDataManager.getInstance().shopCateList

    }

    fun requestAddDid(context: Context, s_did: String, callback: ApiResponse?) {
        requestAddDids(context, arrayListOf(s_did), callback)
    }

    /**
     * The local list changes only after the server answers "200" in AddDidsListener; nothing is
     * added before that. The ids travel in one comma-joined did parameter, so ["a","b"] is sent as
     * "a,b".
     */
    fun requestAddDids(context: Context, s_dids: ArrayList<String>, callback: ApiResponse?) {
        val callbackInner = AddDidsListener(s_dids, context, callback)
        callbackInner.setShowProgress(false)
        callback?.setShowProgress(false)

        val param = HashMap<String, String?>()
        param["encoded_mid"] = GlobalSettings.getEncodedMid()
        param["token_authkey"] = GlobalSettings.getTokenAuthKey()
        param["mid"] = GlobalSettings.getMid()
        param["did"] = TextUtils.join(",", s_dids)

        RequestManager2.request(ApiUrls.jjimAdd(), param, callbackInner, context)
    }

    /**
     * Wraps the caller's callback: it updates local state and broadcasts first, then forwards the
     * same response.
     */
    private class AddDidsListener(val s_dids: ArrayList<String>,
                                  val context: Context,
                                  val callback: ApiResponse?) : ApiResponse() {
        override fun onResponse(response: Any?) {
            // The cast throws ClassCastException if anything other than a JSONObject arrives.
            handleAddResponse(response as JSONObject)
        }

        override fun onError(error: VolleyError) {
            ToastUtil.showGlobalResMessage(R.string.no_network_connection_jjim_add)
            // A network error leaves the local list untouched.
            callback?.notifyError(error)
        }

        fun handleAddResponse(response: JSONObject) {
            // If GsonUtil.fromJson returns null, the !! throws NullPointerException and the
            // caller's callback is never called.
            val res = GsonUtil.fromJson(response.toString(), ReturnMessage::class.java)!!
            if("200" == res.code) {
                GlobalSettings.setJjimModified(true)
                // addDids does not check for duplicates, so an id that is already stored ends up
                // in the list twice.
                addDids(s_dids)

                val intent = Intent("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED")
                // The extra is 100 when the context is a ProductFragmentActivity and 101 when it
                // is a NewStyleShopDetailActivity. For any other context the extra is absent.
                if (context is ProductFragmentActivity) {
                    intent.putExtra("key_is_all_modify", 100)

                } else if (context is NewStyleShopDetailActivity) {
                    intent.putExtra("key_is_all_modify", 101)
                }
                intent.putExtra("key_is_like_add", true)
                intent.putExtra("key_like_dids", s_dids)
                context.sendBroadcast(intent)

            } else if("310" == res.code) {
                ToastUtil.showGlobalResMessage(R.string.jjim_login_error_msg)
            }
            // Forwarded for every parsed response, success or not, so callers must check the code
            // themselves.
            callback?.onResponse(response as Any)
        }
    }

    /**
     * Appends every id, even one already present, then persists the whole list as JSON.
     */
    fun addDids(s_dids: ArrayList<String>?) {
        // With no usable mid or saved list, starts from an empty list, so the stored list ends up
        // holding only the new ids.
        val didList = getDidList() ?: ArrayList()
        s_dids?.let {
            if(it.size > 0) {
                for(did in it) {
                    didList.add(did)
                }
            }
        }
        saveDidList(GsonUtil.toJson2(didList))
        // saveDidList has just cached a freshly parsed copy; this line replaces that copy with
        // didList itself.
        CommonDataManager.getInstance().shopCateList = didList
    }

    fun requestDeleteDid(context: Context, s_did: String, callback: ApiResponse?) {
        requestDeleteDids(context, arrayListOf(s_did), callback)
    }

    /**
     * Same flow as requestAddDids, except that DeleteDidListener removes the ids on success and
     * broadcasts key_is_like_add as false.
     */
    fun requestDeleteDids(context: Context, s_dids: ArrayList<String>, callback: ApiResponse?) {
        val callbackInner = DeleteDidListener(s_dids, context, callback)
        callbackInner.setShowProgress(false)
        callback?.setShowProgress(false)

        val param = HashMap<String, String?>()
        param["encoded_mid"] = GlobalSettings.getEncodedMid()
        param["token_authkey"] = GlobalSettings.getTokenAuthKey()
        param["mid"] = GlobalSettings.getMid()
        param["did"] = TextUtils.join(",", s_dids)

        RequestManager2.request(ApiUrls.jjimDelete(), param, callbackInner, context)
    }

    private class DeleteDidListener(val s_dids: ArrayList<String>,
                                  val context: Context,
                                  val callback: ApiResponse?) : ApiResponse() {
        override fun onResponse(response: Any?) {
            handleDeleteDidResponse(response as JSONObject)
        }

        override fun onError(error: VolleyError) {
            ToastUtil.showGlobalResMessage(R.string.no_network_connection_jjim_delete)
            callback?.notifyError(error)
        }

        fun handleDeleteDidResponse(response: JSONObject) {
            val res = GsonUtil.fromJson(response.toString(), ReturnMessage::class.java)!!
            if("200" == res.code) {
                GlobalSettings.setJjimModified(true)
                removeDids(s_dids)

                val intent = Intent("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED")
                if (context is ProductFragmentActivity) {
                    intent.putExtra("key_is_all_modify", 100)

                } else if (context is NewStyleShopDetailActivity) {
                    intent.putExtra("key_is_all_modify", 101)
                }
                intent.putExtra("key_is_like_add", false)
                intent.putExtra("key_like_dids", s_dids)
                context.sendBroadcast(intent)


            } else if("310" == res.code) {
                ToastUtil.showGlobalResMessage(R.string.jjim_login_error_msg)
            }
            callback?.onResponse(response as Any)
        }
    }

    private fun removeDids(s_dids: ArrayList<String>?) {
        // removeAll drops every copy of each given id, including duplicates left by addDids. Ids
        // that are not in the list are ignored.
        val didList = getDidList() ?: ArrayList()
        s_dids?.let {
            if(it.size > 0) {
                didList.removeAll(it)
            }
        }
        saveDidList(GsonUtil.toJson2(didList))
        CommonDataManager.getInstance().shopCateList = didList
    }

    /**
     * Stores the raw string first, then caches its parse. Null or malformed JSON is stored as
     * given and leaves the cache null.
     */
    fun saveDidList(s_did_list: String?) {
        GlobalSettings.setSavedDidList(s_did_list)
        CommonDataManager.getInstance().shopCateList = parseDidList(s_did_list)
    }

    /**
     * Reads a JSON array into a list: "[\"a\",\"b\"]" gives [a, b]. Null, blank or malformed input
     * gives null, and a JSONException is printed before returning.
     */
    private fun parseDidList(s_did_list: String?): ArrayList<String>? {
        s_did_list?.let {
            if (it.trim { c -> c <= ' ' }.isNotEmpty()) {
                try {
                    return JSONArray(it).run {
                            val result = ArrayList<String>()
                            for (i in 0 until length()) {
                                result.add(getString(i))
                            }
                            result
                        }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Differs from requestDeleteDids in its endpoint, jjimRemove, and its parameter name, s_dids.
     */
    fun requestRemoveDids(context: Context, s_dids: ArrayList<String>, callback: ApiResponse?) {
        val callbackInner = DeleteDidsListener(s_dids, context, callback)
        callbackInner.setShowProgress(false)
        callback?.setShowProgress(false)

        val param = HashMap<String, String?>()
        param["encoded_mid"] = GlobalSettings.getEncodedMid()
        param["token_authkey"] = GlobalSettings.getTokenAuthKey()
        param["mid"] = GlobalSettings.getMid()
        param["s_dids"] = TextUtils.join(",", s_dids)

        RequestManager2.request(ApiUrls.jjimRemove(), param, callbackInner, context)
    }

    /**
     * Unlike DeleteDidListener, this listener does not call GlobalSettings.setJjimModified on
     * success.
     */
    private class DeleteDidsListener(val s_dids: ArrayList<String>,
                                    val context: Context,
                                    val callback: ApiResponse?) : ApiResponse() {
        override fun onResponse(response: Any?) {
            handleDeleteDidsResponse(response as JSONObject)
        }

        override fun onError(error: VolleyError) {
            ToastUtil.showGlobalResMessage(R.string.no_network_connection_jjim_delete)
            callback?.notifyError(error)
        }

        fun handleDeleteDidsResponse(response: JSONObject) {
            val res = GsonUtil.fromJson(response.toString(), ReturnMessage::class.java)!!
            if("200" == res.code) {
                removeDids(s_dids)

                val intent = Intent("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED")
                if (context is ProductFragmentActivity) {
                    intent.putExtra("key_is_all_modify", 100)

                } else if (context is NewStyleShopDetailActivity) {
                    intent.putExtra("key_is_all_modify", 101)
                }
                intent.putExtra("key_is_like_add", false)
                intent.putExtra("key_like_dids", s_dids)
                context.sendBroadcast(intent)


            } else if("310" == res.code) {
                ToastUtil.showGlobalResMessage(R.string.jjim_login_error_msg)
            }
            callback?.onResponse(response as Any)
        }
    }

    /**
     * Asks for the full list with s_state "ALL". The mid goes under s_mid here, not mid, and the
     * caller's callback keeps its own progress setting.
     */
    fun requestDidList(context: Context?, callback: ApiResponse?) {
        val callbackInner = DidListListener(callback)
        callbackInner.setShowProgress(false)

        val param = HashMap<String, String?>()
        param["s_mid"] = GlobalSettings.getMid()
        param["encoded_mid"] = GlobalSettings.getEncodedMid()
        param["token_authkey"] = GlobalSettings.getTokenAuthKey()
        param["s_state"] = "ALL"

        RequestManager2.request(ApiUrls.jjimList(), param, callbackInner, context)
    }

    private class DidListListener(val callback: ApiResponse?) : ApiResponse() {
        override fun onResponse(response: Any?) {
            handleDidListResponse(response as JSONObject)
        }

        override fun onError(error: VolleyError) {
            // A network error keeps the current local list and shows no toast.
            callback?.notifyError(error)
        }

        fun handleDidListResponse(response: JSONObject) {
            val res = GsonUtil.fromJson(response.toString(), JjimDidListVo::class.java)!!
            if("200" == res.code) {
                // If a "200" response lacks did_list, getJSONArray throws JSONException out of
                // onResponse, so nothing is saved and the callback is skipped.
                saveDidList(response.getJSONArray("did_list").toString())
            } else {
                // Any non-200 code clears both the stored string and the cache, so getDidList
                // returns null until the next successful fetch.
                saveDidList(null)
            }

            // Handed on in the callback interface's form, so a listener that overrides onResponse(Object) gets it too.
            callback?.onResponse(response as Any)
        }
    }

}

/** The likes requests under the name the in-app browser uses. */
typealias InterestUtil = JjimManager
