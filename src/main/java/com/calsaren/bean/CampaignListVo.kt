/*
 * Models a campaign list response as mutable nullable properties, with nested types for slide
 * images, share info, an update popup, campaign groups, campaigns and event info.
 * SlideCampaignGroup and SlideCampaign extend ViewTypeInfo and implement Parcelable. Each writes
 * its fields to a Parcel in a fixed order in writeToParcel and reads them back in that same order
 * in a secondary constructor. Its CREATOR companion calls that constructor. A group sends its
 * campaigns as one serialized list, while a campaign writes its nested grid_list and text_list
 * with writeList, so parceling a campaign also parcels its nested campaigns. SlideCampaign
 * equality and hashing depend only on campaign_id.
 */
package com.calsaren.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.calsaren.base.ViewTypeInfo
import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory
import java.io.Serializable

/**
 * The top-level response object. Every property starts as null except no_campaign_cache at 0 and
 * sdk_waiting_time at 3000, so callers must null-check the rest before use.
 */
class CampaignListVo {
    var code: String? = null
    var msg: String? = null
    var slide_img_info: ImgInfo? = null
    var ccslide_enable_notice: String? = null
    var member_info: MemberInfo? = null
    var prev_guest_info: MemberInfo? = null
    var api_current_time: String? = null
    var campaign_group_list: ArrayList<SlideCampaignGroup>? = null

    var apptoapp_limit_date: String? = null
    var sns_share_info: SnsShareInfo? = null
    var update_popup_info: UpdatePopupInfo? = null

    /**
     * A non-null Int that stays 0 unless it is assigned.
     */
    var no_campaign_cache: Int = 0
    var reward_delay_millisecond: String? = null
    var fan_show_id_list: ArrayList<String>? = null

    /**
     * A non-null Int whose value stays at the 3000 default unless it is assigned.
     */
    var sdk_waiting_time: Int = 3000
    var campaign_ga_use_yn: String? = null

    class ImgInfo {
        var ccslide_campaign_bg_img: String? = null
        var ccslide_campaign_icon_active_img: String? = null
        var ccslide_campaign_icon_default_img: String? = null
        var ccslide_campaign_img_ver: String? = null
        /**
         * A String-to-String map from androidx.collection. It is null until assigned, like the
         * other image fields.
         */
        var ccslide_campaign_bg_map: ArrayMap<String, String>? = null
    }

    /**
     * Implements Serializable, and every field is a String, so an instance can be written whole
     * with standard Java serialization.
     */
    class SnsShareInfo : Serializable {
        var sid: String? = null
        var did: String? = null
        var camp_id: String? = null
        var text: String? = null
        var link_url: String? = null
    }

    class UpdatePopupInfo {
        var show_yn: String? = null
        var period: String? = null
        var landing_url: String? = null
        var title: String? = null
        var content: String? = null
    }

    /**
     * The empty primary constructor leaves every field null. Only eight fields travel through the
     * parcel, so img_path and new_icon_yn come back null after unparceling.
     */
    class SlideCampaignGroup() : ViewTypeInfo(), Parcelable {
        var campaign_type: String? = null
        var campaign_type_code: String? = null
        var channel_id: String? = null
        var channel_name: String? = null
        var group_indicator_yn: String? = null
        var campaign_list: ArrayList<SlideCampaign>? = null
        var home_yn: String? = null

        var selected_yn: String? = null
        var img_path: String? = null
        var new_icon_yn: String? = null

        /**
         * The first read is group_indicator_yn, not campaign_type, because it mirrors the write
         * order in writeToParcel rather than the declaration order. Any change here must be made
         * there too.
         */
        constructor(dest: Parcel) : this() {
            with(dest) {
                group_indicator_yn = dest.readString()
                campaign_type = dest.readString()
                campaign_type_code = dest.readString()
                channel_id = dest.readString()
                channel_name = dest.readString()
                // A null list written with writeSerializable comes back as null. The unchecked
                // cast fails with ClassCastException only if the stored object is not an
                // ArrayList.
                campaign_list = dest.readSerializable() as ArrayList<SlideCampaign>?
                home_yn = dest.readString()
                selected_yn = dest.readString()
            }
        }

