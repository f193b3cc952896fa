/*
 * Reports a click that comes within 500 ms of the last accepted click; rejected clicks leave the
 * stored time unchanged.
 */
package pelrovel.talvetra.com.live;

public class Util {
  private static long lastClickTime;

  public static boolean isDoubleClick() {
    long time = System.currentTimeMillis();
    long timespan = time - lastClickTime;
    if (0 < timespan && timespan < 500) {
      return true;
    }
    lastClickTime = time;
    return false;
  }
}
