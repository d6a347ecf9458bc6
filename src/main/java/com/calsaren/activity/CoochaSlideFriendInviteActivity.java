/*
 * Shows the friend-invite screen and fetches invite data by posting the user's mid to the invite
 * endpoint on every resume. The response goes to FriendInviteResponseCallback; this class itself
 * never assigns inviteVo, and each button does nothing beyond click tracking until inviteVo is
 * set. Copy works for any user, while the KakaoTalk, LINE and generic share buttons require a
 * slide login and otherwise show a dialog that asks the user to log in.
 */
package com.CalsaRen.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.SlideFriendInviteVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.util.ShareHelper;
import com.CalsaRen.view.MessageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoochaSlideFriendInviteActivity extends BaseActivity5 implements View.OnClickListener {
    ImageLoader imageLoader;
    /**
     * Invite text, join URL and Kakao image data; while null, every button only sends its tracking
     * event.
     */
    SlideFriendInviteVo inviteVo;
    ImageView inviteImage;
    private ImageView kakaoButton;
    private ImageView lineButton;
    private ImageView otherShareButton;
    private ImageView copyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coochaslide_friend_invite);
        setTitleText(getString(R.string.friend_invite));
        imageLoader = new ImageLoader(this);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on creation, so the invite data is requested again each
        // time the screen comes back to the foreground.
        requestInviteInfo();
    }

    /**
     * 친구 초대 정보를 요청
     */
    private RequestHandle requestInviteInfo() {
        FriendInviteResponseCallback callback =
                new FriendInviteResponseCallback(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", AppSettings.getUSER_MID());

        // The returned request handle is ignored by onResume.
        return HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_FRIEND_INVITE,  params, callback, this);
    }

    private void bindViews() {
        inviteImage = (ImageView) findViewById(R.id.riv_invite_image);

        kakaoButton = (ImageView) findViewById(R.id.btn_kakao);
        lineButton = (ImageView) findViewById(R.id.btn_line);
        otherShareButton = (ImageView) findViewById(R.id.btn_other_share);
        copyButton = (ImageView) findViewById(R.id.btn_copy);

        kakaoButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        otherShareButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    private void showLoginDialog() {
        // The yes and no listeners receive the dialog so they can act on it.
        final MessageDialog dlg = new MessageDialog(this);
        dlg.setTextMessage(getString(R.string.msg_if_not_login));
        dlg.setOnYesBtnClickListener(getString(R.string.str_confirm), new LoginDialogYesListener(this, dlg));
        dlg.setOnNoBtnClickListener("취소", new LoginDialogNoListener(this, dlg));
        dlg.show();
    }

    /**
     * 라인에게 공유
     */
    private void shareToLine(String text, String url) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Lists every activity that can receive a plain-text send, then looks for LINE among them
        // by activity class name.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        boolean hasKakoTalk = false;
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.name.contains("jp.naver.line.android")) { // check if LINE exists in package
                hasKakoTalk = true;
                // The first match is launched explicitly, with the text and the URL on separate
                // lines; the flag records that a match was launched.
                ComponentName lineName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                Intent shareToKakao = new Intent();
                shareToKakao.setAction(Intent.ACTION_SEND);
                shareToKakao.addCategory(Intent.CATEGORY_LAUNCHER);
                shareToKakao.setType("text/plain");
                // Starts LINE in its own task, resetting that task if needed.
                shareToKakao.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                String message = text + "\n" + url;
                shareToKakao.setComponent(lineName);
                shareToKakao.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(shareToKakao);
                break;
            }
        }
        // No matching activity means LINE is not installed, so only a message is shown.
        if (!hasKakoTalk) {
            MessageUtil.show(this, R.string.msg_no_apps_line);
        }
    }

    private void shareToKakao(String text, String joinUrl, String imgUrl, String imgRedirectUrl) {
    }

    @Override
    public void onClick(View v) {
        // Every branch sends its click-tracking code before checking whether invite data exists.
        switch (v.getId()) {
            case R.id.btn_copy:
                ClickTracker.sendSlideClickShop(this, "1290", null, null);
                if (inviteVo != null) {
                    // Honeycomb and later store a ClipData labelled with the invite text and
                    // holding the join URL; older versions copy only the URL.
                    if (CommonUtil.hasHoneycomb()) {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText(inviteVo.friend_invite_text, inviteVo.friend_invite_join_url);
                        clipboard.setPrimaryClip(clip);
                    } else {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(inviteVo.friend_invite_join_url);
                    }
                    MessageUtil.show(this, R.string.copy_finish);
                }
                break;
            case R.id.btn_kakao:
                ClickTracker.sendSlideClickShop(this, "1287", null, null);
                if (inviteVo != null) {
                    // Sharing needs a slide-logged-in user; otherwise the login prompt is shown.
                    if (SlidePreference.isSlideLoginUser()) {
                        shareToKakao(inviteVo.friend_invite_text, inviteVo.friend_invite_join_url, inviteVo.friend_invite_kakao_img, inviteVo.friend_invite_kakao_url);
                    } else {
                        showLoginDialog();
                    }
                }
                break;
            case R.id.btn_line:
                ClickTracker.sendSlideClickShop(this, "1288", null, null);
                if (inviteVo != null) {
                    if (SlidePreference.isSlideLoginUser()) {
                        shareToLine(inviteVo.friend_invite_text, inviteVo.friend_invite_join_url);
                    } else {
                        showLoginDialog();
                    }
                }
                break;
            case R.id.btn_other_share:
                ClickTracker.sendSlideClickShop(this, "1289", null, null);
                if (inviteVo != null) {
                    if (SlidePreference.isSlideLoginUser()) {
                        // Uses ShareHelper with empty strings and share type 4, passing only the
                        // invite text and join URL.
                        ShareHelper sh = new ShareHelper(this, "", "");
                        sh.sendShareMessage(4, inviteVo.friend_invite_text, inviteVo.friend_invite_join_url, "", "");
                    } else {
                        showLoginDialog();
                    }

                }
                break;
            default:
                // Ids not handled here are passed to the base activity's click handling.
                super.onClick(v);
                break;
        }
    }
}