        // Number of campaigns that are not network ads of type "B" or "T"
        val sdkDataExceptCampignCount: Int
            get() {
                // A null list and an empty list both give 0 without entering the loop.
                if (campaign_list == null || campaign_list!!.size == 0) {
                    return 0
                }
                var count = 0
                for (camp in campaign_list!!) {
                    // The comparison is null-safe, so a campaign with a null network_ad_type is
                    // counted. For example, the types ["B", null, "X", "T"] give 2: null and "X"
                    // are counted, and "B" and "T" are skipped.
                    if ("B" != camp.network_ad_type && "T" != camp.network_ad_type) {
                        count++
                    }
                }
                return count
            }

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The flags are ignored. The eight writes must stay in the same order and use the same
         * types as the reads in the Parcel constructor, with campaign_list written as one
         * serialized object between channel_name and home_yn.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(group_indicator_yn)
            dest.writeString(campaign_type)
            dest.writeString(campaign_type_code)
            dest.writeString(channel_id)
            dest.writeString(channel_name)
            dest.writeSerializable(campaign_list)
            dest.writeString(home_yn)
            dest.writeString(selected_yn)
        }

        /**
         * Naming the companion CREATOR lets the platform find it as the class's static CREATOR
         * field when it rebuilds instances from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<SlideCampaignGroup> {
            override fun createFromParcel(parcel: Parcel): SlideCampaignGroup {
                return SlideCampaignGroup(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls, which the platform then
             * fills as it unparcels each element.
             */
            override fun newArray(size: Int): Array<SlideCampaignGroup?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * A single campaign. grid_list and text_list hold more SlideCampaign objects, so the parcel
     * format is recursive, and every nested campaign goes through this class's writeToParcel and
     * constructor.
     */
    class SlideCampaign() : ViewTypeInfo(), Parcelable {

        var campaign_id: String? = null
        var campaign_type: String? = null
        var campaign_name: String? = null
        var img_path: String? = null
        var landing_url: String? = null
        var main_title: String? = null
        var sub_title: String? = null
        var left_point: String? = null
        var right_point: String? = null
        var response_date: String? = null
        var left_point_txt: String? = null
        var right_point_txt: String? = null
        var partner_name: String? = null
        var partner_img_path: String? = null
        var event_info: EventInfo? = null
        var ad_type_code_value: String? = null
        var pakage_name: String? = null
        var link_type_code_value: String? = null
        var left_enc_param: String? = null
        var right_enc_param: String? = null
        var link_emid: String? = null
        var landing_popup_yn: String? = null
        var repeat_limit_yn: String? = null
        var did: String? = null
        var sid: String? = null
        var logo_img_path: String? = null
        var nm_price: String? = null
        var dc_price: String? = null
        var dc_ratio: String? = null
        var dc_view_msg: String? = null
        var lowest_price_yn: String? = null
        var expire_date: String? = null
        var flt_cnd: String? = null
        var channel_id: String? = null
        var channel_name: String? = null
        var nm_dollar: String? = null // 달러
        var reward_after_yn: String? = null
        var webview_search_yn: String? = null
        var webview_search_url: String? = null
        var webview_search_img_path: String? = null
        var tmpl_type: String? = null
        var grid_list: ArrayList<SlideCampaign>? = null
        var text_list: ArrayList<SlideCampaign>? = null
        var log_camp_id: String? = null
        var link_inner_type: String? = null
        var home_yn: String? = null
        var location: String? = null
        /**
         * Defaults to 1. The value 2 makes priceText use nm_dollar for both price arguments, and
         * any other value uses nm_price and dc_price.
         */
        var price_type: Int = 1
        var reward_give_type_yn: String? = null

        var vicon: String? = null
        var sdk_id: String? = null
        var scid: String? = null

        var fan_show_loc_id: String? = null
        var obyo_show_limit_cnt: Int = 0
        var obyo_click_limit_cnt: Int = 0
        var flt_pkg_yn: String? = null
        var flt_pkg: String? = null
        var not_inst_show_limit_cnt: Int = 0
        var pkg_limit_cnt: Int = 0
        var inst_show_limit_cnt: Int = 0
        var inst_show_limit_term: Int = 0
        var show_enddate: String? = null

        // Lazily built price text; price type 2 uses the dollar price for both values
        @Transient private var priceText: CurrencyFormatter? = null
            get() {
                // The formatter is built once and cached, so changing price_type, nm_price,
                // dc_price or nm_dollar later does not rebuild it. Null prices are passed as empty
                // strings. For example, price_type 2 with nm_dollar "5" calls createFromStrings(2,
                // "5", "5").
                if (field == null) {
                    field = if (price_type == 2) {
                        PriceFormatterFactory.createFromStrings(price_type, nm_dollar ?: "", nm_dollar ?: "")
                    } else {
                        PriceFormatterFactory.createFromStrings(price_type, nm_price ?: "", dc_price ?: "")
                    }
                }
                return field
            }

