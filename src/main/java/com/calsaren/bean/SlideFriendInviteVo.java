/*
 * Holds a friend-invite response: a code and a message plus URLs, image paths, texts and fields
 * ending in _yn. All of them are kept as plain Strings.
 */
package com.calsaren.bean;

public class SlideFriendInviteVo {
	public String code;
	public String msg;
	public String friend_invite_join_url;
	public String friend_invite_kakao_url;
	public String friend_invite_kakao_img;
	public String friend_invite_apply_img;
	public String friend_invite_apply_img_yn;
	public String friend_invite_popup_img;
	public String friend_invite_complete_yn;
	public String friend_invite_complete_msg;
	public String friend_invite_text;
}
