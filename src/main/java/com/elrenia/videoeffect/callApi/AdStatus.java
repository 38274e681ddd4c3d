package com.elrenia.videoeffect.callApi;

/**
 * One ad slot's status; the slot is given by its place in the list.
 */
public class AdStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