        var bp: String? = null
        var bp_type: String? = null
        var cname: String? = null
        var free_dv: String? = null
        var log_scid: String? = null
        var cashmall_day: String? = null
        var limitday_yn: String? = null

        var member_join_yn: String? = null
        var cash_save_text: String? = null

        var bg_img_type: String? = null
        var bg_type: String? = null

        var network_ad_type: String? = null

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field on one side only shifts every later value into the wrong property.
         * flt_cnd and bg_img_type are not in the parcel, so a copy read back has them null.
         */
        constructor(dest: Parcel) : this() {
            // `this` inside the block is the Parcel, so each readString consumes the next value in
            // the stream.
            with(dest) {
                campaign_id = this.readString()
                campaign_type = this.readString()
                campaign_name = this.readString()
                img_path = this.readString()
                landing_url = this.readString()
                main_title = this.readString()
                sub_title = this.readString()
                left_point = this.readString()
                right_point = this.readString()
                response_date = this.readString()
                left_point_txt = this.readString()
                right_point_txt = this.readString()
                partner_name = this.readString()
                partner_img_path = this.readString()
                // EventInfo is Serializable, so it is read back with readSerializable. A null
                // written there comes back as null.
                event_info = this.readSerializable() as EventInfo?
                ad_type_code_value = this.readString()
                pakage_name = this.readString()
                link_type_code_value = this.readString()
                left_enc_param = this.readString()
                right_enc_param = this.readString()
                link_emid = this.readString()
                landing_popup_yn = this.readString()
                repeat_limit_yn = this.readString()
                did = this.readString()
                sid = this.readString()
                logo_img_path = this.readString()
                nm_price = this.readString()
                dc_price = this.readString()
                dc_ratio = this.readString()
                dc_view_msg = this.readString()
                lowest_price_yn = this.readString()
                expire_date = this.readString()
                channel_id = this.readString()
                channel_name = this.readString()
                reward_after_yn = this.readString()
                webview_search_yn = this.readString()
                webview_search_url = this.readString()
                webview_search_img_path = this.readString()
                tmpl_type = this.readString()
                // readList fills the list it is given, so a fresh ArrayList is created first.
                // After unparceling, both grid_list and text_list are non-null lists.
                grid_list = ArrayList()
                // The SlideCampaign class loader is passed so the nested Parcelable elements can
                // be found and rebuilt through CREATOR.
                this.readList(grid_list as List<*>, SlideCampaign::class.java.classLoader)
                text_list = ArrayList()
                this.readList(text_list as List<*>, SlideCampaign::class.java.classLoader)
                log_camp_id = this.readString()
                link_inner_type = this.readString()
                home_yn = this.readString()
                location = this.readString()
                reward_give_type_yn = this.readString()
                vicon = this.readString()
                sdk_id = this.readString()
                scid = this.readString()
                fan_show_loc_id = this.readString()
                // The Int fields must be read with readInt to match the writeInt calls. Mixing
                // readString and readInt here would misalign every later value.
                obyo_show_limit_cnt = this.readInt()
                obyo_click_limit_cnt = this.readInt()
                flt_pkg_yn = this.readString()
                flt_pkg = this.readString()
                not_inst_show_limit_cnt = this.readInt()
                pkg_limit_cnt = this.readInt()
                inst_show_limit_cnt = this.readInt()
                inst_show_limit_term = this.readInt()
                show_enddate = this.readString()
                bp = this.readString()
                bp_type = this.readString()
                cname = this.readString()
                free_dv = this.readString()
                log_scid = this.readString()
                cashmall_day = this.readString()
                limitday_yn = this.readString()

                member_join_yn = this.readString()
                cash_save_text = this.readString()

                bg_type = this.readString()
                // price_type and nm_dollar are declared early in the class but sit near the end of
                // the stream, after bg_type. Their place here must match writeToParcel, not the
                // declaration order.
                price_type = this.readInt()
                nm_dollar = this.readString()

                // Kept as the last value so sdkDataExceptCampignCount still sees the ad type on a
                // copy rebuilt from a parcel.
                network_ad_type = this.readString()
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Both nested with blocks bind the same Parcel. The write sequence mirrors the Parcel
         * constructor one for one, including which fields use writeInt, writeList or
         * writeSerializable.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                with(this) {
                    this.writeString(campaign_id)
                    this.writeString(campaign_type)
                    this.writeString(campaign_name)
                    this.writeString(img_path)
                    this.writeString(landing_url)
                    this.writeString(main_title)
                    this.writeString(sub_title)
                    this.writeString(left_point)
                    this.writeString(right_point)
                    this.writeString(response_date)
                    this.writeString(left_point_txt)
                    this.writeString(right_point_txt)
                    this.writeString(partner_name)
                    this.writeString(partner_img_path)
                    this.writeSerializable(event_info)
                    this.writeString(ad_type_code_value)
                    this.writeString(pakage_name)
                    this.writeString(link_type_code_value)
                    this.writeString(left_enc_param)
                    this.writeString(right_enc_param)
                    this.writeString(link_emid)
                    this.writeString(landing_popup_yn)
                    this.writeString(repeat_limit_yn)
                    this.writeString(did)
                    this.writeString(sid)
                    this.writeString(logo_img_path)
                    this.writeString(nm_price)
                    this.writeString(dc_price)
                    this.writeString(dc_ratio)
                    this.writeString(dc_view_msg)
                    this.writeString(lowest_price_yn)
                    this.writeString(expire_date)
                    this.writeString(channel_id)
                    this.writeString(channel_name)
                    this.writeString(reward_after_yn)
                    this.writeString(webview_search_yn)
                    this.writeString(webview_search_url)
                    this.writeString(webview_search_img_path)
                    this.writeString(tmpl_type)
                    // writeList writes the element count and then each element. For SlideCampaign
                    // elements this recurses into writeToParcel, so deeply nested grids make the
                    // parcel grow with every level.
                    this.writeList(grid_list)
                    this.writeList(text_list)
                    this.writeString(log_camp_id)
                    this.writeString(link_inner_type)
                    this.writeString(home_yn)
                    this.writeString(location)
                    this.writeString(reward_give_type_yn)
                    this.writeString(vicon)
                    this.writeString(sdk_id)
                    this.writeString(scid)
                    this.writeString(fan_show_loc_id)
                    this.writeInt(obyo_show_limit_cnt)
                    this.writeInt(obyo_click_limit_cnt)
                    this.writeString(flt_pkg_yn)
                    this.writeString(flt_pkg)
                    this.writeInt(not_inst_show_limit_cnt)
                    this.writeInt(pkg_limit_cnt)
                    this.writeInt(inst_show_limit_cnt)
                    this.writeInt(inst_show_limit_term)
                    this.writeString(show_enddate)
                    this.writeString(bp)
                    this.writeString(bp_type)
                    this.writeString(cname)
                    this.writeString(free_dv)
                    this.writeString(log_scid)
                    this.writeString(cashmall_day)
                    this.writeString(limitday_yn)
                    this.writeString(member_join_yn)
                    this.writeString(cash_save_text)
                    this.writeString(bg_type)
                    // Written as an Int between bg_type and nm_dollar, matching the readInt at the
                    // same position in the constructor.
                    this.writeInt(price_type)
                    this.writeString(nm_dollar)

                    this.writeString(network_ad_type)
                }
            }
        }

        /**
         * Two campaigns are equal only when both have the same non-empty campaign_id. A campaign
         * with a null or empty id equals nothing, itself included. List lookups that use equals,
         * such as contains or indexOf, therefore never match it.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is SlideCampaign) !TextUtils.isEmpty(this.campaign_id) && this.campaign_id == other.campaign_id
            else false
        }

        /**
         * Uses only campaign_id, so equal campaigns always share a hash. A null id and an empty id
         * both hash to 0.
         */
        override fun hashCode(): Int {
            return campaign_id?.hashCode() ?: 0
        }

        companion object CREATOR : Parcelable.Creator<SlideCampaign> {
            override fun createFromParcel(parcel: Parcel): SlideCampaign {
                return SlideCampaign(parcel)
            }

            override fun newArray(size: Int): Array<SlideCampaign?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Serializable, with only String fields, so SlideCampaign can carry it through the parcel with
     * writeSerializable and readSerializable.
     */
    class EventInfo : Serializable {
        var event_id: String? = null
        var event_name: String? = null
        var event_icon_path: String? = null
        var reward_l: String? = null
        var reward_r: String? = null
        var event_type_cd: String? = null
        var event_type_cd_value: String? = null
    }

}
