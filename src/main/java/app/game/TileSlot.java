package app.game;

/**
 * An entry of ImageCache's tile cache; the cache only holds and clears these.
 */
public final class TileSlot {
}
