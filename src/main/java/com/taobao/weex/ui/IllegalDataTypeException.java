/*
 * Builds an exception message describing two components, each printed under a label line; a
 * component is swapped for its o() result when that result is non-null.
 */
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXDebugUtils;

public class IllegalDataTypeException extends IllegalArgumentException {

  private String debugInfo = "";

  public IllegalDataTypeException(WXComponent vComponent, WXComponent dComponent) {
    WXComponent vCell = vComponent.o();
    if (vCell != null) {
      debugInfo = "v cell parent:\n";
      vComponent = vCell;
    } else {
      debugInfo = "v: \n";
    }
    appendDebugInfo(vComponent);
    // Same choice as for v, but the fallback is assigned in the else branch, so dCell ends up
    // holding whichever component is printed.
    WXComponent dCell = dComponent.o();
    if (dCell != null) {
      debugInfo += "d cell parent:\n";
    } else {
      debugInfo += "d: \n";
      dCell = dComponent;
    }
    appendDebugInfo(dCell);
  }

  private void appendDebugInfo(WXComponent component) {
    debugInfo += WXDebugUtils.a(component) + "\n";
  }

  @Override
  public String getMessage() {
    // Returns only the built text.
    return debugInfo;
  }
}
