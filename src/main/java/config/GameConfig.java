package config;

import android.content.Context;

/**
 * Settings shared by the whole game. language is 0 for English, 1 for Traditional Chinese.
 */
public final class GameConfig {
    public static int language;
    public static Context context;
}
