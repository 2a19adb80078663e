/*
 * Value held by each tree item: a fixed path plus an observable State. isDirectory checks the file
 * system on every call and does not cache the result.
 */
package com.peldevan.fx.ide.browser;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Represents a path item in the tree item.
 *
 */
public class PathItem
{
    private Path path;

    /**
     * Every item starts in the UNDEFINED state until setState changes it.
     */
    private final ObjectProperty<State> state = new SimpleObjectProperty<>(State.UNDEFINED);

    public PathItem(Path path)
    {
        this.path = path;
    }

    public final State getState()
    {
        return state.getValue();
    }

    public final void setState(State state)
    {
        this.state.setValue(state);
    }

    public final ObjectProperty<State> stateProperty()
    {
        return state;
    }

    public final Path getPath()
    {
        return path;
    }

    public boolean isDirectory()
    {
        return Files.isDirectory(getPath());
    }
    
    public enum State
    {
        OPENED, DIRTY, CLOSED, UNDEFINED
    }
}
