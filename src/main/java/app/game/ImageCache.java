/*
 * Loads game images as Sprites and caches them by resource id. setAssets must run first: it stores
 * the asset reader, picks a language-dependent file offset and suffix, empties every cache and
 * builds grayscale weight tables. getImage then resolves each id lazily from a big_image PNG, a
 * pak bundle, a numbered page bundle or a loose PNG, and keeps each bundle's bytes in memory for
 * later ids. recycleBitmaps releases the GL textures and bitmaps of all cached sprites and empties
 * the cache.
 */
package app.game;

import app.game2.GameActivity;
import app.graphics.Sprite;
import app.graphics.TouchInput;
import config.GameConfig;

public final class ImageCache {
    // Decoded images by resource id
    public static Sprite[]        bitmaps = new Sprite[4096];
    public static MiscData[] savedStates = new MiscData[4096];
    public static byte[][]   pageData = new byte[8][];   // image pages, loaded on demand
    public static byte[][]   pakData = new byte[20][];   // pak files, loaded on demand

    // Tile cache: 128 slots, tileCounts holds the used tileGrid entries per slot
    public static TileSlot[]  tiles = new TileSlot[128];
    public static TileSlot[][] tileGrid = new TileSlot[3][128];
    public static byte[]      tileCounts = new byte[128];

    public static int[][]      grayWeights;
    public static TouchInput assets;
    public static int          fileOffset;
    public static String       resourceSuffix;

    public static void setAssets(TouchInput assetManager) {
        GameActivity activity = GameRenderer.scoreUploader;

        assets = assetManager;
        // Language 1 reads the page files image1 to image7 and the pak_tc bundles; any other
        // language reads image11 to image17 and pak_en.
        if (GameConfig.language == 1) { fileOffset = 0; resourceSuffix = "_tc"; }
        else                          { fileOffset = 10; resourceSuffix = "_en"; }

        for (int i = 0; i < 4096; i++) { bitmaps[i] = null; savedStates[i] = null; }

        clearTiles();

        for (int k = 0; k < 8; k++) pageData[k] = null;

        for (int k = 0; k < 20; k++) pakData[k] = null;

        grayWeights = null;
        grayWeights = new int[3][256];
        // Each level k gets 11, 59 and 30 percent of itself, the usual luma weights; for k 200
        // that is 22, 118 and 60, summing to 200.
        for (int k = 0; k < 256; k++) {
            grayWeights[0][k] = 11 * k / 100;
            grayWeights[1][k] = 59 * k / 100;
            grayWeights[2][k] = 30 * k / 100;
        }

        try {
            // Any exception from the pause, including an interrupt, is ignored.
            System.gc();
            Thread.sleep(50L);
        } catch (Exception e) {
        }
    }

    /**
     * Empties the 128 tile slots and their counts; tileGrid keeps its contents.
     */
    public static void clearTiles() {
        for (int i = 0; i < 128; i++) {
            if (i >= 0) {
                if (tiles[i] != null) {
                    tiles[i] = null;
                }
                tileCounts[i] = 0;
            }
        }
        System.gc();
    }

    /**
     * A nonzero texture id is deleted through the texture's own GL object and then zeroed, and a
     * bitmap is recycled only if it is not already recycled, so a repeated call frees nothing
     * twice. Every slot ends null, so getImage rebuilds sprites from the kept bundle bytes or the
     * assets.
     */
    public static void recycleBitmaps() {
        for (int i = bitmaps.length - 1; i >= 0; i--) {
            if (bitmaps[i] != null) {
                if (bitmaps[i].texture != null) {
                    if (bitmaps[i].texture.textureId != 0) {
                        bitmaps[i].texture.gl.glDeleteTextures(1, new int[] { bitmaps[i].texture.textureId }, 0);
                        bitmaps[i].texture.textureId = 0;
                    }
                    if (bitmaps[i].texture.bitmap != null) {
                        if (!bitmaps[i].texture.bitmap.isRecycled())
                            bitmaps[i].texture.bitmap.recycle();
                        bitmaps[i].texture.bitmap = null;
                    }
                }
                bitmaps[i].texture = null;
            }
            bitmaps[i] = null;
        }
        System.gc();
    }

