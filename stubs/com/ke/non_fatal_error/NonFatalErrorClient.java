/*
 * Stand-in for a host service: the non-fatal error reporter. A report is written to logcat, not
 * sent.
 */
package com.ke.non_fatal_error;

import android.util.Log;

public class NonFatalErrorClient {

    static final String TAG = "NonFatalError";

    private final String mReport;
    private final Throwable mStackTrace;

    private NonFatalErrorClient(String report, Throwable stackTrace) {
        mReport = report;
        mStackTrace = stackTrace;
    }

    public void upload() {
        Log.w(TAG, mReport, mStackTrace);
    }

    public static class ErrorBuilder {
        private final String mHead;
        private String mDescription;
        private Throwable mStackTrace;

        /**
         * @param sort     the report's kind
         * @param tag      where it comes from, e.g. "AnalyticSDK/…"
         * @param errorName what went wrong
         */
        public ErrorBuilder(int sort, String tag, String errorName) {
            mHead = "[" + sort + "] " + tag + " " + errorName;
        }

        public ErrorBuilder errorDescription(String description) {
            mDescription = description;
            return this;
        }

        public ErrorBuilder withCustomStackTrace(Throwable throwable) {
            mStackTrace = throwable;
            return this;
        }

        public NonFatalErrorClient build() {
            return new NonFatalErrorClient(mDescription == null ? mHead : mHead + ": " + mDescription, mStackTrace);
        }
    }
}
