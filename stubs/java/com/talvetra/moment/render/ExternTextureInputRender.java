package com.talvetra.moment.render;

import com.core.glcore.config.MRCoreParameters;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the recorder engine's render of a decoded video texture: keeps its filter; nothing
 * is drawn.
 */
public class ExternTextureInputRender extends BasicRender {
    private final MRCoreParameters parameters;
    private BasicFilter filter;

    public ExternTextureInputRender(MRCoreParameters parameters) {
        this.parameters = parameters;
    }

    public void setFilter(BasicFilter filter) {
        this.filter = filter;
    }
}
