/*
 * Backend contract a preference node uses to read, write, list and persist typed values per key,
 * and to reload them with syncSpi.
 */
package com.peldevan.core.config.preferences.impl;

import java.util.Collection;

public interface IPrefStorage {

    void storeSpi();

    void syncSpi();

    <T> T getSpi(final String key, final Class<T> type);

    void setSpi(final String key, final Object value);

    boolean containKey(String key);

    void removeKey(String key);

    void clear();

    Collection<String> keysSpi();

}
