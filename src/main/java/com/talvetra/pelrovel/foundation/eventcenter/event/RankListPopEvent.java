/*
 * Mutable event holding rank-list text fields, a rank, a score, an optional extra, and a pending
 * flag. A new event starts pending with no data. setData and setDataWithExtra fill the fields and
 * clear pending, and markPending sets it again so the same object can be reused. The single-field
 * setters never touch pending.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class RankListPopEvent extends BaseEvent {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ALTERNATE = 1;

    String title;
    String subtitle;
    String content;
    int rank;


    String extra;


    int score = 0;

    boolean pending = true;

    public void setData(String title, String subtitle, String content, int rank, int score) {
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.rank = rank;
        this.score = score;
        pending = false;
    }

    /**
     * Works like setData but also stores extra. setData alone leaves any earlier extra in place,
     * so a reused event keeps its old extra unless setExtra or this method overwrites it.
     */
    public void setDataWithExtra(String title, String subtitle, String content, int rank, int score, String extra) {
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.rank = rank;
        this.score = score;
        pending = false;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void markPending() {
        pending = true;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isPending() {
        return pending;
    }

}
