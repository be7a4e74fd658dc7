/*
 * Holds a TouchInput reference and an int state; it has no behaviour.
 */
package data;

import app.graphics.TouchInput;

public final class Preferences {
    public TouchInput input;
    public int state;
}
