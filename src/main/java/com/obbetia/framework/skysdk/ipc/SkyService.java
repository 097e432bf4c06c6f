package com.obbetia.framework.skysdk.ipc;

import android.app.Service;

public abstract class SkyService extends Service implements SkyCmdProcessInstance.SkyCmdProcessInstanceListener {
    /**
     * get called when create one service
     */
    @Override
    public void onCreate() {
        SkyContext.setCmdConnectorListener(this);
        // Registration happens before super.onCreate(), so the service is already known to the
        // application object when the base Service setup runs.
        SkyApplication.getInstance().registerServiceName(this);
        super.onCreate();
    }

    /**
     * get called when destroy one service
     */
    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy() keeps the registered-name set in step with the
        // service's life; a service that skips this stays registered.
        SkyApplication.getInstance().unRegisterServiceName(this);
        super.onDestroy();
    }

    /**
     * get cmd class name
     *
     * @return class name of this service
     */
    @Override
    public String getCmdClassName() {
        return getClass().getName();
    }

    /**
     * called when cmd connector init.
     */
    public abstract void onCmdConnectorInit();

}
