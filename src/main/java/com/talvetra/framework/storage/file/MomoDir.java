package com.talvetra.framework.storage.file;

/**
 * The app's directories below its root, as FileUtil makes them.
 */
public enum MomoDir {
    talvetra_users_current_momentvideo("users/current/momentvideo"),
    talvetra_users_current_edit_image("users/current/editimage");

    private final String path;

    MomoDir(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
