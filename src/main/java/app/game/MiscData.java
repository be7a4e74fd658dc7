package app.game;

import app.graphics.TouchInput;
import config.GameConfig;

import java.nio.charset.StandardCharsets;

/**
 * The number tables read from misc.dat, the game's texts and a sort helper.
 */
public final class MiscData {
    public static int[] firstValues;
    public static int[][] levelRows;
    public static int[] strengthBounds;
    public static int[] fourthValues;
    public static int[] chartDefaults;
    public static GameConfig config;

    /**
     * Text n (5 to 9) in the current language, from the asset text0.txt (English) or text1.txt
     * (Traditional Chinese): line n - 5, UTF-8, where a literal backslash-n is a line break.
     */
    public static String loadText(int n) {
        byte[] data = TouchInput.readAsset("text" + GameConfig.language + ".txt");
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\r?\n");
        return lines[n - 5].replace("\\n", "\n");
    }

    /**
     * Sorts keys[lo..hi] (both included) ascending and moves vals the same way; equal keys keep
     * their order, so the renderer draws the largest key last, in front.
     */
    public static void sortByKey(int lo, int hi, int[] keys, int[] vals) {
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
