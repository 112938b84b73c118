/*
 * Small wrapper over SharedPreferences. The constructor picks the app's default file when name is
 * null, and otherwise the named file with the given mode; reads go straight through. Writes go
 * through the chained Editor and take effect only when apply is called.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 封装，name 为 null 时使用应用默认文件
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name, int mode) {
        // The mode argument is ignored for the default file; the tests' signIn writes to this same
        // default file.
        prefs = name == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public Editor edit() {
        return new Editor(prefs.edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public void apply() {
            // SharedPreferences.apply updates memory at once and writes to disk in the background,
            // returning no success result.
            editor.apply();
        }
    }
}
