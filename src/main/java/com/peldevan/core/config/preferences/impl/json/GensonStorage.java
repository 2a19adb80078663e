/*
 * Holds one module's preferences in a map backed by a JSON file named after the module in the
 * given folder. The file is read at construction and by syncSpi, and storeSpi rewrites it whole.
 * Values are normalized on the way in: numbers, booleans, maps and collections are kept as they
 * are, and every other value, strings included, is stored as its JSON text. deserialize reverses
 * this for the requested type. Map access is guarded by lock and file access by the monitor of the
 * file path, which is taken before lock wherever both are held.
 */
package com.peldevan.core.config.preferences.impl.json;

import com.github.drapostolos.typeparser.TypeParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.LongSerializationPolicy;
import com.peldevan.core.config.preferences.impl.IPrefStorage;
import com.peldevan.core.config.preferences.impl.PreferencesValidator;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GensonStorage implements IPrefStorage {

    private Logger log = LoggerFactory.getLogger(GensonStorage.class);

    private Map<String, Object> storage;

    private final Path file;

    private String name;

    private String location;

    private Gson gson;

    protected final Object lock = new Object();

    /**
     * Set when the file exists but reading it threw an IOException; while set, storeSpi refuses to
     * write.
     */
    private boolean readFailed;

    public GensonStorage(final String name, final String fileLocation) {
        // file and gson must be assigned before syncSpi runs, since it reads through both.
        this.name = name;
        this.location = fileLocation;

        // Load JSON converters to convert values.
        this.gson = new GsonBuilder().setPrettyPrinting().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();

        // Construct the path for file storage
        this.file = new File(new File(fileLocation), name + ".json").toPath();

        // Loads the file first; if it is missing or unreadable the map stays null and is
        // replaced by an empty one below.
        syncSpi();

        // Create the empty storage if file not found
        if (storage == null) {
            storage = new HashMap<>();
        }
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
        if (!Files.exists(file)) {
            try {
                Files.createFile(file);
            } catch (IOException e) {
                log.error(String.format("[%s] File creation error: %s", name, e.getMessage()), e);
                return;
            }
        }

        // FileWriter truncates the file on opening, so the full map is written each time;
        // serializing under lock keeps puts from changing the map mid-write.
        synchronized (file) {
            try (Writer writer = new FileWriter(file.toFile())) {
                synchronized (lock) {
                    writer.write(gson.toJson(storage));
                }
            } catch (Exception e) {
                log.error(String.format("[%s] File write error: %s", name, e.getMessage()), e);
            }
        }
    }

    @Override
    public void syncSpi() {
        // Load storage form file if exist
        synchronized (file) {
            if (Files.exists(file)) {
                try (FileReader reader = new FileReader(file.toFile())) {
                    // An empty file parses to null and gives an empty map; otherwise Gson builds
                    // the map itself, so whole numbers come back as Double, e.g. 5 stored as an
                    // int is read as 5.0.
                    Map<String, Object> loaded = gson.fromJson(reader, Map.class);
                    synchronized (lock) {
                        if (storage != null) {
                            // In-memory values not yet stored are dropped once the file is read.
                            storage.clear();
                        }
                        storage = loaded != null ? loaded : new HashMap<>();
                    }
                    readFailed = false;
                    log.trace(String.format("[%s] File loaded: %s", name, file.getFileName()));
                } catch (IOException | JsonParseException e) {
                    // Malformed JSON is replaced on the next store; an unreadable file is kept.
                    readFailed = e instanceof IOException;
                    log.error(String.format("[%s] File access error: %s", name, e.getMessage()), e);
                }
            } else {
                log.trace(String.format("[%s] File does't exist: %s", name, file));
            }
        }
    }

    @Override
    public <T> T getSpi(final String key, final Class<T> type) {
        if (type.isPrimitive()) {
            throw new IllegalArgumentException("Can't use primitives on this level");
        }
        Object result;
        synchronized (lock) {
            // A key that is absent or stored as null yields null.
            result = deserialize(storage.get(key), type);
        }
        return (T) result;

    }

    @Override
    public void setSpi(String key, Object value) {
        synchronized (lock) {
            storage.put(key, serialize(value));
        }
    }

    @Override
    public boolean containKey(String key) {
        return storage.containsKey(key);
    }

    @Override
    public void removeKey(String key) {
        synchronized (lock) {
            storage.remove(key);
        }
        // Persists at once, whatever store strategy the node uses; clear does the same.
        storeSpi();
    }

    @Override
    public void clear() {
        synchronized (lock) {
            storage.clear();
        }
        storeSpi();
    }

    @Override
    public Collection<String> keysSpi() {
        return storage.keySet();
    }

    private Object deserialize(final Object value, final Class<?> type) {
        if (value == null) {
            return null;
        }
        if (Number.class.isAssignableFrom(type)) {
            if (value instanceof String) {
                try {
                    String str = value.toString();
                    // Strings reach here for Long values written under the string policy; for
                    // example "42" parsed as Long gives 42.
                    return TypeParser.newBuilder().build().parse(str, type);
                } catch (Exception e) {
                    throw new IllegalArgumentException(e.getMessage());
                }
            } else if (value instanceof Number) {
                if (type.equals(Integer.class)) {
                    // Integer needs narrowing because numbers read back from the file are Double:
                    // 5.0 becomes 5, while 3000000000.0 is outside the int range and throws.
                    Long val = ((Number) value).longValue();
                    // Narrow to int only when the value fits
                    if (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE) {
                        return val.intValue();
                    } else {
                        throw new IllegalArgumentException("Can't convert Long to Int");
                    }
                } else {
                    // Other number types are returned unchanged, so the caller's class check
                    // decides whether, for example, a Double can serve as a Long.
                    return value;
                }
            } else {
                throw new IllegalArgumentException("Can't convert " + value.getClass() + " to Number");
            }
        } else if (Boolean.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type) || Collection.class.isAssignableFrom(type)) {
            // These values are stored unchanged, so only a cast is needed; a wrong class makes the
            // cast throw.
            return type.cast(value);
        } else {
            // Strings and other objects were stored as JSON text: the string abc is kept as "abc"
            // with its quotes and parsed back to abc.
            return gson.fromJson(value.toString(), type);
        }
    }

    private Object serialize(final Object value) {
        if (value.getClass().isPrimitive()) {
            return value;
        } else if (value instanceof Number) {
            return value;
        } else if (value instanceof Boolean) {
            return value;
        } else if (value instanceof Map) {
            return value;
        } else if (value instanceof Collection) {
            return value;
        }
        return gson.toJson(value);
    }
}
