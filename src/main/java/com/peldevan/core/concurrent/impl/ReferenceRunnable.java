/*
 * Wraps an existing IAppRunnable in an AAppRunnable so it carries its own name and, optionally,
 * its own priority. runInto only delegates to the wrapped task.
 */
package com.peldevan.core.concurrent.impl;

import com.peldevan.core.concurrent.AAppRunnable;
import com.peldevan.core.concurrent.IAppRunnable;
import com.peldevan.core.concurrent.PriorityLevel;
import com.peldevan.core.concurrent.exceptions.AppThreadException;

public class ReferenceRunnable extends AAppRunnable {

    private final IAppRunnable runnable;

    public ReferenceRunnable(final String name, final PriorityLevel priorityLevel, IAppRunnable runnable) {
        super(name, priorityLevel);

        this.runnable = runnable;
    }

    public ReferenceRunnable(final String name, IAppRunnable runnable) {
        super(name);

        this.runnable = runnable;
    }

    @Override
    protected void runInto() throws AppThreadException {

        // This runs inline on the current thread, and a null runnable from either constructor
        // fails only here.
        runnable.run();
    }
}
