package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

public class ModelManage {
}
