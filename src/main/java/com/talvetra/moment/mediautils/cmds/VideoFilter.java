package com.talvetra.moment.mediautils.cmds;

/**
 * A filter of an edit, named by its id. Applying it selects it for the video renderer.
 */
public class VideoFilter {
    private String filterId;
    private boolean applied;

    public String getFilterId() {
        return filterId;
    }

    public void apply() {
        applied = true;
    }

    public boolean isApplied() {
        return applied;
    }
}
