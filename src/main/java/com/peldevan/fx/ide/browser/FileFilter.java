/*
 * Decides which paths the file tree shows. Hidden entries are dropped unless the hidden flag is
 * on. Every remaining directory is kept, and any other file is kept when the unknown flag is on or
 * the injected predicate accepts it. Both flags are observable properties that start false.
 */
package com.peldevan.fx.ide.browser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Filters File entries for the {@link FileTreeView}.
 */
public class FileFilter implements Predicate<Path>
{
    private BooleanProperty isHiddenVisible = new SimpleBooleanProperty(false);
    private BooleanProperty isUnknownVisible = new SimpleBooleanProperty(false);
    private Predicate<Path> isFileDefined;

    public FileFilter(Predicate<Path> isFileDefined)
    {
        this.isFileDefined = isFileDefined;
    }

    @Override
    public boolean test(Path t)
    {
        try
        {
            if (!isHiddenVisible.get() && Files.isHidden(t))
            {
                return false;
            }
            // Directories pass whatever the predicate says. Example: with both flags off, a
            // visible file the predicate rejects gives false, while a visible folder gives true.
            boolean isDefined = Files.isDirectory(t) || isUnknownVisible.get() || this.isFileDefined.test(t);
            return isDefined;
        }
        catch (IOException exc)
        {
            // If the hidden check fails with an I/O error, the path is left out instead of the
            // error being passed on.
            return false;
        }
    }

    public boolean isIsHiddenVisible()
    {
        return isHiddenVisible.get();
    }

    public BooleanProperty hiddenVisibleProperty()
    {
        return isHiddenVisible;
    }

    public void setIsHiddenVisible(boolean bool)
    {
        this.isHiddenVisible.set(bool);
    }

    public boolean isIsUnknownVisible()
    {
        return isUnknownVisible.get();
    }

    public BooleanProperty unknownVisibleProperty()
    {
        return isUnknownVisible;
    }

    public void setIsUnknownVisible(boolean bool)
    {
        this.isUnknownVisible.set(bool);
    }
}
