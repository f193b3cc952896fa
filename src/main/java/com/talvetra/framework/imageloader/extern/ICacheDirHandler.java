package com.talvetra.framework.imageloader.extern;

import java.io.File;
import java.util.ArrayList;

/**
 * The directories that the image disk cache may use.
 */
public interface ICacheDirHandler {

    ArrayList<File> getCacheDirs();
}
