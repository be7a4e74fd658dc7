/*
 * Wraps an IBinder as a RemoteInterface, handing the same binder back from asBinder.
 */
package app.binder;

import android.os.IBinder;

public final class BinderProxy implements RemoteInterface {
    
    public IBinder binder;

    public BinderProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

}
