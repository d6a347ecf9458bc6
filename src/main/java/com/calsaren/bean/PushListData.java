/*
 * Holds one received push notification for display in a list. It keeps ids, the send time and the
 * device receive time, deal and shop ids, an image and a link, and a title and body with external
 * variants, plus three int flags. The constructor sets every field except rank and isImgOpen,
 * which start at 0 and false and change only through their setters. Each int flag can be read as
 * its raw number or through a boolean helper that treats only the value 1 as true.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class PushListData extends BaseItem {

    /**
     * Position in the list. The constructor does not set it, so it stays 0 until setRank is
     * called.
     */
    private int rank;
    private String id; // id
    private String pushId;
    private long date; // 발송시간(gcm 수신시간)
    private long deviceDate; // 단말 수신시간
    private String did; // 정보 deal id
    private String sid; // 정보 shop id
    private String shopName; // 판매상점
    private String img; // 이미지 url
    private String webUrl; // 링크 url
    private String title; // 제목
    private String body; // 내용
    private String extTitle; // 외부 제목
    private String extBody; // 외부 내용
    private int viewYn; // 열람 여부
    private int newYn; // 신규푸쉬 여부
    private int pushState; // 사용자 설정에 의해 푸쉬를 받을 수 없는 경우

    /**
     * Row UI state that the constructor does not take; it starts closed and changes only through
     * setImgOpen.
     */
    private boolean isImgOpen = false;

    /**
     * Takes the sixteen stored values in field order.
     */
    public PushListData(String id, String pushId, long date, long deviceDate, String did, String sid, String shopName, String img, String webUrl, String title, String body, String extTitle, String extBody, int viewYn, int newYn, int pushState) {
        this.id = id;
        this.pushId = pushId;
        this.date = date;
        this.deviceDate = deviceDate;
        this.did = did;
        this.sid = sid;
        this.shopName = shopName;
        this.img = img;
        this.webUrl = webUrl;
        this.title = title;
        this.body = body;
        this.extTitle = extTitle;
        this.extBody = extBody;
        this.viewYn = viewYn;
        this.newYn = newYn;
        this.pushState = pushState;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getPushId() {
        return pushId;
    }
    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
    public long getDate() {
        return date;
    }
    public void setDate(long date) {
        this.date = date;
    }
    public long getDeviceDate() {
        return deviceDate;
    }
    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }
    public String getDid() {
        return did;
    }
    public void setDid(String did) {
        this.did = did;
    }
    public String getSid() {
        return sid;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }
    public String getShopName() {
        return shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getWebUrl() {
        return webUrl;
    }
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public String getExtTitle() {
        return extTitle;
    }
    public void setExtTitle(String extTitle) {
        this.extTitle = extTitle;
    }
    public String getExtBody() {
        return extBody;
    }
    public void setExtBody(String extBody) {
        this.extBody = extBody;
    }
    public int getViewYn() {
        return viewYn;
    }
    public void setViewYn(int viewYn) {
        this.viewYn = viewYn;
    }
    public int getNewYn() {
        return newYn;
    }
    public void setNewYn(int newYn) {
        this.newYn = newYn;
    }

    public boolean isNewYn() {
        // Only 1 counts as new. 0, 2 or any other number gives false, so the int can hold values
        // that the boolean collapses.
        return (this.newYn == 1) ? true : false;
    }

    public int getPushState() {
        return pushState;
    }
    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public boolean isPushState() {
        // Same rule as isNewYn: true only when pushState is 1.
        return (this.pushState == 1) ? true : false;
    }

    public boolean isViewYn() {
        // True only when viewYn is exactly 1.
        return (this.viewYn == 1) ? true : false;
    }

    public boolean isImgOpen() {
        return isImgOpen;
    }

    public void setImgOpen(boolean imgOpen) {
        isImgOpen = imgOpen;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        // Includes every field, the rank and isImgOpen UI fields too. String fields are wrapped in
        // single quotes, so a null prints as 'null'.
        return "PushListData{" +
                "rank=" + rank +
                ", id='" + id + '\'' +
                ", pushId='" + pushId + '\'' +
                ", date=" + date +
                ", deviceDate=" + deviceDate +
                ", did='" + did + '\'' +
                ", sid='" + sid + '\'' +
                ", shopName='" + shopName + '\'' +
                ", img='" + img + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", extTitle='" + extTitle + '\'' +
                ", extBody='" + extBody + '\'' +
                ", viewYn=" + viewYn +
                ", newYn=" + newYn +
                ", pushState=" + pushState +
                ", isImgOpen=" + isImgOpen +
                '}';
    }
}
