/*
 * Default device actions that read, write, load, save and export a device's configuration. Each
 * action wraps its work in a lambda passed to AppThread.getThread().runIntoTP. The methods return
 * nothing and report no outcome to the caller, and an IOException from file work is only printed
 * from inside the lambda.
 */
package com.peldevan.model.device;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.model.config.IConfigModel;
import com.peldevan.model.util.ConfigUtil;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.impl.pmbus.APMBusValueSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * A common interface that all devices should implement
 */
public interface IConfigDevice<T>
{
    /**
     * Get Device name (should be final variable)
     *
     * @return device name
     */
    String name();

    /**
     * Get Device description (should be final variable)
     *
     * @return device description
     */
    default String getDescription()
    {
        return "";
    }

    /**
     * Used to obtain Device underlying ConfigModel
     *
     * @return the ConfigModel used by this device
     */
    IConfigModel cm();

    /**
     * Used to obtain Device underlying ValueSourceContainer
     *
     * @return the ValueSourceContainer container used by this device
     */
    IValueSourceContainer<APMBusValueSource<?>> valueContainer();

    default void readConfig()
    {
        // The transfer itself is done by cm().loadFromSource; this method only hands that call to
        // runIntoTP.
        AppThread.getThread().runIntoTP(() -> cm().loadFromSource());
    }

    default void writeConfig()
    {
        AppThread.getThread().runIntoTP(() -> cm().pushToSource());
    }

    default void loadConfig(File file)
    {
        AppThread.getThread().runIntoTP(() ->
        {
            try
            {
                // Reads the whole file as text, using UTF-8 as Files.readString does, and applies
                // it to cm() through ConfigUtil.
                String str = Files.readString(file.toPath());
                ConfigUtil.loadConfigFromString(cm(), str);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
    }

    default void loadBinariesConfig(File file)
    {
        AppThread.getThread().runIntoTP(() ->
        {
            try
            {
                String str = Files.readString(file.toPath());
                // Same as loadConfig except that it passes true as the extra flag of
                // ConfigUtil.loadConfigFromString.
                ConfigUtil.loadConfigFromString(cm(), str, true);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
    }

    default void saveConfig(File file)
    {
        AppThread.getThread().runIntoTP(() ->
        {
            try
            {
                String str = ConfigUtil.saveConfigToString(cm());
                // CREATE with TRUNCATE_EXISTING replaces any earlier content, so a shorter save
                // leaves no tail of the old file behind.
                Files.write(file.toPath(), str.getBytes(StandardCharsets.UTF_8), StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
    }

    default void exportConfig(File file)
    {
        AppThread.getThread().runIntoTP(() ->
        {
            try
            {
                String str = ConfigUtil.exportVSContainerToString(valueContainer());
                // Unlike saveConfig, this encodes the text with the platform default charset,
                // because getBytes() is called without a charset.
                Files.write(file.toPath(), str.getBytes(), StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        });
    }
}
