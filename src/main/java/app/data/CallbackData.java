package app.data;

/**
 * The data a Callback acts on.
 */
public final class CallbackData {
}
