/*
 * recordSource is the hook prepareBundle calls after filling the bundle; its body is empty, so
 * nothing changes.
 */
package com.talvetra.momo.innergoto.logic;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 跳转带来的业务逻辑
 */
public class SourceLogic extends GotoBase {

    public static void recordSource(Context context, Map<String, String> gotoMap,
                                    Bundle bundle) {

    }
}
