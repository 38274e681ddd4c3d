/*
 * Gson target for one entry of the ad_units list. Field names must match the JSON keys exactly,
 * including case, because no @SerializedName is used. Only getters exist, so values come solely
 * from deserialization.
 */
package com.elrenia.videoeffect.callApi;

/**
 * The ad ids of one app, as the ad-config server sends them.
 */
public class AdIds {

    /**
     * Each field stays null when its key is missing from the answer.
     */
    private String ad_unit_id;
    private String application_id;
    private String StartappID;
    private String AdmobAppID;
    private String BannerAdunitID;
    private String InterstitalAdunitID;
    private String RewardVideoUnitID;
    private String NativeUnitID;
    private String created;
    private String updated;

    public String getAd_unit_id() {
        return ad_unit_id;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getStartappID() {
        return StartappID;
    }

    public String getAdmobAppID() {
        return AdmobAppID;
    }

    public String getBannerAdunitID() {
        return BannerAdunitID;
    }

    public String getInterstitalAdunitID() {
        return InterstitalAdunitID;
    }

    public String getRewardVideoUnitID() {
        return RewardVideoUnitID;
    }

    public String getNativeUnitID() {
        return NativeUnitID;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }
}
