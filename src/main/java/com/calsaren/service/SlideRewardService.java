/*
 * Grants a campaign slide reward per start. onStartCommand reads the campaign and the slide
 * direction and requests a type-1 signature. The signature callback then sends the campaign_slide
 * request with the encoded parameter for that direction. A signature whose longbaby flag is
 * "false" is decoded through JniUtils first. Right slides call setUiEnabled(false) on both
 * listeners and never send an event id. Request errors are ignored.
 */
package com.CalsaRen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.b.i;
import android.text.TextUtils;

import com.CalsaRen.R;
import com.CalsaRen.bean.CampaignListVo;
import com.CalsaRen.bean.CampaignSlideVo;
import com.CalsaRen.bean.SignatureVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.jni.JniUtils;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 캠페인 슬라이드 적립 요청을 백그라운드 서비스에서 처리한다.
 */
public class SlideRewardService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * data and isRight are captured by the listener and passed on, so each start's campaign
     * reaches its own reward request even when starts overlap.
     */
    private ApiRequest requestSignature(CampaignListVo.SlideCampaign data, boolean isRight) {
        JsonResponseListener coochaJsonResponseListener = new JsonResponseListener(){

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                SignatureVo result = JsonParser.fromJson(response.toString(), SignatureVo.class);

                if (result != null ) {

                    //암호화 유무에 따라 달라지는 signature값
                    String signatureParam = result.signature;

                    //longbaby가 "false"이면 암호화된 값을 풀어 낸다.
                    if ("false".equals(result.longbaby)) {
                        // Any other longbaby value, including null, leaves the signature as
                        // received.
                        signatureParam = JniUtils.getInstance(getApplicationContext()).decode(signatureParam);
                    }

                    requestCampaignSlide(data, isRight, signatureParam);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        Map<String, String> params = new HashMap<>();
        if (!AppSettings.getMid().isEmpty()) {
            params.put("mid", AppSettings.getMid());
        }

        if (isRight) {
            // Only right slides change this listener setting; left slides keep the listener's
            // default.
            coochaJsonResponseListener.setUiEnabled(false);

        }
        params.put("signature_type", "1");
        return ApiClient.sendRequest("https://slide.rewards.example//slide/create_signature.json", params, coochaJsonResponseListener, this);
    }

    private ApiRequest requestCampaignSlide(CampaignListVo.SlideCampaign data, boolean isRight, String signature) {
        JsonResponseListener campaignSlideResponse = new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                CampaignSlideVo result = JsonParser.fromJson(response.toString(), CampaignSlideVo.class);
                // The notification shows only when add_point is present and not "0". The cookie
                // sync and point broadcast below run on every response, the member info update on
                // every one that parses.
                if (result != null && result.add_point != null && !"0".equals(result.add_point)) {
                    // A reward_give_type_yn of "Y" picks the scheduled-reward text over the plain
                    // one; for example, add_point 50 is formatted into whichever string is chosen.
                    boolean isSecurity = "Y".equals(data.reward_give_type_yn);
                    LoginUtil.showRewardNotification(getApplicationContext(), String.format(getString(isSecurity ? R.string.coocha_slide_noti_scheduled_text : R.string.coocha_slide_noti_text), result.add_point));
                }

                // For unauthenticated users, cookies sync even when parsing failed.
                if (!AppPrefs.isAuthenticated()) {
                    LoginUtil.syncCookies(getApplicationContext());
                }

                if (result != null) {
                    AppPrefs.setMemberInfo(result.member_info, result.prev_guest_info);
                }
                i.a(getApplicationContext()).a(new Intent(getString(R.string.action_coocha_slide_point_info)));
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        Map<String, String> params = new HashMap<>();
        // Unlike the signature request, mid is sent here even when empty.
        params.put("mid", AppSettings.getMid());
        // The direction picks the encoded parameter: right uses right_enc_param, left uses
        // left_enc_param.
        params.put("enc", isRight ? data.right_enc_param : data.left_enc_param);
        params.put("signature", signature);

        // 이벤트 아이디
        if (data.event_info != null && !TextUtils.isEmpty(data.event_info.event_id) && !isRight) {
            params.put("event_id", data.event_info.event_id);
        }

        if (isRight) {
            campaignSlideResponse.setUiEnabled(false);
        }

        return ApiClient.sendRequest("https://slide.rewards.example//slide/campaign_slide.json", params, campaignSlideResponse, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        CampaignListVo.SlideCampaign data = intent.getParcelableExtra("campaign");
        // isRight defaults to false, so a start without this extra is handled as a left slide.
        boolean isRight = intent.getBooleanExtra("isRight", false);
        requestSignature(data, isRight);
        // START_NOT_STICKY: if the process is killed, this reward request is not redelivered.
        return START_NOT_STICKY;
    }
    
}
