/*
 * Drives full-screen transition effects: grids of black squares that shrink or grow, sliding
 * vertical bars, closing or opening horizontal bars, jagged side wipes, a tiled image and
 * whole-screen fades. setMode picks an effect and resets the shared fields it uses. The caller
 * then alternates update, which advances most effects and reports completion, with draw, which
 * paints the current frame. For modes 5 to 8 draw itself advances the stage machine, and update
 * only polls bit1 of barFlags. Grid, tile and wipe effects end by switching to mode 10, which
 * draws nothing, or mode 11, which paints the screen black.
 */
package app.game;

import java.util.Random;

import app.graphics.GlCanvas;
import app.graphics.Sprite;

public final class GameScene {
    /**
     * Static, so every instance draws through the same canvas and cache; draw uses both without
     * null checks, so they must be assigned first.
     */
    public static GlCanvas canvas;
    /**
     * Alpha of the black overlay in modes 16 and 17, kept between 0 and 255 and stepped by 50 per
     * update.
     */
    public static int fade;
    public static ImageCache images;

    // Rendering
    public int[][] alphas;
    /**
     * Pixel offset of each grid cell, index times 32, used for both x and y.
     */
    public int[] offsets;
    /**
     * rows counts 32-pixel cells across the width and cols counts cells down the height; alphas is
     * indexed by the cols index first.
     */
    public int rows;
    public int cols;
    /**
     * Bar spacing in pixels for modes 5 and 6; draw skips stages below 5 while it is 0.
     */
    public int tileSize;

    // Animation state
    public int mode;
    public int stage;
    public int fillColor;
    /**
     * Reused per mode: the number of active grid lines in modes 1 and 2, the value passed to
     * drawTileAt in 12 and 13, and the wipe edge x in 14 and 15.
     */
    public int cellSize;
    public int areaWidth, areaHeight;

    // General-purpose fields reused across effect modes
    public int barX;   // bar origin X
    public int barY;   // bar origin Y
    public int barSpeed;   // bar speed
    public int barExtent;   // current bar extent
    public int barStep;   // per-bar step
    public int targetExtent;   // target bar extent
    public int barFlags;   // flags (bit0 = edge lines, bit1 = finished, bit2 = hold)
    public int edgeColor;  // edge line color
    public int bottomY;  // bottom edge Y

    public static Random rand = new Random();
    /**
     * Per-mode scratch: grown cells per grid line in modes 1 and 2, random jag widths per screen
     * row in modes 14 and 15.
     */
    public int[] shimmer;
    /**
     * Growth per update: the alpha step for grid cells, or the wipe step in pixels for modes 14
     * and 15.
     */
    public int lineDelta = 8;

    /**
     * Resets shared fields to defaults, then applies the mode; modes 5 to 8 and 14 to 17 return
     * early, while 12, 13 and any other mode go on to build the 32-pixel grid below.
     */
    public void setMode(int mode) {
        this.mode = mode;
        cellSize = 1;
        barX = 0;
        barY = 0;
        barExtent = 0;
        tileSize = 22;
        barStep = 2;
        barSpeed = 2;
        stage = 0;
        lineDelta = 8;

        switch (mode) {
            // Mode 5 enters at stage 3, where bars slide apart, and mode 6 at stage 1, where bars
            // widen.
            case 5:
                start(GlCanvas.virtualWidth, GlCanvas.virtualHeight, 3);
                return;
            case 6:
                start(GlCanvas.virtualWidth, GlCanvas.virtualHeight, 1);
                return;
            case 7:
                // Mode 7 enters at stage 7 and mode 8 at stage 6. Both use a speed of 24, bit0
                // edge lines and the screen height as the bottom edge.
                setBarEffect(GlCanvas.virtualWidth, (GlCanvas.virtualHeight >> 1) + 3, 7, 24, 0, 0, 1, 0xFFFFFF, GlCanvas.virtualHeight);
                return;
            case 8:
                setBarEffect(GlCanvas.virtualWidth, GlCanvas.virtualHeight, 6, 24, 0, (GlCanvas.virtualHeight >> 1) + 3, 1, 0xFFFFFF, GlCanvas.virtualHeight);
                return;
            case 12:
                // Mode 12 counts cellSize down from 4 and mode 13 up from 0; both still need the
                // grid offsets built below.
                cellSize = 4;
                break;
            case 13:
                cellSize = 0;
                break;
            case 14:
            case 15:
                cellSize = 0;
                shimmer = new int[GlCanvas.virtualHeight];
                // Masking the sign bit keeps the value nonnegative, so each jag width lies in 0 to
                // 19.
                for (int i = 0; i < GlCanvas.virtualHeight; i++)
                    shimmer[i] = (rand.nextInt() & 0x7FFFFFFF) % 20;
                // Wipe step of 24 pixels per update for modes 14 and 15.
                lineDelta = 24;
                return;
            case 16:
                fade = 255;
                return;
            case 17:
                fade = 0;
                return;
        }

        // Counts round up so partial cells at the edges are covered: 480 by 320 gives rows 15 and
        // cols 10, and a width of 500 gives rows 16.
        rows = GlCanvas.virtualWidth / 32;
        if (GlCanvas.virtualWidth % 32 > 0) rows++;
        cols = GlCanvas.virtualHeight / 32;
        if (GlCanvas.virtualHeight % 32 > 0) cols++;

        // Buffers are square, sized by the larger count, so offsets serves both axes; shimmer
        // starts at 1 so each line begins with one active cell.
        int n = rows > cols ? rows : cols;
        shimmer = new int[n];
        alphas = new int[n][n];
        offsets = new int[n];
        for (int i = 0; i < n; i++) {
            shimmer[i] = 1;
            offsets[i] = i * 32;
            for (int j = 0; j < n; j++) alphas[i][j] = 0;
        }
    }

