// Stand-in for the weexuiframework interpreter's Frame (com.xfy, not served by any registry): one
// frame of a natively interpreted page.
package com.xfy.weexuiframework.interpreter;

public class Frame {
}
