/*
 * Static wrapper over the app's private "settings" SharedPreferences, reached through
 * SopApplication.instance, so every call fails until SopApplication.onCreate has set that field.
 * Each put or remove opens its own editor and applies it, so the disk write happens later.
 */
package media.player.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.sopcast.android.SopApplication;

/** The app's stored settings. A value that is put or removed reads back so at once. */
public class SettingsStore {
    /** Milliseconds between the server's clock and this one. */
    public static long timeOffset = 0;

    /**
     * Looked up on every call rather than cached, so a replacement SopApplication.instance, such
     * as the one AppTest installs, takes effect from the next call.
     */
    private static SharedPreferences prefs() {
        return SopApplication.instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** Writes every change to storage before it returns. */
    public static void apply() {
        prefs().edit().commit();
    }
}
