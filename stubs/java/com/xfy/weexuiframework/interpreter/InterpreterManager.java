// Stand-in for the weexuiframework InterpreterManager (com.xfy, not served by any registry): the
// native page interpreter, which holds nothing here to release.
package com.xfy.weexuiframework.interpreter;

public class InterpreterManager {

    public void release() {
    }
}
