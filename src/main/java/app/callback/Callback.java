/*
 * Declares a callback that acts on CallbackData and exposes a text label.
 */
package app.callback;

import app.data.CallbackData;

public interface Callback {
    void apply(CallbackData callbackData);
    String getLabel();
}
