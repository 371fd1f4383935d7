/*
 * Static wrapper around one private SharedPreferences file named "pref_utils", opened from the
 * application context on first use. Every accessor checks the shared field and opens the file if
 * needed, so the methods can be called in any order. Each setter writes with commit(), which saves
 * synchronously before returning.
 */
package sjz.cn.bill.placeorder.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import sjz.cn.bill.placeorder.MApplication;

public class PrefUtils {
    /**
     * Public and static, so one instance is shared by every caller; it stays null until the first
     * accessor runs.
     */
    public static SharedPreferences preferences;
    public static String prefileName = "pref_utils";

    /**
     * Relies on MApplication.getAppContext() being available at first use.
     */
    private static void initPreference() {
        preferences = MApplication.getAppContext().getSharedPreferences(prefileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (preferences == null) {
            initPreference();
        }
        return preferences.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        if (preferences == null) {
            initPreference();
        }
        // commit() blocks until the value is written; its boolean result is discarded here and in
        // the other setters.
        preferences.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        if (preferences == null) {
            initPreference();
        }
        return preferences.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        if (preferences == null) {
            initPreference();
        }
        preferences.edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        if (preferences == null) {
            initPreference();
        }
        return preferences.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        if (preferences == null) {
            initPreference();
        }
        preferences.edit().putInt(key, value).commit();
    }

    public static float getFloat(String key, float defValue) {
        if(preferences == null) {
            initPreference();
        }
        return preferences.getFloat(key, defValue);
    }

    public static void setFloat(String key, float value) {
        if (preferences == null) {
            initPreference();
        }
        preferences.edit().putFloat(key, value).commit();
    }

    /**
     * Returns a boxed Long even though the stored value is a primitive long.
     */
    public static Long getLong(String key, long defValue) {
        if (preferences == null) {
            initPreference();
        }
        return preferences.getLong(key, defValue);
    }


    public static void setLong(String key, long value) {
        if (preferences == null) {
            initPreference();
        }
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * A null list is ignored rather than clearing the key; values go into a set, so duplicates
     * collapse, e.g. ["a","a","b"] is stored as two entries.
     */
    public static void setList(String key, List<String> value) {
        if (preferences == null) {
            initPreference();
        }
        if (value != null) {
            Set<String> set = new LinkedHashSet<String>();
            set.addAll(value);
            preferences.edit().putStringSet(key, set).commit();
        }
    }


    public static List getList(String key) {
        if (preferences == null) {
            initPreference();
        }
        List list = null;
        Set<String> set = null;
        try{
            // A missing key gives an empty set; a key holding another type throws
            // ClassCastException, which is caught, leaving set null so the method returns null.
            set = (Set<String>) preferences.getStringSet(key, new LinkedHashSet<String>());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (set != null) {
            // Copies into a new list, so callers can change the result without touching the stored
            // set.
            list = new ArrayList<String>(set);
        }
        return list;
    }

    public static void remove(String key) {
        if (preferences == null) {
            initPreference();
        }
        preferences.edit().remove(key).commit();
    }

    /**
     * Removes every key in the file, across all users and server types, not just one prefix.
     */
    public static void clear() {
        if (preferences == null) {
            initPreference();
        }
        preferences.edit().clear().commit();
    }

    public static boolean contains(String key) {
        if (preferences == null) {
            initPreference();
        }
        return preferences.contains(key);
    }

    /**
     * Returns the key set of the getAll() map; PrefBill.clear_main_cache scans it for user-scoped
     * keys.
     */
    public static Set getAllKey(){
        if (preferences == null) {
            initPreference();
            // The call that first loads preferences returns the stored keys as well.
            return preferences.getAll().keySet();
        }
        return preferences.getAll().keySet();
    }

}
