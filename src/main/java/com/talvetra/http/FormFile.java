package com.talvetra.http;

import java.io.File;

/**
 * A file part of a multipart post: from a file on disk, or from bytes in memory.
 */
public class FormFile {

    private final String parameterName;
    private final String fileName;
    private File file;
    private byte[] data;

    public FormFile(String fileName, File file, String parameterName) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
    }

    public FormFile(String fileName, byte[] data, String parameterName) {
        this.fileName = fileName;
        this.data = data;
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public byte[] getData() {
        return data;
    }
}
