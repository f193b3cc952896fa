package com.talvetra.pelrovel.gui.common.view.mulimagepicker;

/**
 * An album of the media store: its id and name, how many images it holds, its cover, where it is
 * stored (1 internal, 2 external), and how many of its images are selected.
 */
public class ImageBucketInfo {
    public String bucketId;
    public String bucketName;
    public int imageCount;
    public int coverImageId;
    public String coverPath;
    public int storageType;
    public int selectedCount;
}
