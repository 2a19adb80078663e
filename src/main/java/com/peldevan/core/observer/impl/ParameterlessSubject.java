package com.peldevan.core.observer.impl;

import com.peldevan.core.observer.IParameterlessSubject;
import com.peldevan.core.observer.data.NullEventData;

/**
 * Implementation of a parameterless subject.<br>
 * All operations are based on a Subject with null event data.
 * See {@link Subject}. 
 */
public class ParameterlessSubject extends Subject<NullEventData> implements IParameterlessSubject {
  
  /**
   * Notify observers that the event has occurred.
   */
  @Override
  public void notifyObservers() {
    // Passes the shared NullEventData instance rather than null, so parameterless observers get
    // non-null data.
    super.notifyObservers(NullEventData.getInstance());
  }

}
