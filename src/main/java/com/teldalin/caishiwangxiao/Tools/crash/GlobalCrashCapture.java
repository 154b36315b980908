/*
 * Process-wide handler for uncaught exceptions. instance() lazily creates the single object. init
 * must run before any exception can arrive: it stores the application context and installs this
 * object as the default handler, remembering whatever handler was there before. uncaughtException
 * logs the thread name, package and stack trace, then passes the same thread and exception on to
 * that earlier handler.
 */
package com.teldalin.caishiwangxiao.Tools.crash;

import android.content.Context;
import android.util.Log;

/**
 * Captures uncaught exceptions of every thread: logs them, then hands them on to the handler that
 * was installed before (which ends the process as usual).
 */
public class GlobalCrashCapture implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "GlobalCrashCapture";
    private static GlobalCrashCapture mInstance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * synchronized, so two threads calling at the same first moment cannot create two instances.
     */
    public static synchronized GlobalCrashCapture instance() {
        if (mInstance == null) {
            mInstance = new GlobalCrashCapture();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Keeping the application context means the singleton holds no activity.
        this.context = context.getApplicationContext();
        // Installing twice would make this handler its own predecessor.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Reads context, so init has to have run before an exception reaches this method.
        Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + context.getPackageName() + ")", ex);
        // When no handler was installed before, only the log line is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
