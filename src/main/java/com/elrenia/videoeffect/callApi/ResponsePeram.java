package com.elrenia.videoeffect.callApi;

import java.util.ArrayList;

/**
 * Body of both ad-config answers: getAdIds fills ad_units, getAdStatus fills ad_status.
 */
public class ResponsePeram {

    private ArrayList<AdIds> ad_units;
    private ArrayList<AdStatus> ad_status;

    public ArrayList<AdIds> getAd_units() {
        return ad_units;
    }

    public ArrayList<AdStatus> getAd_status() {
        return ad_status;
    }
}
