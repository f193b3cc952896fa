/*
 * Wraps the SlaveChooseEmotion protobuf and adds a selected flag kept only on the wrapper, outside
 * the payload. The one-argument constructor leaves selected false.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbSlaveChooseEmotion extends PbBaseMessage<DownProtos.Set.SlaveChooseEmotion> {
    public PbSlaveChooseEmotion(DownProtos.Set.SlaveChooseEmotion message) {
        super(message);
    }

    public PbSlaveChooseEmotion(DownProtos.Set.SlaveChooseEmotion message, boolean selected) {
        super(message);
        this.selected = selected;
    }

    /**
     * Maps score to pos, title to id and type to finalState, then passes selected to the
     * two-argument constructor; the flag never enters the protobuf.
     */
    public static PbSlaveChooseEmotion create(boolean selected, int score, String title, int type) {
        DownProtos.Set.SlaveChooseEmotion pb = DownProtos.Set.SlaveChooseEmotion.newBuilder()
                .setPos(score)
                .setId(title)
                .setFinalState(type)
                .build();
        return new PbSlaveChooseEmotion(pb, selected);
    }


    public boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