    /**
     * Sets up the vertical-bar modes 5 and 6 with speed 6, step 10, no edge lines and a target
     * extent derived from the width.
     */
    public void start(int width, int height, int stage) {
        barFlags = 0;
        // Target bar extent. For width 480 it is (15 - 1) * 22 = 308. tileSize becomes 32
        // afterwards, and setBarEffect leaves tileSize unchanged.
        int fullWidth = targetExtent = (width / 32 - 1) * 22;
        tileSize = 32;
        setBarEffect(width, height, stage, 6, 10, fullWidth, 0, 0, 0);
    }

    // Sets up the bar effect used by modes 5 to 8
    public void setBarEffect(int areaWidth, int areaHeight, int stage, int barSpeed, int barStep, int targetExtent, int barFlags, int edgeColor, int bottomY) {
        // fillColor is the colour of every bar fill; it starts at 0, black.
        this.fillColor = 0;
        this.stage = stage;
        this.targetExtent = targetExtent;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        this.barSpeed = barSpeed;
        this.barX = 0;
        this.barY = 0;
        this.barStep = barStep;
        this.barFlags = barFlags;
        this.edgeColor = edgeColor;
        this.bottomY = bottomY;
    }

    /**
     * Advances one frame and returns true once the effect has finished; the grid modes 1 to 4 and
     * modes without a case always return false, and draw detects the end of the grid modes.
     */
    public boolean update() {
        int i, j;
        switch (mode) {
            case 1:
            case 2:
                // Each active line i grows its first shimmer[i] cells; when its newest cell
                // reaches 16 it adds a cell, and when that happens to line i's first cell the next
                // line becomes active, so the fill spreads diagonally. With lineDelta 8, cell 0,0
                // reaches 16 on the second update, making cellSize 2 and shimmer[0] 2.
                for (i = 0; i < cellSize; i++) {
                    for (j = 0; j < shimmer[i]; j++) {
                        alphas[i][j] += lineDelta;
                        if (alphas[i][j] > 32) alphas[i][j] = 32;
                    }
                    if (alphas[i][shimmer[i] - 1] >= 16 && shimmer[i] < rows) {
                        // cellSize is capped at cols, the number of lines.
                        if (shimmer[i] == 1 && ++cellSize >= cols) cellSize = cols;
                        shimmer[i]++;
                    }
                }
                return false;

            case 3:
            case 4:
                // All cells grow together with no cap, so with lineDelta 8 the last cell reaches
                // 32 after 4 updates and draw ends the effect.
                for (i = 0; i < cols; i++)
                    for (j = 0; j < rows; j++)
                        alphas[i][j] += lineDelta;
                return false;

            case 5:
            case 6:
            case 7:
            case 8:
                // draw runs the bar stage machine and sets bit1 when the bars reach their final
                // extent; this only polls that bit and then frees the grid buffers.
                boolean fadeOutDone = (barFlags & 0x2) != 0;
                if (fadeOutDone) clearBuffers();
                return fadeOutDone;

            case 10:
            case 11:
                return true;

            case 12:
                // Starting from 4, the fifth update drops cellSize to -1 and ends in mode 10.
                if (--cellSize < 0) {
                    clearBuffers();
                    mode = 10;
                    return true;
                }
                return false;

            case 13:
                // Starting from 0, the fifth update reaches 5 and ends in mode 11, a black screen.
                if (++cellSize > 4) {
                    clearBuffers();
                    mode = 11;
                    return true;
                }
                return false;

            case 14:
                // draw also adds 3 per frame. The extra 30 exceeds the largest jag of 19, so the
                // jagged edge is fully off screen before the effect ends.
                if ((cellSize += lineDelta) > GlCanvas.virtualWidth + 30) {
                    clearBuffers();
                    mode = 10;
                    return true;
                }
                return false;

            case 15:
                if ((cellSize += lineDelta) > GlCanvas.virtualWidth + 30) {
                    clearBuffers();
                    mode = 11;
                    return true;
                }
                return false;

            case 16:
                // From 255 the sixth update would give -45, so the value is clamped to 0 and the
                // fade reports done.
                if ((fade -= 50) < 0) { fade = 0; return true; }
                return false;

            case 17:
                // From 0 the sixth update reaches 300, which is clamped to 255.
                if ((fade += 50) > 255) { fade = 255; return true; }
                return false;

            default:
                return false;
        }
    }

