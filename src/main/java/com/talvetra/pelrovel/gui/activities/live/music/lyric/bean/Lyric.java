package com.talvetra.pelrovel.gui.activities.live.music.lyric.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A lyric: its sentences in time order, and where it was read from.
 */
public class Lyric {
    private int type;
    private List<Sentence> sentences = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }

    /**
     * Index of the last sentence that has started at position (ms), or -1 before the first.
     */
    public int findSentenceIndex(long position) {
        int index = -1;
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).getTimestamp() > position) {
                break;
            }
            index = i;
        }
        return index;
    }
}
