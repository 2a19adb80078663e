/*
 * Keeps an observer collection and sends each emitted event to the observers in attach order until
 * the event reports itself consumed. Emit works on a snapshot of the observers. Any observer that
 * throws is logged, then detached after the loop. Detach, clear and emit lock on this instance,
 * while attach and size rely on Vector's own locking.
 */
package com.peldevan.core.observer;

import com.peldevan.core.observer.data.Event;
import com.peldevan.core.util.Validate;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple Subject implementation allowing Observers to be notified by the Observable when certain situations occur.
 */
public class EventBus<E extends Event> implements IObservable<E> {

    private final Collection<IObserver<E>> observers = new Vector<>();
    private final Logger theLogger = LoggerFactory.getLogger(getClass());

    @Override
    public void attach(IObserver<E> anObservers) throws IllegalArgumentException {
        Validate.notNull(anObservers, "'anObservers' must not be null");
        theLogger.debug("Attaching Observer '" + anObservers + "' in " + getClass());
        observers.add(anObservers);
    }

    public synchronized void clear() {
        observers.clear();
    }

    @Override
    public synchronized void detach(IObserver<E> anObserver) throws IllegalArgumentException {
        Validate.notNull(anObserver, "'anObservers' must not be null");
        theLogger.debug("Detaching Observer '" + anObserver + "'");
        observers.remove(anObserver);
    }

    public E emit(E aEventData) {
        Validate.notNull(aEventData, "'event' must not be null");

        synchronized (this) {
            List<IObserver<E>> observerErrorList = new LinkedList<>();

            // Copying avoids ConcurrentModificationException when an observer detaches during
            // update, and observers attached mid-dispatch first receive the next emit.
            for (IObserver<E> observer : new Vector<>(observers)) {
                try {

                    // Checked before every call, so consumption stops later observers, and an
                    // event already consumed on entry reaches none.
                    if (aEventData.isConsumed()) break;
                    observer.update(aEventData);

                } catch (Throwable t) {
                    // Catching Throwable keeps the loop going. Failed observers are collected and
                    // removed only after iteration.
                    observerErrorList.add(observer);
                    theLogger.error("Observer '" + Integer.valueOf(System.identityHashCode(observer)) +
                            "' has thrown an unchecked exception on update and will be automatically detached.", t);
                }
            }
            if (observerErrorList.size() > 0) {
                for (IObserver<E> observerError : observerErrorList) {
                    // Detach re-enters the lock this thread already holds, which Java monitors
                    // allow.
                    detach(observerError);
                }
            }
        }
        // Returns the same event so the caller can see whether an observer consumed it.
        return aEventData;
    }


    public int size() {
        return observers.size();
    }

    protected Collection<IObserver<E>> getObservers() {
        // A read-only view of the live collection that reflects later attaches and detaches.
        return Collections.unmodifiableCollection(observers);
    }

}
