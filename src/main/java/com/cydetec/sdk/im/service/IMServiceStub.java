/*
 * Serves the IIMService binder interface by forwarding each remote call to static IMService
 * helpers with the Context captured at construction: initIM starts the IM service with the
 * caller's IMParam, and closeIM stops it.
 */
package com.cydetec.sdk.im.service;

import android.content.Context;
import android.os.RemoteException;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.im.IIMService;
import com.cydetec.sdk.im.param.IMParam;

public class IMServiceStub extends IIMService.Stub {
    public static final String SERVICE_ID = "com.cydetec.sdk.im.service.IMService";
    private static final String TAG = IMServiceStub.class.getSimpleName();
    private Context mContext;

    public IMServiceStub(Context context) {
        mContext = context;
    }

    @Override
    public void initIM(IMParam imParam) throws RemoteException {
        Logg.i(TAG, "initIM start");
        IMService.startIMService(mContext, imParam);
    }

    @Override
    public void closeIM() throws RemoteException {
        IMService.stopIMService(mContext);
    }

}