    /**
     * Ids at or below 0 return null. Ids index a 4096-entry array. Ids from 2048 up come from
     * big_image, ids 384 to 2047 try a pak first, and everything else tries the page files. Ids
     * 896 to 2047 lie past the last page, so an empty pak entry falls back to image/{id}.png.
     */
    public static Sprite getImage(int resourceId) {
        // Ids must be below 4096: the cache lookup sits outside the try, so a larger id throws
        // instead of returning null.
        if (resourceId <= 0) return null;
        // Return already-cached image
        if (bitmaps[resourceId] != null) return bitmaps[resourceId];

        try {
            if (resourceId >= 2048) {
                byte[] data = assets.readAsset("big_image/" + (resourceId - 2048) + ".png");
                bitmaps[resourceId] = new Sprite(data, 0, data.length);
                return bitmaps[resourceId];
            }

            if (resourceId >= 384) {
                // Each pak holds 128 ids counted from 384, so id 1000 is entry 104 of pak 5.
                int packIdx  = ((resourceId - 384) >> 7) + 1;
                int localIdx = (resourceId - 384) & 127;
                if (pakData[packIdx] == null)
                    pakData[packIdx] = assets.readAsset("pak" + resourceSuffix + "/img" + packIdx + ".bin.jpg");
                byte[] pack = pakData[packIdx];
                // Bundle layout: the first byte, read unsigned, is the entry count; an int table
                // from byte 4 holds entry offsets, with entry k at 4 + 4k; and the int read at
                // byte 0, times 4 plus 4, is where entry data begins.
                int count = pack[0] + 256 & 255;
                int dataBase = TouchInput.readInt(0, pack) * 4 + 4;
                int entryStart = TouchInput.readInt(localIdx * 4 + 4, pack);
                // An entry's size is the gap to the next offset. An empty entry falls through to
                // the page files, or past the last page to image/{id}.png.
                int entrySize  = TouchInput.readInt((localIdx + 1) * 4 + 4, pack) - entryStart;
                int fileStart  = dataBase + entryStart;
                if (entrySize > 0 && localIdx < count)
                    bitmaps[resourceId] = new Sprite(pack, fileStart, entrySize);
                if (bitmaps[resourceId] == null && resourceId >= 896) {
                    byte[] data = assets.readAsset("image/" + resourceId + ".png");
                    bitmaps[resourceId] = new Sprite(data, 0, data.length);
                }
            }

            if (bitmaps[resourceId] == null) {
                // Page files hold 128 ids each, counted from 0: id 200 is entry 72 of page 2, read
                // from image2 or image12 depending on language.
                int pageIdx  = (resourceId >> 7) + 1;
                int localIdx = resourceId & 127;
                if (pageData[pageIdx] == null)
                    pageData[pageIdx] = assets.readAsset("image" + (fileOffset + pageIdx) + ".bin.jpg");
                byte[] page = pageData[pageIdx];
                int count = page[0] + 256 & 255;
                int dataBase = TouchInput.readInt(0, page) * 4 + 4;
                int entryStart = TouchInput.readInt(localIdx * 4 + 4, page);
                int entrySize  = TouchInput.readInt((localIdx + 1) * 4 + 4, page) - entryStart;
                int fileStart  = dataBase + entryStart;
                if (entrySize > 0 && localIdx < count) {
                    bitmaps[resourceId] = new Sprite(page, fileStart, entrySize);
                } else {
                    byte[] data = assets.readAsset("image/" + resourceId + ".png");
                    bitmaps[resourceId] = new Sprite(data, 0, data.length);
                }
            }

            return bitmaps[resourceId];
        } catch (Exception e) {
            bitmaps[resourceId] = null;
            return null;
        }
    }

}
