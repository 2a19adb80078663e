/*
 * Keeps observers in a Vector and notifies them from a copy taken when notification starts.
 * Observers that throw are gathered during the pass and detached after it, so each observer in the
 * copy gets the event even when an earlier one fails. An observer attached twice is notified
 * twice, and detach removes one occurrence.
 */
package com.peldevan.core.observer.impl;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.ISubject;
import com.peldevan.core.util.Validate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple Subject: observers are notified in attachment order on the calling thread, and an
 * observer that throws is detached.
 */
public class Subject<E> implements ISubject<E> {

    /**
     * Vector's methods are synchronized, so attach and detach may come from several threads.
     */
    private final Collection<IObserver<E>> observers = new Vector<>();
    private final Logger theLogger = LoggerFactory.getLogger(getClass());

    @Override
    public void attach(IObserver<E> anObserver) throws IllegalArgumentException {
        Validate.notNull(anObserver, "'anObserver' must not be null");
        observers.add(anObserver);
    }

    @Override
    public void detach(IObserver<E> anObserver) throws IllegalArgumentException {
        Validate.notNull(anObserver, "'anObserver' must not be null");
        observers.remove(anObserver);
    }

    @Override
    public int size() {
        return observers.size();
    }

    @Override
    public void clear() {
        observers.clear();
    }

    @Override
    public void notifyObservers(E aEventData) {
        List<IObserver<E>> observerErrorList = new LinkedList<>();

        // A copy, so observers may attach or detach while being notified.
        for (IObserver<E> observer : new ArrayList<>(observers)) {
            try {
                observer.update(aEventData);
            } catch (Throwable t) {
                observerErrorList.add(observer);
                // The identity hash names the failed observer without calling its own toString.
                theLogger.error("Observer '" + System.identityHashCode(observer) +
                        "' has thrown an unchecked exception on update and will be automatically detached.", t);
            }
        }
        for (IObserver<E> observerError : observerErrorList) {
            // An observer attached twice that throws is listed twice and so loses both
            // attachments.
            detach(observerError);
        }
    }
}
