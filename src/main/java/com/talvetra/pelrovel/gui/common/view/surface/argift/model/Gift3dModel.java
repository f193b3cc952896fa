package com.talvetra.pelrovel.gui.common.view.surface.argift.model;

/**
 * A 3D gift model ready to render: the folder of the engine's resources, the model's name there,
 * how many to show and whether the model itself and its placement are shown.
 */
public class Gift3dModel {
    public String esPath;
    public String name;
    public long count;
    public boolean positionEnabled;
    public boolean showModel;
}
