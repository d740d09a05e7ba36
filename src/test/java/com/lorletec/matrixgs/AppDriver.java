package com.lorletec.matrixgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as the system would: starts each activity the app asks for and
 * lets the main looper and the background work (requests on their own threads) run.
 */
public final class AppDriver {

    private static final long TIMEOUT_MS = 10_000;

    private final List<Activity> activities = new ArrayList<>();

    /** Starts the app from its launcher activity and follows where it goes. */
    public Activity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    /** Starts one activity from an intent and follows where it goes. */
    public Activity start(Intent intent) {
        if (intent.getComponent() == null) {
            // an implicit intent: the activity the system would choose, if any here
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return top();
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (Activity activity : activities) {
                    activity.finish();
                }
            }
            activities.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return follow();
    }

    /** Starts the activities the app has asked for since; the one on top. */
    public Activity follow() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? top() : start(next);
    }

    /** The last started activity that is not finishing, or null. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Lets the app run until done holds (following started activities), at most ten seconds. */
    public boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            follow();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pass();
        }
    }

    /** Lets the app run until the main looper has stayed idle for a second. */
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + TIMEOUT_MS;
        while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                quietSince = System.currentTimeMillis();
            }
            follow();
            pass();
        }
        return top();
    }

    /** Twenty milliseconds go by, on the main looper's clock too. */
    private static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
