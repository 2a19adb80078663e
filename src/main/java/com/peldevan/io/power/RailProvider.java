/*
 * Lets callers get the rails of any device that supplies them, as PowerDevice does.
 */
package com.peldevan.io.power;

import java.util.List;

public interface RailProvider {
    List<Rail> rails();
}
