/*
 * Carries a campaign list payload: status fields, member and image info, and a list of campaign
 * groups that each hold their own campaigns. The two classes SlideCampaignGroup and SlideCampaign
 * can cross an Android Parcel, and each writeToParcel writes its fields in a fixed order that the
 * matching Parcel constructor reads back in exactly the same order. A group stores its campaign
 * list inside the parcel as one Serializable. SlideCampaign builds its price text on first request
 * through CurrencyFormatter and caches it, and campaigns compare equal by campaign_id alone.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignListVo {
    public String code;
    public String msg;
    public String api_current_time;
    public String ccslide_enable_notice;
    public UpdatePopupInfo update_popup_info;
    public MemberInfo prev_guest_info;
    public MemberInfo member_info;
    public ImgInfo slide_img_info;
    public ArrayList<String> fan_show_id_list;
    public ArrayList<SlideCampaignGroup> campaign_group_list; //메인리스트 캠페인 목록
    public String reward_delay_millisecond;
    public SnsShareInfo sns_share_info;
    public String campaign_ga_use_yn;
    public String apptoapp_limit_date;

    public int no_buzzad_call;
    public int no_campaign_cache;
    /**
     * Starts at 3000 unless something assigns another value; the two int fields above start at 0.
     */
    public int sdk_waiting_time = 3000;

    public static class UpdatePopupInfo {
        public String show_yn;
        public String period;
        public String title;
        public String content;
        public String landing_url;
    }

    public static class SnsShareInfo implements Serializable {
        public String camp_id;
        public String sid;
        public String did;
        public String text;
        public String link_url;
    }

    public static class ImgInfo {
        public String ccslide_campaign_bg_img;
        public String ccslide_campaign_img_ver;
        public String ccslide_campaign_icon_active_img;
        public String ccslide_campaign_icon_default_img;
        public ArrayMap<String, String> ccslide_campaign_bg_map;
    }

    public static class EventInfo implements Serializable {
        public String event_id;
        public String event_type_cd;
        public String event_type_cd_value;
        public String event_name;
        public String event_icon_path;
        public String reward_r;
        public String reward_l;
    }

    /**
     * Only eight of its fields cross a Parcel: img_path and new_icon_yn are not written, so a
     * group rebuilt from a Parcel has them null.
     */
    public static class SlideCampaignGroup extends BaseItem implements Parcelable,
            Serializable {
        public String campaign_type;
        public String campaign_type_code;
        public String img_path;
        public String channel_id;
        public String channel_name;
        public ArrayList<SlideCampaign> campaign_list;
        public String new_icon_yn;
        public String home_yn;
        public String selected_yn;
        public String group_indicator_yn;

        /**
         * Reads in exactly the order writeToParcel writes. Adding or moving a field on one side
         * without the other shifts every later read onto the wrong value.
         */
        protected SlideCampaignGroup(Parcel in) {
            group_indicator_yn = in.readString();
            campaign_type = in.readString();
            campaign_type_code = in.readString();
            channel_id = in.readString();
            channel_name = in.readString();
            // The whole list travels as one Serializable, so its SlideCampaign items go through
            // Java serialization rather than their Parcelable code, and the transient cached price
            // text is dropped. If null was written, the result is null.
            campaign_list = (ArrayList<SlideCampaign>) in.readSerializable();
            home_yn = in.readString();
            selected_yn = in.readString();
        }

        public static final Creator<SlideCampaignGroup> CREATOR = new Creator<SlideCampaignGroup>() {
            @Override
            public SlideCampaignGroup createFromParcel(Parcel in) {
                return new SlideCampaignGroup(in);
            }

            @Override
            public SlideCampaignGroup[] newArray(int size) {
                return new SlideCampaignGroup[size];
            }
        };

        /**
         * Counts campaigns whose network_ad_type is neither "B" nor "T". A null or empty list
         * gives 0, and a null type is counted. Example: types B, null, X, T give 2.
         */
        public int getSdkDataExceptCampignCount() {
            int count = 0;
            if (campaign_list == null || campaign_list.size() == 0) {
                return count;
            }

            for (SlideCampaign slideCampaign : campaign_list) {
                // Checking B or T
                if ("B".equals(slideCampaign.network_ad_type) ||
                        "T".equals(slideCampaign.network_ad_type)) {
                    continue;
                }
                count += 1;
            }
            return count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // This order must stay identical to the Parcel constructor above.
            parcel.writeString(group_indicator_yn);
            parcel.writeString(campaign_type);
            parcel.writeString(campaign_type_code);
            parcel.writeString(channel_id);
            parcel.writeString(channel_name);
            parcel.writeSerializable(campaign_list);
            parcel.writeString(home_yn);
            parcel.writeString(selected_yn);
        }

        public SlideCampaignGroup() {
        }
    }

    /**
     * One campaign entry. It also serves as the element type of its own grid_list and text_list,
     * so entries can nest.
     */
    public static class SlideCampaign extends BaseItem implements Parcelable, Serializable {
        public String campaign_id;
        public String campaign_type;
        public String campaign_name;
        public String img_path;
        public String landing_url;
        public String main_title;
        public String sub_title;
        public String left_point;
        public String right_point;
        public String response_date;
        public String left_point_txt;
        public String right_point_txt;
        public String partner_name;
        public String partner_img_path;
        public EventInfo event_info;
        public String ad_type_code_value;
        public String pakage_name;
        public String link_type_code_value;
        public String left_enc_param;
        public String right_enc_param;
        public String link_emid;

        public String did;
        public String sid;
        public String logo_img_path;
        public String nm_price;
        public String dc_price;
        public String dc_ratio;
        public String dc_view_msg;
        public String lowest_price_yn;
        public String expire_date;
        public String channel_id;
        public String channel_name;
        public String reward_after_yn;
        public String webview_search_yn;
        public String webview_search_url;
        public String webview_search_img_path;
        public String tmpl_type;
        public ArrayList<SlideCampaign> grid_list;
        public ArrayList<SlideCampaign> text_list;

        public String log_camp_id;
        public String link_inner_type;
        public String home_yn;
        public String location;
        public String reward_give_type_yn;
        public String vicon;
        public String sdk_id;
        public String scid;
        public String fan_show_loc_id;
        public int obyo_show_limit_cnt;
        public int obyo_click_limit_cnt;

        public String flt_pkg_yn;
        public String flt_pkg;
        public int not_inst_show_limit_cnt;
        public int pkg_limit_cnt;
        public int inst_show_limit_cnt;
        public int inst_show_limit_term;
        public String show_enddate;

        public String bp;
        public String bp_type;
        public String landing_popup_yn;
        public String cname;
        public String repeat_limit_yn;
        public String free_dv;
        public String log_scid;
        public String cashmall_day;
        public String limitday_yn;
        public String member_join_yn;
        public String cash_save_text;
        public String bg_img_type;
        public String bg_type;
        public String network_ad_type;
        public String flt_cnd;
        public String nm_dollar;

        public static final String THEME_TYPE_LIGHT = "LIGHT";
        public static final String THEME_TYPE_DARK = "DARK";

        /**
         * Defaults to 1. Only the value 2 makes getPriceText use nm_dollar.
         */
        public int price_type = 1;
        /**
         * Transient, so Java serialization skips it, and writeToParcel does not write it either.
         * Any copy rebuilds it on its first getPriceText call.
         */
        private transient PriceText priceText;

        public SlideCampaign() {
        }

        /**
         * Builds the value once and then returns the cached object, so changing price_type,
         * nm_price, dc_price or nm_dollar after the first call has no effect. Example: price_type
         * 2 with nm_dollar "3.5" calls getCurrency(2, "3.5", "3.5"); price_type 1 calls
         * getCurrency(1, nm_price, dc_price).
         */
        public PriceText getPriceText() {
            if (priceText == null) {
                // price type 2 takes its price from the dollar amount
                if (price_type != 2)
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_price, dc_price);
                else
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_dollar, nm_dollar);
            }
            return priceText;
        }

        /**
         * The write order here is the contract the Parcel constructor reads by. bg_img_type and
         * flt_cnd are not written, so they come back null after a Parcel round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(campaign_id);
            dest.writeString(campaign_type);
            dest.writeString(campaign_name);
            dest.writeString(img_path);
            dest.writeString(landing_url);
            dest.writeString(main_title);
            dest.writeString(sub_title);
            dest.writeString(left_point);
            dest.writeString(right_point);
            dest.writeString(response_date);
            dest.writeString(left_point_txt);
            dest.writeString(right_point_txt);
            dest.writeString(partner_name);
            dest.writeString(partner_img_path);
            // EventInfo implements Serializable, which is what lets it be written this way.
            dest.writeSerializable(event_info);
            dest.writeString(ad_type_code_value);
            dest.writeString(pakage_name);
            dest.writeString(link_type_code_value);
            dest.writeString(left_enc_param);
            dest.writeString(right_enc_param);
            dest.writeString(link_emid);

            // These two fields are written straight after link_emid rather than in declaration
            // order, and the reader follows this same position.
            dest.writeString(landing_popup_yn);
            dest.writeString(repeat_limit_yn);
            dest.writeString(did);
            dest.writeString(sid);
            dest.writeString(logo_img_path);
            dest.writeString(nm_price);
            dest.writeString(dc_price);
            dest.writeString(dc_ratio);
            dest.writeString(dc_view_msg);
            dest.writeString(lowest_price_yn);
            dest.writeString(expire_date);
            dest.writeString(channel_id);
            dest.writeString(channel_name);
            dest.writeString(reward_after_yn);
            dest.writeString(webview_search_yn);
            dest.writeString(webview_search_url);
            dest.writeString(webview_search_img_path);
            dest.writeString(tmpl_type);
            // writeList writes each nested campaign through its own Parcelable code. A null list
            // is written as a length of -1, so the reader sees no items and hands back an empty
            // list, not null.
            dest.writeList(grid_list);
            dest.writeList(text_list);
            dest.writeString(log_camp_id);

            dest.writeString(link_inner_type);
            dest.writeString(home_yn);
            dest.writeString(location);
            dest.writeString(reward_give_type_yn);
            dest.writeString(vicon);

            dest.writeString(sdk_id);
            dest.writeString(scid);

            dest.writeString(fan_show_loc_id);
            dest.writeInt(obyo_show_limit_cnt);
            dest.writeInt(obyo_click_limit_cnt);
            dest.writeString(flt_pkg_yn);
            dest.writeString(flt_pkg);
            dest.writeInt(not_inst_show_limit_cnt);
            dest.writeInt(pkg_limit_cnt);
            dest.writeInt(inst_show_limit_cnt);
            dest.writeInt(inst_show_limit_term);
            dest.writeString(show_enddate);
            dest.writeString(bp);
            dest.writeString(bp_type);
            dest.writeString(cname);
            dest.writeString(free_dv);
            dest.writeString(log_scid);
            dest.writeString(cashmall_day);
            dest.writeString(limitday_yn);
            dest.writeString(member_join_yn);
            dest.writeString(cash_save_text);
            dest.writeString(bg_type);
            dest.writeString(network_ad_type);
            // price_type is written as an int ahead of nm_dollar, matching the last two reads of
            // the constructor.
            dest.writeInt(price_type);
            dest.writeString(nm_dollar);
        }

        /**
         * Mirrors writeToParcel field for field. The int fields must be read with readInt at the
         * same positions where they were written with writeInt.
         */
        protected SlideCampaign(Parcel parcel) {
            campaign_id = parcel.readString();
            campaign_type = parcel.readString();
            campaign_name = parcel.readString();
            img_path = parcel.readString();
            landing_url = parcel.readString();
            main_title = parcel.readString();
            sub_title = parcel.readString();
            left_point = parcel.readString();
            right_point = parcel.readString();
            response_date = parcel.readString();
            left_point_txt = parcel.readString();
            right_point_txt = parcel.readString();
            partner_name = parcel.readString();
            partner_img_path = parcel.readString();
            event_info = (EventInfo) parcel.readSerializable();
            ad_type_code_value = parcel.readString();
            pakage_name = parcel.readString();
            link_type_code_value = parcel.readString();
            left_enc_param = parcel.readString();
            right_enc_param = parcel.readString();
            link_emid = parcel.readString();
            landing_popup_yn = parcel.readString();
            repeat_limit_yn = parcel.readString();
            did = parcel.readString();
            sid = parcel.readString();
            logo_img_path = parcel.readString();
            nm_price = parcel.readString();
            dc_price = parcel.readString();
            dc_ratio = parcel.readString();
            dc_view_msg = parcel.readString();
            lowest_price_yn = parcel.readString();
            expire_date = parcel.readString();
            channel_id = parcel.readString();
            channel_name = parcel.readString();
            reward_after_yn = parcel.readString();
            webview_search_yn = parcel.readString();
            webview_search_url = parcel.readString();
            webview_search_img_path = parcel.readString();
            tmpl_type = parcel.readString();

            // readList only appends into the list it is given, so each list is created first.
            // SlideCampaign's class loader lets the nested SlideCampaign parcels be resolved.
            grid_list = new ArrayList<>();
            parcel.readList(grid_list, SlideCampaign.class.getClassLoader());
            text_list = new ArrayList<>();
            parcel.readList(text_list, SlideCampaign.class.getClassLoader());
            log_camp_id = parcel.readString();
            link_inner_type = parcel.readString();
            home_yn = parcel.readString();
            location = parcel.readString();
            reward_give_type_yn = parcel.readString();
            vicon = parcel.readString();
            sdk_id = parcel.readString();
            scid = parcel.readString();
            fan_show_loc_id = parcel.readString();
            obyo_show_limit_cnt = parcel.readInt();
            obyo_click_limit_cnt = parcel.readInt();
            flt_pkg_yn = parcel.readString();
            flt_pkg = parcel.readString();
            not_inst_show_limit_cnt = parcel.readInt();
            pkg_limit_cnt = parcel.readInt();
            inst_show_limit_cnt = parcel.readInt();
            inst_show_limit_term = parcel.readInt();
            show_enddate = parcel.readString();
            bp = parcel.readString();
            bp_type = parcel.readString();
            cname = parcel.readString();
            free_dv = parcel.readString();
            log_scid = parcel.readString();
            cashmall_day = parcel.readString();
            limitday_yn = parcel.readString();
            member_join_yn = parcel.readString();
            cash_save_text = parcel.readString();
            bg_type = parcel.readString();
            network_ad_type = parcel.readString();
            // Restoring price_type makes getPriceText take the same branch as on the sending side.
            // The cached price text itself is rebuilt lazily.
            price_type = parcel.readInt();
            nm_dollar = parcel.readString();
        }

        public static final Creator<SlideCampaign> CREATOR = new Creator<SlideCampaign>() {
            @Override
            public SlideCampaign createFromParcel(Parcel in) {
                return new SlideCampaign(in);
            }

            @Override
            public SlideCampaign[] newArray(int size) {
                return new SlideCampaign[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(final Object obj) {
            // Returns true only when this campaign_id is non-empty and equal to the other object's
            // campaign_id. An object with a null or empty id equals no object.
            return obj instanceof SlideCampaign && (!TextUtils.isEmpty(this.campaign_id)) && this.campaign_id.equals(((SlideCampaign) obj).campaign_id);
        }

        @Override
        public int hashCode() {
            // Two equal campaigns share a campaign_id, so they also share this hash.
            return campaign_id == null ? 0 : campaign_id.hashCode();
        }
    }
}