    /**
     * After this, draw's grid branch sees a null shimmer and draws nothing.
     */
    public void clearBuffers() {
        shimmer = null;
        alphas = null;
        offsets = null;
    }

    /**
     * Paints the current frame; for modes 5 to 8 it also advances the stage machine, so those
     * effects progress only while draw is being called.
     */
    public void draw() {
        Sprite tileImage;
        int i, row, col, barCount;

        if (mode == 16 || mode == 17) {
            // The overlay covers the last canvas size rather than the virtual size, and alpha goes
            // back to 255 so the rest of this call draws opaque.
            canvas.setAlpha(fade);
            canvas.fillRectSorted(0, 0, GlCanvas.lastWidth, GlCanvas.lastHeight, 0);
            canvas.setAlpha(255);
        }

        if (mode == 14) {
            // Revealing wipe: black covers the screen from the edge to the right, so as cellSize
            // grows the scene is uncovered left to right, each row's edge pulled left by a fresh
            // random 0 to 19 pixels every frame.
            cellSize += 3;
            canvas.fillRectSorted(cellSize, 0, GlCanvas.virtualWidth, GlCanvas.virtualHeight, 0);
            for (i = 0; i < GlCanvas.virtualHeight; i++) {
                shimmer[i] = (rand.nextInt() & 0x7FFFFFFF) % 20;
                canvas.fillRectSorted(cellSize - shimmer[i], i, GlCanvas.virtualWidth, i + 1, 0);
            }
        } else if (mode == 15) {
            // Covering wipe: black spreads from the left edge, each row reaching a random 0 to 19
            // pixels past cellSize.
            cellSize += 3;
            canvas.fillRectSorted(0, 0, cellSize, GlCanvas.virtualHeight, 0);
            for (i = 0; i < GlCanvas.virtualHeight; i++) {
                shimmer[i] = (rand.nextInt() & 0x7FFFFFFF) % 20;
                canvas.fillRectSorted(cellSize, i, cellSize + shimmer[i], i + 1, 0);
            }
        } else if (mode == 12 || mode == 13) {
            tileImage = images.getImage(2);
            for (row = rows - 1; row >= 0; row--)
                for (col = cols - 1; col >= 0; col--)
                    canvas.drawTileAt(tileImage, cellSize, 32, 32, offsets[row], offsets[col]);
        } else if (mode >= 5 && mode <= 8) {
            // Stage 0 is idle. Stages below 5 divide by tileSize, so both must be nonzero. For
            // areaWidth 480 and tileSize 32 there are 16 bars.
            if (stage < 5) {
                if (stage == 0 || tileSize == 0) return;
                barCount = areaWidth / tileSize + 1;
            } else {
                // barCount follows the stage on entry, before the advance below, so the frame on
                // which stage 2 becomes 15 still draws its bars, while later frames at stage 15
                // draw none.
                barCount = 0;
            }
            // First advance the state machine. Odd entry stages reset barExtent and then step to
            // their growing stage. Bit2 freezes the extent. Past the target the extent is clamped,
            // the stage moves to its end stage, and bit1 is set.
            switch (stage) {
                case 1:
                case 3:
                    barExtent = 0;
                    stage++;
                    break;
                case 2:
                    // For mode 6 at width 480 the target is 308; at speed 6 the extent first
                    // passes it on the 52nd growing frame (312), is clamped to 308, and stage 15
                    // follows.
                    if ((barFlags & 0x4) == 0 && (barExtent += barSpeed) > targetExtent) {
                        barExtent = targetExtent;
                        stage = 15;
                        barFlags |= 0x2;
                    }
                    break;
                case 4:
                    if ((barFlags & 0x4) == 0 && (barExtent += barSpeed) > targetExtent) {
                        barExtent = targetExtent;
                        stage = 0;
                        barFlags |= 0x2;
                    }
                    break;
                case 6:
                    // Mode 8 at height 320 grows by 24 toward 163: 168 on the seventh frame is
                    // clamped to 163, and the two bars, each 163 high, overlap by 6 pixels in the
                    // middle.
                    if ((barFlags & 0x4) == 0 && (barExtent += barSpeed) > targetExtent) {
                        barExtent = targetExtent;
                        stage = 9;
                        barFlags |= 0x2;
                    }
                    break;
                case 7:
                case 10:
                case 12:
                    // Shrinking stages start fully closed at areaHeight, which for mode 7 is half
                    // the height plus 3.
                    barExtent = areaHeight;
                    stage++;
                    break;
                case 8:
                case 13:
                    // The extent shrinks until it goes negative, then clamps to 0 and ends at idle
                    // stage 0, which the next draw skips.
                    if ((barFlags & 0x4) == 0 && (barExtent -= barSpeed) < 0) {
                        barExtent = 0;
                        stage = 0;
                        barFlags |= 0x2;
                    }
                    break;
                case 11:
                    if ((barFlags & 0x4) == 0 && (barExtent += barSpeed) > targetExtent) {
                        barExtent = targetExtent;
                        stage = 14;
                        barFlags |= 0x2;
                    }
                    break;
            }

            switch (stage) {
                case 4:
                    for (i = 0; i < barCount; i++) {
                        // With tileSize 32, barStep 10, i 2 and barExtent 0, spread is 44 and width is
                        // 52.
                        int spread = tileSize * i - barStep * i + barExtent;
                        int width = barStep * i + tileSize - barExtent;
                        if (width < 0) width = 0;
                        // fillRectAlpha is given a width and height here, while fillRectSorted
                        // calls pass two corners; as barExtent grows each bar slides right and
                        // narrows until its width is held at 0.
                        canvas.fillRectAlpha(barX + spread, barY, width, areaHeight, fillColor);
                    }
                    return;
                case 2:
                case 15:
                    for (i = 0; i < barCount; i++) {
                        int spread = tileSize * i;
                        // Each bar starts at tileSize / 3 minus its index step, then widens by
                        // barExtent up to one tile.
                        int width = tileSize / 3 - barStep * i + barExtent;
                        // For i 0 the width starts at 10 and reaches the full 32 once barExtent is
                        // 22; each later bar starts 10 pixels narrower.
                        if (width >= tileSize) width = tileSize;
                        canvas.fillRectAlpha(barX + spread, barY, width, areaHeight, fillColor);
                    }
                    return;
                case 6:
                case 8:
                case 9:
                    // Two bars close from the top and from the bottom edge bottomY. Edge lines sit
                    // 3 pixels inside each bar when bit0 is set.
                    canvas.fillRectAlpha(barX, barY, areaWidth, barExtent, fillColor);
                    if ((barFlags & 0x1) != 0)
                        canvas.drawRectOutline(barX, barY + barExtent - 3, areaWidth + barX, barY + barExtent - 3, edgeColor);
                    canvas.fillRectAlpha(barX, bottomY - barExtent, areaWidth, barExtent, fillColor);
                    if ((barFlags & 0x1) != 0)
                        canvas.drawRectOutline(barX, bottomY - barExtent + 3, areaWidth, bottomY - barExtent + 3, edgeColor);
                    return;
                case 11:
                case 13:
                case 14:
                    // A single bar of height barExtent, centred between 0 and bottomY.
                    canvas.fillRectAlpha(barX, (bottomY - barExtent) >> 1, areaWidth, barExtent, fillColor);
                    return;
            }
            return;

        } else if (mode == 11) {
            // End state of the covering effects: the whole screen stays black.
            canvas.fillRectSorted(0, 0, GlCanvas.virtualWidth, GlCanvas.virtualHeight, 0);
        } else {
            // Also reached by modes 16 and 17 and any mode without its own branch; a null shimmer
            // means the buffers were cleared.
            if (shimmer == null || mode == 10) return;
            for (row = 0; row < cols; row++) {
                int rowY = offsets[row];
                for (col = 0; col < rows; col++) {
                    int colX = offsets[col];
                    int size;
                    switch (mode) {
                        case 1:
                        case 3:
                            // Modes 1 and 3 shrink each black square from 32 to 0 to reveal the
                            // scene, while modes 2 and 4 grow it from 0 to 32 to cover it.
                            size = 32 - alphas[row][col];
                            break;
                        case 2:
                        case 4:
                            size = alphas[row][col];
                            break;
                        default:
                            size = 0;
                            break;
                    }
                    // Centres the square in its cell: size 12 gives a gap of 10, so the square
                    // spans pixels 10 to 22 of the cell.
                    int gap = (32 - size) >> 1;
                    canvas.fillRectSorted(colX + gap, rowY + gap, colX + gap + size, rowY + gap + size, 0);
                }
            }
            // The last cell is the final one to fill in modes 1 and 2 and fills along with the
            // rest in modes 3 and 4, so its reaching 32 ends the effect.
            if (alphas[cols - 1][rows - 1] >= 32) {
                mode = (mode == 2 || mode == 4) ? 11 : 10;
                clearBuffers();
            }
        }
    }
}
