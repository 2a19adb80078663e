package com.peldevan.core.config.preferences.impl.preferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.peldevan.core.config.preferences.impl.IPrefStorage;
import com.peldevan.core.config.preferences.impl.PreferencesValidator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Properties-file-based storage component.
 * 
 */
public class PropertiesStorage implements IPrefStorage {

    private Logger                log = LoggerFactory.getLogger(PropertiesStorage.class);
    private DefaultPreferencesProperties       storage;                           // Storage for preferences
    private final Path            file;                              // path to write file for storage
    private String                name;                              // preference set name eg: User
    private String                location;                          // where to  storage the file
    private Gson                  gson;                              // Parser / Writer
    protected final Object        lock             = new Object();   // thread safety lock
    private boolean               readFailed;                        // the file exists but could not be read

    /**
     * Constructor to initialize storage name and location, then loads the existing file.
     * 
     * @param name {@code String} - Preferences set name.
     * @param location {@code String} - Directory of the properties file.
     */
    public PropertiesStorage(String name, String location) {
        super();
        this.name = name;
        this.location = location;
        this.storage = new DefaultPreferencesProperties();
        // Long values inside JSON-encoded maps, collections and objects are written as strings,
        // e.g. "5" rather than 5.
        this.gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
        // For name "User" this is User.properties inside the location directory.
        this.file = new File(new File(location), name + ".properties").toPath();
        // Loads the existing file at once; when it does not exist the storage starts empty.
        this.syncSpi();
    }

    @Override
    public void storeSpi() {
        PreferencesValidator.requireNonNull(storage);
        PreferencesValidator.requireNonNull(file);
        
        // A file that could not be read is not overwritten, so its entries are not lost.
        if (readFailed) {
            log.error(String.format("[%s] File not stored, it could not be read: %s", name, file));
            return;
        }

        // If the file cannot be created the error is logged and nothing is written.
        if (!Files.exists(file)) {
            try {
                Files.createFile(file);
            } catch (IOException e) {
                log.error(String.format("[%s] File creation error: %s", name, e.getMessage()), e);
                return;
            }
        }

        // File reads and writes serialize on the same Path instance; value get/set use lock
        // instead.
        synchronized (file) {
            try {
                DefaultPreferencesFileWriter.write(storage, file.toFile());
            } catch (Exception e) {
                log.error(String.format("[%s] File write error: %s", name, e.getMessage()), e);
            }
        }

    }

    @Override
    public void syncSpi() {
        synchronized (file) {
            if (Files.exists(file)) {
                try {
                    // Entries from the file are merged into the current storage; keys not in the
                    // file keep their in-memory values.
                    DefaultPreferencesFileReader.read(file.toFile(), this.storage);
                    readFailed = false;
                    log.debug(String.format("[%s] File loaded: %s", name, file.getFileName()));
                } catch (Exception e) {
                    readFailed = true;
                    log.error(String.format("[%s] File access error: %s", name, e.getMessage()), e);
                }
            } else {
                log.debug(String.format("[%s] File does't exist: %s", name, file));
            }
        }
    }

    @Override
    public <T> T getSpi(String key, Class<T> type) {
        synchronized (lock) {
            // Unchecked cast: a stored value of another type only fails at the caller's
            // assignment.
            return (T) deserialize(storage.getProperty(key), type);
        }
    }

    @Override
    public void setSpi(String key, Object value) {
        synchronized (lock) {
            // value must be non-null, since serialize calls getClass on it.
            storage.setProperty(key, serialize(value));
        }
    }

    @Override
    public boolean containKey(String key) {
        return storage.containsKey(key);
    }

    @Override
    public void removeKey(String key) {
        storage.remove(key);
    }

    @Override
    public void clear() {
        storage.clear();
        this.storeSpi();
    }

    @Override
    public Collection<String> keysSpi() {
        // Keys are returned as text via toString, as a new list.
        return storage.keySet().stream().map(o -> o.toString()).collect(Collectors.toList());
    }
    

    /**
     * Read object.
     * 
     * @param serialized stored string value
     * @param type Object type to write to
     * @return mapped object
     */
    private Object deserialize(String serialized, Class<?> type) {
        // A missing key yields null for every requested type.
        if (serialized == null) {
            return null;
        }


        // For primitive classes such as int.class the string is parsed by gson into the boxed value.
        if (type.isPrimitive()) {
            return gson.fromJson(serialized, type);
        } else if (Number.class.isAssignableFrom(type)) {
            if (type.equals(Integer.class)||type.equals(int.class)) {
                return Integer.valueOf(serialized); // int.class
            } else if (type.equals(Long.class)||type.equals(long.class)) {
                return Long.valueOf(serialized); // long.class
            } else {
                // Other Number types (Double, Float, ...) are parsed by gson.
                return gson.fromJson(serialized, type);
            }
        } else if (Boolean.class.isAssignableFrom(type)) {
            return Boolean.valueOf(serialized);
        } else if (Map.class.isAssignableFrom(type)) {
            return gson.fromJson(serialized, type);
        } else if (Collection.class.isAssignableFrom(type)) {
            return gson.fromJson(serialized, type);
        } else {
            return gson.fromJson(serialized, type);
        }
        

    }

    /**
     * Write data.
     * @param value Object
     * @return Correctly formatted string
     */
    private String serialize(Object value) {
        // Boxed values reach the toString branches: 42 becomes "42", true becomes "true";
        // everything else becomes JSON from gson.
        if (value.getClass().isPrimitive()) {
            return value.toString();
        } else if (value instanceof Number) {
            return value.toString();
        } else if (value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof Map) {
            return gson.toJson(value);
        } else if (value instanceof Collection) {
            return gson.toJson(value);
        } else {
            return gson.toJson(value);
        }
    }

}
