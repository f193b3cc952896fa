/*
 * Carries out debug commands that arrive with a fixed app id. A command can switch the global test
 * flag or DNSConfig.enabled, or dump the buffered image log lines through the static testChecker
 * sink. recordLog appends to a copy-on-write list, so it can run while a dump is going on. The
 * imagelist command sends the entries in chunks of just over 800 characters, then removes from the
 * front as many entries as it printed. If testChecker is null, each print throws a
 * NullPointerException that is caught and ignored, so the entries are still removed but nothing is
 * shown.
 */
package com.talvetra;

import android.text.TextUtils;

import com.talvetra.framework.dns.DNSConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class IssueChecker {
	public static final String APP_ID = "33043494";
	public static boolean enabled; // 是否生效
	public static final String OPEN_CMD = "open";              // 启用测试
	public static final String CLOSE_CMD = "close";            // 关闭测试
	public static final String DNS_OPEN_CMD = "dns_open";      // 启用dns
	public static final String DNS_CLOSE_CMD = "dns_close";    // 关闭dns
	public static final String IMAGE_LIST_CMD = "imagelist";   // 打印图片相关日志
	public static final String VIDEO_LIST_CMD = "videolist";   // 视频列表命令
	public static ITestChecker testChecker;
	// 允许的cmd
	private static Set<String> cmds = new HashSet<String>();
	static {
		cmds.add(OPEN_CMD);
		cmds.add(CLOSE_CMD);
		cmds.add(DNS_OPEN_CMD);
		cmds.add(DNS_CLOSE_CMD);
		cmds.add(IMAGE_LIST_CMD);
		cmds.add(VIDEO_LIST_CMD);
	}

	/**
	 * Copy-on-write, so appends from other threads never disturb a loop over the list; it keeps
	 * growing until an imagelist dump removes entries.
	 */
	public static List<String> imageLogs = new CopyOnWriteArrayList<String>();
	public static List<String> videoLogs = new CopyOnWriteArrayList<String>();

	public static void recordLog(String log) {
		imageLogs.add(log);
	}

	/**
	 * Only checks membership and runs nothing; a wrong app id gives false even for a known
	 * command.
	 */
	public static boolean isValidCommand(String appId, String command) {
		boolean isValid = false;
		if (APP_ID.equals(appId)) {
			isValid = cmds.contains(command);
		}
		return isValid;
	}

	/**
	 * Returns true for every recognised command, including videolist, which does nothing, and
	 * false for a wrong app id, an empty command or unknown text.
	 */
	public static boolean handleCommand(String appId, String command) {
		boolean result = false;
		if (!APP_ID.equals(appId) || TextUtils.isEmpty(command)) {
			return result;
		}

		result = true;
		// The isEmpty check above guarantees a non-null command here, since a switch on a null
		// String throws NullPointerException.
		switch (command) {
			case OPEN_CMD:
				enabled = true;
				break;
			case CLOSE_CMD:
				enabled = false;
				break;
			case DNS_OPEN_CMD:
				DNSConfig.enabled = true;
				break;
			case DNS_CLOSE_CMD:
				DNSConfig.enabled = false;
				break;
			case IMAGE_LIST_CMD:
			{
				try {
					testChecker.print("imagelist ready");
				} catch (Exception ignore) { }

				// 分段输出，每段超过800字符即发送
				StringBuilder sb = new StringBuilder(800);
				// Iterate over a snapshot, so concurrent recordLog calls cannot break this loop.
				List<String> snapshot = new ArrayList<String>(imageLogs);
				for (String log : snapshot) {
					sb.append(log + "\r\n");

					// The length is checked after appending, so a chunk can go past 800 by up to
					// one entry: 790 characters plus a 30-character line sends 820.
					if (sb.length() > 800) {
						try {
							testChecker.print(sb.toString());
						} catch (Exception ignore) { }
						sb.setLength(0);
					}
				}

				try {
					// Sends the remainder even when it is empty; with no logs, an empty string
					// follows "imagelist ready".
					testChecker.print(sb.toString());
				} catch (Exception ignore) { }

				// Each imagelist dump shows only the entries recorded since the previous dump.
				// Only the printed entries are removed; entries recorded meanwhile stay for the next dump.
				for (int i = 0; i < snapshot.size(); i++) {
					// Removing index 0 once per snapshot entry works because recordLog only
					// appends at the end, so the first snapshot.size() items are exactly the ones
					// printed.
					imageLogs.remove(0);
				}
			}
			break;
			case VIDEO_LIST_CMD:

				break;
			default:
				result = false;
				break;
		}
		return result;
	}
}
