/*
 * Shows a full-screen notice described by a LongBabyInfo parcelable from the intent, with an
 * optional title, comment, time and button, and opens its landing URL when the button is tapped. A
 * new intent delivered to the running activity redraws the notice. On resumes that do not directly
 * follow a notice being shown, it posts a version check. If the server returns data, the same
 * views become an update message with a close button. skipNextResume links showBabyInfo and
 * onResume to decide when that request is sent.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseRequestActivity;
import com.CalsaRen.bean.AppVersionVo;
import com.CalsaRen.bean.LongBabyInfo;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.JsonResponseCallback;
import com.CalsaRen.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForceNoticeActivity extends BaseRequestActivity implements View.OnClickListener {
    private TextView titleText, commentText, dateText, buttonText;

    private RelativeLayout bannerLayout, contentLayout, dateLayout, buttonLayout;

    private LongBabyInfo babyInfo;
    /**
     * False makes the next onResume skip the version check and reset this to true; true makes
     * every onResume send the request. It starts true, but showBabyInfo in onCreate sets it false,
     * so the first resume is skipped.
     */
    private boolean skipNextResume = true;
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.force_notice_button) {
            // The button only launches a view intent when a landing URL is set, and the screen
            // closes after the tap either way.
            if (babyInfo != null && !TextUtils.isEmpty(babyInfo.landingURL)) {
                // Errors from startActivity, such as no app handling the URL, are logged and do
                // not stop finish.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(babyInfo.landingURL));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_notice);

        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        dateLayout = (RelativeLayout) findViewById(R.id.date_layout);
        buttonLayout = (RelativeLayout) findViewById(R.id.force_notice_button);
        buttonLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);
        commentText = (TextView) findViewById(R.id.comment_text);
        dateText = (TextView) findViewById(R.id.date_text);
        buttonText = (TextView) findViewById(R.id.button_text);
        showBabyInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the shown notice with the one in the new intent and sets the skip again for the
        // next resume.
        super.onNewIntent(intent);
        showBabyInfo(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!skipNextResume) {
            skipNextResume = true;
        } else {
            // Sent on every resume after the skipped one, for example when the activity comes back
            // from the background.
            requestVersionCheck("G");
        }
    }

    private void requestVersionCheck(String categoryId){
        // Only a non-null JSON body is parsed. A parse failure or network error is logged and the
        // current notice stays on screen.
        JsonResponseCallback<JSONObject> callback =  new JsonResponseCallback<JSONObject>() {
            @Override
            public void onResponse(int resultCode, String message, JSONObject jsonObject) {
                if(jsonObject != null) {
                    try {
                        showVersionInfo(new AppVersionVo(jsonObject));
                    } catch (Exception e) {
                        Logger.e("ErrorMessage" + e.getMessage());
                    }
                }
            }

            @Override
            public void onNetworkError(Exception e) {
                Logger.e("ErrorMessage" + e.getMessage());
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("av_market_cg_cid", categoryId);
        // The request runs with the network-error toast turned off, so failures show only in the
        // log.
        callback.setNetworkErrorToast(false);
        HttpRequester.requestPost( ApiUrls.COOCHA_VERSION_CHECK, params, callback, this);
    }

    private void showVersionInfo(AppVersionVo versionVo){
        // Responses that arrive after the activity has started finishing are dropped.
        if ( isFinishing()) {
            return;
        }
        String title, desc;
        String messageTitle = versionVo.app_version.update_message;
        // Empty server texts fall back to the app's own update-notice strings.
        title = TextUtils.isEmpty( messageTitle ) ? getString( R.string.app_store_update_notice_title ) : messageTitle;
        String messageDesc = versionVo.app_version.button_message;
        desc = TextUtils.isEmpty( messageDesc ) ? getString( R.string.app_store_update_notice ) : messageDesc;
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        commentText.setText(desc);
        commentText.setVisibility(View.VISIBLE);
        // The landing URL stays as the last notice set it.
        dateLayout.setVisibility(View.GONE);
        buttonText.setText("닫기");
        // The button is always shown and enabled here, even when the previous notice had hidden
        // and disabled it.
        buttonLayout.setVisibility(View.VISIBLE);
        buttonLayout.setEnabled(true);
    }

    private void showBabyInfo(Intent intent) {
        if (intent != null) {
            // babyInfo is kept for the click handler, which reads its landingURL.
            babyInfo = intent.getParcelableExtra("key_long_baby_info");
            String title = babyInfo.title;
            String comment = babyInfo.comment;
            String time = babyInfo.time;
            String button = babyInfo.button;

            titleText.setText(title);
            // Empty fields hide their views with GONE, so the layout closes up around them.
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

            commentText.setText(comment);
            commentText.setVisibility(TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE);

            dateText.setText(time);
            dateLayout.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);

            // Without a button label the button becomes INVISIBLE, which keeps its space, and
            // disabled; its text still falls back to 닫기.
            buttonLayout.setVisibility(TextUtils.isEmpty(button) ? View.INVISIBLE : View.VISIBLE);
            buttonLayout.setEnabled(TextUtils.isEmpty(button) ? false :true);
            buttonText.setText(TextUtils.isEmpty(button) ? "닫기" : button);

            skipNextResume = false; // 다음 onResume 에서 버전 확인 API 호출을 건너뛴다
        }
    }
}
