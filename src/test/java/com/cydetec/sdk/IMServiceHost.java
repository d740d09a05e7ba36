package com.cydetec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cydetec.sdk.im.service.IMService;
import com.cydetec.sdk.im.service.IMServiceStub;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Robolectric's bindService creates no IMService: this binds the stub and starts the service as IM.init asks. */
public final class IMServiceHost {
    private IMServiceHost() {
    }

    /** Runs initIM (which signs in through IM.init) and starts the IM service it asks for. */
    public static ServiceController<IMService> signIn(Application app, Runnable initIM) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                new IMServiceStub(app));
        initIM.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The first recorded start is the binding; the next is IMService.startIMService with the parameters.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getExtras() == null);
        ServiceController<IMService> service = Robolectric.buildService(IMService.class, started).create()
                .startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }
}
