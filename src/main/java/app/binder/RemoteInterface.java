package app.binder;

import android.os.IInterface;

/**
 * An interface reached through a binder.
 */
public interface RemoteInterface extends IInterface {
}
