// Stand-in for Tingyun (NBS) fragment timing hooks: no-ops.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String className) {
    }

    public static void fragmentOnCreateViewBegin(String className, String baseName, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String className, String baseName) {
    }

    public static void fragmentStartEnd(String className, String baseName) {
    }

    public static void fragmentSessionResumeBegin(String className, String baseName) {
    }

    public static void fragmentSessionResumeEnd(String className, String baseName) {
    }

    public void fragmentSessionStarted(String className, String baseName) {
    }

    public void fragmentSessionPause(String className, boolean visible) {
    }
}
