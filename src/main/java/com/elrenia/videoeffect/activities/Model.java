/*
 * Plain holder for one effect entry: thumbnail and video URLs and an id, plus the state of its
 * list row (progress text and a selection flag). Fields are only set and read, with no checks on
 * the values.
 */
package com.elrenia.videoeffect.activities;

/**
 * One downloadable effect of effect.json and the state of its row.
 */
public class Model {

    private String thumbUrl;
    private int id;
    private String videoUrl;
    /**
     * Kept as text rather than a number; null until setCurrentProgress is called.
     */
    private String currentProgress;
    /**
     * False until setSelected(true) is called.
     */
    private boolean selected;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
