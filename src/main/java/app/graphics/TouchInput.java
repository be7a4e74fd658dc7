package app.graphics;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Per-key press, hold and release state for key ids 0 to 127, fed once a frame: the renderer maps
 * the pending hotspots onto the registered buttons (setButton, flags, values) after drawing, and
 * at the start of the next frame record turns each key's value into the state that isPressed,
 * isReleased and holdFrames report. In values, bit 0 means touched and 0x4000 lifted inside the
 * button. The statics keep named byte records in the app's private files and read assets.
 */
public final class TouchInput {
    /**
     * Slot-to-key table; the renderer fills it with each slot's own index.
     */
    public static int[] slotKeys = new int[55];

    private static Context context;
    private static String recordName;

    public Button[] buttons = new Button[32];
    public int buttonCount;
    /**
     * The host keeps one touch point: slot 0, with flags 1 down, 4 move or 2 up.
     */
    public Hotspot[] hotspots = new Hotspot[] { new Hotspot() };
    public int hotspotCount;
    public int[] flags = new int[128];
    public int[] values = new int[128];
    /**
     * Frames a key has been held: 1 on its first frame, 0 while up.
     */
    public int[] holdFrames = new int[128];
    public int touchX;
    public int touchY;

    private boolean[] released = new boolean[128];
    /**
     * True while a finger is down, and after a lift that released a button, until the next touch
     * or button layout, so callers still see the lift point inside that button.
     */
    private boolean touching;
    private boolean clicked;

    public final void init() {
        clearButtons();
        resetTouches();
    }

    public final void attach(Context context) {
        TouchInput.context = context;
    }

    /**
     * Called by the host for each touch, in the logical 320x480 coordinates: action 1 down, 4
     * move, 2 up.
     */
    public final void touch(int action, float x, float y) {
        Hotspot hotspot = hotspots[0];
        hotspot.x = x;
        hotspot.y = y;
        hotspot.flags = action;
        hotspotCount = 1;
        touchX = (int) x;
        touchY = (int) y;
        if (action != 2) {
            touching = true;
            clicked = false;
        }
    }

    public final int getValue(int key) {
        return values[key];
    }

    /**
     * A lifted key is reported for this one frame and its value cleared; a touched key counts
     * up its hold frames.
     */
    public final void record(long nowMs, int slot, int raw) {
        // Slot 0 comes first each frame. Once the lift has been handed to the buttons, the touch
        // point stays only if the lift released one of them.
        if (slot == 0 && hotspotCount == 0 && !clicked) {
            touching = false;
        }
        released[slot] = (raw & 0x4000) != 0;
        if (released[slot]) {
            values[slot] = 0;
            holdFrames[slot] = 0;
        } else if ((raw & 1) != 0) {
            holdFrames[slot]++;
        } else {
            holdFrames[slot] = 0;
        }
    }

    /**
     * Kind 1 is a press or move inside the button, 2 a lift inside it, 0 a touch of the pad.
     */
    public final void setButton(byte kind, int id) {
        flags[id] = kind;
        if (kind == 2) {
            clicked = true;
        } else {
            values[id] |= 1;
        }
    }

    public final boolean isPressed(int id) {
        return holdFrames[id] > 0;
    }

    public final boolean isReleased(int id) {
        return released[id];
    }

    public final boolean isInside(int left, int top, int right, int bottom) {
        return touching && touchX >= left && touchX < right && touchY >= top && touchY < bottom;
    }

    /**
     * Stores a copy, so the caller may change and add the same Button again. A full list of 32
     * ignores it.
     */
    public final void addButton(Button button) {
        if (buttonCount >= 32) {
            return;
        }
        Button copy = new Button();
        copy.flags = button.flags;
        copy.id = button.id;
        copy.x = button.x;
        copy.y = button.y;
        copy.width = button.width;
        copy.height = button.height;
        buttons[buttonCount++] = copy;
    }

    /**
     * A new layout also drops the pending touch, so nothing from the old screen reaches it.
     */
    public final void clearButtons() {
        for (int i = 0; i < buttonCount; i++) {
            buttons[i] = null;
        }
        buttonCount = 0;
        hotspotCount = 0;
        touching = false;
        clicked = false;
    }

    public final void resetTouches() {
        hotspotCount = 0;
        for (int i = 0; i < 128; i++) {
            flags[i] = 0;
            values[i] = 0;
            holdFrames[i] = 0;
            released[i] = false;
        }
        touching = false;
        clicked = false;
    }

    /**
     * Selects the record for readRecord without creating it.
     */
    public static boolean hasRecord(String name) {
        recordName = name;
        return context.getFileStreamPath(name).exists();
    }

    /**
     * Selects the record, creating it empty if it does not exist.
     */
    public static boolean openRecord(String name) {
        recordName = name;
        try {
            context.openFileOutput(name, Context.MODE_APPEND).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies up to len bytes of the selected record into buf; a missing record leaves buf as it
     * was.
     */
    public static void readRecord(int len, byte[] buf) {
        try {
            FileInputStream in = context.openFileInput(recordName);
            int count = 0;
            int n;
            while (count < len && (n = in.read(buf, count, len - count)) > 0) {
                count += n;
            }
            in.close();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the selected record with the first len bytes of buf.
     */
    public static void writeRecord(int len, byte[] buf) {
        try {
            FileOutputStream out = context.openFileOutput(recordName, Context.MODE_PRIVATE);
            out.write(buf, 0, len);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readInt(int off, byte[] buf) {
        return (buf[off] & 0xFF) | (buf[off + 1] & 0xFF) << 8 | (buf[off + 2] & 0xFF) << 16 | buf[off + 3] << 24;
    }

    public static short readShort(int off, byte[] buf) {
        return (short) ((buf[off] & 0xFF) | buf[off + 1] << 8);
    }

    public static void writeInt(int value, byte[] buf, int off) {
        buf[off] = (byte) value;
        buf[off + 1] = (byte) (value >> 8);
        buf[off + 2] = (byte) (value >> 16);
        buf[off + 3] = (byte) (value >> 24);
    }

    /**
     * The whole asset file, or null when it is missing. A leading '/' is ignored.
     */
    public static byte[] readAsset(String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            InputStream in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
