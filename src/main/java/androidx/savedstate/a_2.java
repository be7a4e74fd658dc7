package androidx.savedstate;

import app.graphics.TouchInput;
import config.GameConfig;

import java.nio.charset.StandardCharsets;

/**
 * The number tables read from misc.dat, the game's texts and a sort helper.
 */
public final class a_2 {
    public static int[] f0;
    public static int[][] g0;
    public static int[] h0_3;
    public static int[] i0_3;
    public static int[] j0;
    public static GameConfig k0;

    /**
     * Text n (5 to 9) in the current language, from the asset text0.txt (English) or text1.txt
     * (Traditional Chinese): line n - 5, UTF-8, where a literal backslash-n is a line break.
     */
    public static String y(int n) {
        byte[] data = TouchInput.readAsset("text" + GameConfig.language + ".txt");
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\r?\n");
        return lines[n - 5].replace("\\n", "\n");
    }

    /**
     * Sorts keys[lo..hi] (both included) ascending and moves vals the same way; equal keys keep
     * their order, so the renderer draws the largest key last, in front.
     */
    public static void D(int lo, int hi, int[] keys, int[] vals) {
        for (int i = lo + 1; i <= hi; i++) {
            int key = keys[i];
            int val = vals[i];
            int j = i - 1;
            while (j >= lo && keys[j] > key) {
                keys[j + 1] = keys[j];
                vals[j + 1] = vals[j];
                j--;
            }
            keys[j + 1] = key;
            vals[j + 1] = val;
        }
    }
}
