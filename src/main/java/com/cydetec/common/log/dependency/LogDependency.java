package com.cydetec.common.log.dependency;

/**
 * What the host app tells the log SDK.
 */
public interface LogDependency extends NetWorkDependency {

    /**
     * In a debug host every line also goes to logcat.
     */
    boolean isDebug();

    /**
     * The lowest android.util.Log priority (VERBOSE 2 … ERROR 6) written to the log files; 1 or
     * less writes every line.
     */
    int getFileLogLevel();
}
