/*
 * Plain mutable holder of two three-element int arrays and a count.
 */
package app.game;

public final class ColorBuffer {
    public int[] values = new int[3];
    public int[] weights = new int[3];
    public int count;
}
