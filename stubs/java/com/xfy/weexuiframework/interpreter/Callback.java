// Stand-in for the weexuiframework interpreter's Callback (com.xfy, not served by any registry):
// gets each frame that the native interpreter draws and the errors it can skip.
package com.xfy.weexuiframework.interpreter;

public interface Callback {
    boolean onFrame(Frame frame);

    void onIgnoredError(int errorRes, String errorMsg, Throwable e);
}
