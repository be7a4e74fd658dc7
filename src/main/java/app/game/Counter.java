/*
 * Mutable int holder starting at 0 that can be passed around and updated by reference.
 */
package app.game;

public final class Counter {

    public int value = 0;

}
