package com.talvetra.moment.config;

/**
 * A face-detection model that the recorder asks the app to upload.
 */
public class MMCVUploadModel {
}
