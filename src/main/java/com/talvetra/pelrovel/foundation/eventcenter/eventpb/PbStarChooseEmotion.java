/*
 * Wraps the StarChooseEmotion protobuf and adds a selected flag held only on the wrapper, outside
 * the payload. The one-argument constructor leaves selected false.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbStarChooseEmotion extends PbBaseMessage<DownProtos.Set.StarChooseEmotion> {
    public PbStarChooseEmotion(DownProtos.Set.StarChooseEmotion message) {
        super(message);
    }


    public PbStarChooseEmotion(DownProtos.Set.StarChooseEmotion message, boolean selected) {
        super(message);
        this.selected = selected;
    }

    /**
     * Maps score to pos, ts to ts, title to id and type to finalState, then passes selected to the
     * two-argument constructor.
     */
    public static PbStarChooseEmotion create(boolean selected, int score, String title, int type, long ts) {
        DownProtos.Set.StarChooseEmotion pb = DownProtos.Set.StarChooseEmotion.newBuilder()
                .setPos(score)
                .setTs(ts)
                .setId(title)
                .setFinalState(type)
                .build();
        return new PbStarChooseEmotion(pb, selected);
    }

    public boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
