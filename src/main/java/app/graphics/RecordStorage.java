package app.graphics;

/**
 * The record calls of TouchInput under the names the nickname dialog uses.
 */
public final class RecordStorage {
    public static void setRecordName(String name) {
        TouchInput.openRecord(name);
    }

    public static void writeInt(int value, byte[] buf, int off) {
        TouchInput.writeInt(value, buf, off);
    }

    public static void save(int len, byte[] buf) {
        TouchInput.writeRecord(len, buf);
    }
}
