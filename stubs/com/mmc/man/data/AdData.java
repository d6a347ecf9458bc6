// Stand-in for the MMC AdMan SDK's ad request data (not served): holds what the request would
// carry. Q keeps its shrunk name, as its one caller ("0", "0") does not show what it sets.
package com.mmc.man.data;

public class AdData {
    public String unitName;
    public String adType;
    public int publisherCode;
    public int mediaCode;
    public int sectionCode;
    public String storeUrl;
    public String packageName;
    public String appName;
    public float width;
    public float height;
    public String gender;
    public String age;
    public String userId;
    public String email;
    public int ageVerified;
    public String latitude;
    public String longitude;

    /** Ad unit, publisher, media and section codes, app info and size. */
    public void major(String unitName, String adType, int publisherCode, int mediaCode, int sectionCode,
                  String storeUrl, String packageName, String appName, float width, float height) {
        this.unitName = unitName;
        this.adType = adType;
        this.publisherCode = publisherCode;
        this.mediaCode = mediaCode;
        this.sectionCode = sectionCode;
        this.storeUrl = storeUrl;
        this.packageName = packageName;
        this.appName = appName;
        this.width = width;
        this.height = height;
    }

    public void major(String unitName, String adType, int publisherCode, int mediaCode, int sectionCode,
                  String storeUrl, String packageName, String appName, int width, int height) {
        major(unitName, adType, publisherCode, mediaCode, sectionCode, storeUrl, packageName, appName, (float) width, (float) height);
    }

    /** User gender, age, id and e-mail. */
    public void minor(String gender, String age, String userId, String email) {
        this.gender = gender;
        this.age = age;
        this.userId = userId;
        this.email = email;
    }

    /** Whether the user's age is verified (1) or not (0). */
    public void setAgeVerified(int ageVerified) {
        this.ageVerified = ageVerified;
    }

    /** Location. */
    public void Q(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "AdData{" + unitName + ", " + publisherCode + "/" + mediaCode + "/" + sectionCode + ", " + width + "x" + height + "}";
    }
}
