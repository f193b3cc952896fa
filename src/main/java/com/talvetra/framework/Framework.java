/*
 * Keeps the application context, a Handler and the debug flag in statics set by init, which also
 * hands the test checker and the context to other classes.
 */
package com.talvetra.framework;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.talvetra.ITestChecker;
import com.talvetra.IssueChecker;
import com.talvetra.momodns.utils.Utils;

public class Framework {
  public static boolean debugMode = true;
  static Context context;
  static Handler handler;


  public static void init(Application context, boolean debugMode, ITestChecker testChecker) {
    IssueChecker.testChecker = testChecker;
    Framework.context = context;
    // new Handler() binds to the calling thread's Looper, so init must run on a thread that has
    // one, such as the main thread.
    Framework.handler = new Handler();
    Framework.debugMode = debugMode;
    Utils.setContext(context);
  }

  public static Handler getHandler() {
    return handler;
  }
}
