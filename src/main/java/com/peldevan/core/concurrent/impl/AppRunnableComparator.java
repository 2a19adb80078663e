package com.peldevan.core.concurrent.impl;

import com.peldevan.core.concurrent.IAppRunnable;

import java.io.Serializable;
import java.time.Instant;
import java.util.Comparator;

public class AppRunnableComparator implements Comparator<Runnable>, Serializable {

    private static final long serialVersionUID = 6281343905066116850L;

    @Override
    public int compare(final Runnable appRunnable1, final Runnable appRunnable2) {

        int returnValue = 0;//default equal
        // Every element must implement IAppRunnable; any other Runnable throws ClassCastException.
        IAppRunnable runnable1 = (IAppRunnable) appRunnable1;
        IAppRunnable runnable2 = (IAppRunnable) appRunnable2;

        // Null elements sort after non-null ones.
        if (runnable1 == null) {

            if (runnable2 == null) {

                returnValue = 0;
            } else {

                returnValue = 1;
            }
        } else {

            if (runnable2 == null) {

                returnValue = -1;
            } else {

                // Higher levels come first, e.g. level 3 before level 1; equal levels fall back to
                // creation time, earliest first. A queue passes the task being added first, so the
                // second task's time is read first: a task not yet stamped then gets its stamp
                // before the newer one.
                if (runnable1.priority().level() == runnable2.priority().level()) {

                    Instant creationTime2 = runnable2.creationTime();
                    returnValue = (runnable1.creationTime()).compareTo(creationTime2);
                } else {
                    
                    returnValue = Integer.valueOf(runnable1.priority().level()).compareTo(Integer.valueOf(runnable2.priority().level())) * -1;
                }
            }
        }

        return returnValue;
    }

}
