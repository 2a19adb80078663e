/*
 * Stores the preferences UI state (selected category, divider position, window size and position,
 * and arbitrary objects and lists) in the preference node that PreferencesFactory returns for the
 * class passed to the constructor. Plain strings and doubles go straight into the node under fixed
 * keys, with hard-coded defaults. Objects and lists are turned into JSON with one shared Gson
 * instance and parsed back on load. Each load method first turns its default into JSON, so a
 * missing key and a stored key both go through the same parse step.
 */
package com.peldevan.fx.ide;

import com.dlsc.preferencesfx.util.StorageHandler;
import com.dlsc.preferencesfx.util.StorageHandlerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.config.preferences.PreferencesFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardPrefHandler implements StorageHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StorageHandlerImpl.class);

    /**
     * Node behind every key read and written here; it is set once in the constructor.
     */
    IPrefNode pref;

    private Gson gson;

    public StandardPrefHandler(Class<?> clazz)
    {
        pref = PreferencesFactory.module(clazz);

        gson = new Gson();
    }

    @Override
    public void saveSelectedCategory(String category)
    {
        pref.put("SELECTED_CATEGORY", category);
    }

    @Override
    public String loadSelectedCategory()
    {
        // With a null default, this returns null when no category has been saved yet.
        String cat = pref.get("SELECTED_CATEGORY", (String) null);
        return cat;
    }

    @Override
    public void saveDividerPosition(double dividerPosition)
    {
        pref.put("DIVIDER_POSITION", dividerPosition);
    }

    @Override
    public double loadDividerPosition()
    {
        // 0.2 is returned when nothing has been stored under this key.
        double d = pref.get("DIVIDER_POSITION", 0.2);

        return d;
    }

    @Override
    public void saveWindowWidth(double windowWidth)
    {
        pref.put("WINDOW_WIDTH", windowWidth);
    }

    @Override
    public double loadWindowWidth()
    {
        double d = pref.get("WINDOW_WIDTH", 1000.0);
        return d;
    }

    @Override
    public void saveWindowHeight(double windowHeight)
    {
        pref.put("WINDOW_HEIGHT", windowHeight);
    }

    @Override
    public double loadWindowHeight()
    {
        double d = pref.get("WINDOW_HEIGHT", 700.0);

        return d;
    }

    @Override
    public void saveWindowPosX(double windowPosX)
    {
        pref.put("WINDOW_POS_X", windowPosX);
    }

    @Override
    public double loadWindowPosX()
    {
        double d = pref.get("WINDOW_POS_X", 700.0);
        return d;
    }

    @Override
    public void saveWindowPosY(double windowPosY)
    {
        pref.put("WINDOW_POS_Y", windowPosY);
    }

    @Override
    public double loadWindowPosY()
    {
        double d = pref.get("WINDOW_POS_Y", 500.0);
        return d;
    }

    @Override
    public void saveObject(String key, Object object)
    {
        String s = gson.toJson(object);

        pref.put(key, s);
    }

    @Override
    public Object loadObject(String key, Object defaultValue)
    {
        // Because the default is serialized first, pref.get always yields JSON. Parsing to
        // Object.class gives Gson's generic form (maps, lists, strings, numbers as Double), not an
        // instance of the class that was saved.
        String d = gson.toJson(defaultValue);
        String s = pref.get(key, d);
        Object obj = gson.fromJson(s, Object.class);

        return obj;
    }

    @Override
    public <T> T loadObject(String key, Class<T> type, T defaultValue)
    {
        String d = gson.toJson(defaultValue);
        String s = pref.get(key, d);
        // Parsing against the caller's class rebuilds a typed instance. A missing key gives back a
        // copy of the default made through JSON, not the default object itself.
        T obj = gson.fromJson(s, type);
        return obj;
    }

    @Override
    public ObservableList loadObservableList(String key, ObservableList defaultValue)
    {
        String d = gson.toJson(defaultValue);
        String s = pref.get(key, d);
        // The raw ArrayList leaves each element in Gson's generic form; only the outer list is
        // wrapped as observable.
        ArrayList list = gson.fromJson(s, ArrayList.class);
        ObservableList l = FXCollections.observableArrayList(list);
        return l;
    }

    @Override
    public <T> ObservableList<T> loadObservableList(String key, Class<T> type, ObservableList<T> defaultValue)
    {
        // The returned list is always a new one: when the key is absent, the default's elements
        // are rebuilt from their JSON rather than being shared.
        String d = gson.toJson(defaultValue);
        String s = pref.get(key, d);
        // The stored JSON array is parsed element by element as T.
        JsonArray arr = gson.fromJson(s, JsonArray.class);
        ObservableList<T> l = FXCollections.observableArrayList();
        for (JsonElement e : arr)
        {
            l.add(gson.fromJson(e, type));
        }
        return l;
    }

    /**
     * Clears the preferences.
     *
     * @return always {@code true}
     */
    @Override
    public boolean clearPreferences()
    {
        // This removes every entry in this node, including the window geometry and category keys
        // used above.
        pref.clearAll();

        return true;
    }

    /**
     * Returns the SHA-256 digest of the string's UTF-8 bytes, with each digest byte mapped to one
     * ISO-8859-1 character rather than hex. A null argument throws NullPointerException.
     */
    public String hash(String s)
    {
        Objects.requireNonNull(s);

        MessageDigest digest = null;
        try
        {
            // Every Java platform is required to provide SHA-256, so the catch below is not
            // expected to run.
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            LOGGER.error("Hashing algorithm not found!");
        }

        digest.update(s.getBytes(StandardCharsets.UTF_8));

        // ISO-8859-1 maps each of the 256 byte values to exactly one char. The 32-byte digest
        // therefore becomes a 32-character string that converts back to the same bytes.
        String enc = new String(digest.digest(), StandardCharsets.ISO_8859_1);
        return enc;
    }

    public java.util.prefs.Preferences getPreferences()
    {
        return null; 
    }
}
