/*
 * Grants search or popular-mall rewards from start intents. onStartCommand copies the extras into
 * fields, picks the reward type from the product_data extra, and starts the signature request;
 * that request's callback leads to the reward request. A reward with code 200 and a non-zero point
 * shows a notification, records the search or mall reward time, updates member info and sends a
 * point-info broadcast. Errors from both requests are ignored.
 */
package com.CalsaRen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.b.i;
import android.text.TextUtils;

import com.CalsaRen.R;
import com.CalsaRen.bean.SignatureVo;
import com.CalsaRen.bean.SlideSearchCoinVo;
import com.CalsaRen.bean.SlideSearchServiceVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two steps: fetch a signature, then request a search or popular-mall reward with it. Values from
 * the start intent live in fields and are captured per start, so a pending reward request sends
 * the values of its own start.
 */
public class SlideQuickMallRewardService extends Service {

    /**
     * These are the values rewardType takes; requestReward compares against them to choose which
     * reward time to store.
     */
    private final String searchTag = "search";
    private final String mallTag = "mall";

    /**
     * Keeps its previous value when product_data is neither known type, so such a start reuses the
     * last start's type, serviceNumId, serviceId and sid.
     */
    private String rewardType;

    private String pointYn;

    // 지급시 키워드
    private String keyword;

    // 지급시 서비스 넘버
    private String serviceNumId;

    // 지급시 서비스 아이디
    private String serviceId;

    // 지급시 서비스 scid
    private String scid;

    // 인기매장 전용 파라미터
    private String sid;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void requestSignature() {
        // The callback writes these back immediately before requestReward, which reads the fields
        // synchronously, so another start's values stored in the meantime cannot leak into this
        // request.
        final String type = rewardType;
        final String point = pointYn;
        final String word = keyword;
        final String numId = serviceNumId;
        final String id = serviceId;
        final String startScid = scid;
        final String startSid = sid;
        JsonResponseListener mallSignatureResponse = new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                SignatureVo result = JsonParser.fromJson(response.toString(), SignatureVo.class);

                // A null parse result drops this start: no reward request is sent.
                if (result != null) {
                    rewardType = type;
                    pointYn = point;
                    keyword = word;
                    serviceNumId = numId;
                    serviceId = id;
                    scid = startScid;
                    sid = startSid;
                    requestReward(result.signature);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        Map<String, String> signtureParams = new HashMap<>();
        // mid is added only when non-empty; signature_type 5 differs from the 1 that
        // SlideRewardService sends.
        if (!AppSettings.getMid().isEmpty()) {
            signtureParams.put("mid", AppSettings.getMid());
        }
        signtureParams.put("signature_type", "5");
        ApiClient.sendRequest("https://slide.rewards.example//slide/create_signature.json", signtureParams, mallSignatureResponse, this);
    }

    private void requestReward(String signature) {
        // Only the type needs capturing here, because the fields below are read synchronously
        // while they still hold this start's values.
        final String type = rewardType;
        JsonResponseListener response = new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                SlideSearchCoinVo result = JsonParser.fromJson(response.toString(), SlideSearchCoinVo.class);
                // A reward counts only with code 200 and an add_point that is neither empty nor
                // "0". For example, code 200 with add_point 10 shows the notice, while add_point
                // "0" does nothing.
                if (result != null && "200".equals(result.code) && !TextUtils.isEmpty(result.add_point) && !"0".equals(result.add_point)) {
                    LoginUtil.showRewardNotification(getApplicationContext(), String.format(getString(R.string.coocha_slide_noti_text), result.add_point));

                    // The time is stored in epoch milliseconds, under search or mall according to
                    // the captured type.
                    if (type.equals(searchTag)) {
                        AppPrefs.setSearchRewardTime(new Date().getTime());
                    } else if (type.equals(mallTag)) {
                        AppPrefs.setMallRewardTime(new Date().getTime());
                    }

                    // 적립 후 포인트 정보 갱신
                    AppPrefs.setMemberInfo(result.member_info, result.prev_guest_info);
                    i.a(getApplicationContext()).a(new Intent(getString(R.string.action_coocha_slide_point_info)));
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        Map<String, String> rewardParams = new HashMap<>();

        if (!AppSettings.getMid().isEmpty()) {
            rewardParams.put("mid", AppSettings.getMid());
        }
        rewardParams.put("signature", signature);

        // Any of these is null when its extra was missing; HashMap stores null values as they are.
        rewardParams.put("point_yn", pointYn);
        rewardParams.put("keyword", keyword);
        rewardParams.put("service_num_id", serviceNumId);
        rewardParams.put("service_id", serviceId);
        rewardParams.put("scid", scid);
        rewardParams.put("sid", sid);
        ApiClient.sendRequest("https://slide.rewards.example//slide/ccslide_search.json", rewardParams, response, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Every start overwrites these three fields, even with null when an extra is absent, while
        // the product-specific fields change only for a known product_data type.
        pointYn = intent.getStringExtra("point_yn");
        keyword = intent.getStringExtra("keyword");
        scid = intent.getStringExtra("scid");

        // product_data sets the reward type. SlideSearchService sets the search fields and clears
        // sid. SlideBestMall sets sid and clears serviceNumId and serviceId.
        if (intent.getSerializableExtra("product_data") instanceof SlideSearchServiceVo.SlideSearchService) {
            SlideSearchServiceVo.SlideSearchService best_mall_data = (SlideSearchServiceVo.SlideSearchService) intent.getSerializableExtra("product_data");

            rewardType = searchTag;
            serviceNumId = best_mall_data.service_num_id;
            serviceId = best_mall_data.service_id;
            // Resetting sid keeps a previous mall start's sid from being sent with a search
            // reward.
            sid = "";
        } else if (intent.getSerializableExtra("product_data") instanceof SlideSearchServiceVo.SlideBestMall) {
            rewardType = mallTag;
            serviceNumId = "";
            serviceId = "";
            sid = ((SlideSearchServiceVo.SlideBestMall) intent.getSerializableExtra("product_data")).sid;
        }

        requestSignature();
        // START_NOT_STICKY: if the process is killed, the start is not redelivered and the reward
        // is not retried.
        return START_NOT_STICKY;
    }
}
