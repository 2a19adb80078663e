/*
 * Adapts a Callable into a JavaFX Task that also carries a name, a priority and its construction
 * time, so it can be handled through the application's runnable interface. The Callable's result
 * becomes the Task value, and anything it throws fails the Task.
 */
package com.peldevan.appfx.concurrent;

import com.peldevan.core.concurrent.AAppRunnable;
import com.peldevan.core.concurrent.IAppRunnable;
import com.peldevan.core.concurrent.PriorityLevel;

import java.time.Instant;
import java.util.concurrent.Callable;

import javafx.concurrent.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UIFeatureTask<T> extends Task implements IAppRunnable {

    private static final Logger log = LoggerFactory.getLogger( AAppRunnable.class );

    private final String runnableName;
    private final PriorityLevel priority;
    private final Instant creationTime;

    private Callable<T> callable;

    public UIFeatureTask( Callable<T> callable ) {
        // Without a name, the task reports as "unnamed" with Normal priority.
        this( callable, "unnamed", PriorityLevel.Normal );
    }

    public UIFeatureTask( Callable<T> callable, String name ) {
        this( callable, name, PriorityLevel.Normal );
    }

    public UIFeatureTask( Callable<T> callable, String runnableName, PriorityLevel priority ) {
        this.callable = callable;
        // Taken once at construction, so it records when the task was built, not when it ran.
        this.creationTime = Instant.now();
        this.runnableName = runnableName;
        this.priority = priority;
    }

    @Override
    protected Object call() throws Exception {
        return this.callable.call();
    }

    @Override
    public String toString() {
        return "AppRunnable:[ " + runnableName + ", " + priority.toString() + " ]";
    }

    @Override
    public PriorityLevel priority() {
        return this.priority;
    }

    @Override
    public Instant creationTime() {
        return creationTime;
    }
}
