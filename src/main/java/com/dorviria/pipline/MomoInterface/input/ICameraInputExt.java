/*
 * A camera input that also accepts extra BasicFilter instances through addFilter.
 */
package com.dorviria.pipline.MomoInterface.input;

import project.android.imageprocessing.filter.BasicFilter;

public interface ICameraInputExt extends ICameraInput {
    void addFilter(BasicFilter filter);
}
