package com.cydetec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cydetec.sdk.im.service.IMService;
import com.cydetec.sdk.im.service.IMServiceStub;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the system's part for the IM service, which Robolectric leaves out: binding IMService hands over its
 * binder, a start the app asks for creates and starts the service, a stop destroys it.
 */
public final class IMServiceHost {
    private static ServiceController<IMService> sService;

    private IMServiceHost() {
    }

    /** Before the app opens the IM: binding IMService gives its binder, as IMService.onBind does. */
    public static void bind(Application app) {
        sService = null;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                new IMServiceStub(app));
    }

    /** Runs the starts and stops of IMService the app has asked for since. */
    public static void follow(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // the binding is recorded as a start too; IMService.startIMService's start carries the parameters
            if (started.getExtras() != null) {
                if (sService == null) {
                    sService = Robolectric.buildService(IMService.class, started).create();
                }
                sService.withIntent(started).startCommand(0, 1);
            }
        }
        while (shadowOf(app).getNextStoppedService() != null) {
            if (sService != null) {
                sService.destroy();
                sService = null;
            }
        }
    }
}
