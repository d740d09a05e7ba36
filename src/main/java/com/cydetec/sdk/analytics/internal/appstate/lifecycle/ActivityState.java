package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

/**
 * The lifecycle codes an activity frame is in; ActivityStateStackFrame names them by their fields.
 */
public class ActivityState {

    /** in the stack, no longer on screen */
    public static final int IN_STACK = 1;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;
    public static final int PAUSED = 5;
    public static final int STOPPED = 6;
    public static final int DESTROYED = 7;

    private ActivityState() {
    }
}
