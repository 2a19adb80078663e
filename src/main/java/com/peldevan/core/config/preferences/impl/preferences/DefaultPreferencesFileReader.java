package com.peldevan.core.config.preferences.impl.preferences;

import com.peldevan.core.config.preferences.impl.PreferencesValidator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.slf4j.LoggerFactory;

/**
 * Helper so simply the reading of the previous created default preferences file.
 * 
 * @see    PreferencesValidator
 */
public final class DefaultPreferencesFileReader {
    
    /**<i><b>Reading the default preferences file into a given {@link java.util.Properties}.</b><i><br><br>
     * 
     * @param file {@link java.io.File} : file with properties.
     * @param properties {@link java.util.Properties}  : properties to store the read properties.
     * @throws IllegalArgumentException  If {@code file} exists and is not a normal {@link File} (not a directory).
     * @see    PreferencesValidator
     */
    public static void read(final File file,final Properties properties) {
        
        
        PreferencesValidator.requireNonNull(file);
        PreferencesValidator.requireNonNull(properties);
        
        
        // A missing file is not an error: properties is left untouched, so callers keep whatever
        // defaults they put in it.
        if(!file.exists()) {return ;} // If all variables are correct, but the file doesn't exist, then stop the operation and return directly.
        else if(!file.isFile()) {
            throw new IllegalArgumentException("The attribute [file] must be a normal [File] (not a directory).");
        }
        
        
        // An IOException is logged and rethrown as an UncheckedIOException, so callers can tell a
        // failed read from an empty file.
        try(BufferedInputStream ioStream = new BufferedInputStream(new FileInputStream(file))){
            // load adds to the existing entries and overwrites keys that appear again; it does not
            // clear properties first.
            properties.load(ioStream);    
        } catch (IOException e) {
            LoggerFactory.getLogger(DefaultPreferencesFileReader.class)
            .error("Can't read the content the file into the properties.",e);
            throw new UncheckedIOException(e);
        }
        
    }
    
}
