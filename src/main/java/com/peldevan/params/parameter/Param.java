package com.peldevan.params.parameter;

import com.peldevan.core.observer.IObservable;
import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.params.val.Val;
import com.peldevan.params.val.ValBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named, observable parameter holding a typed value.
 *
 * @param <T>
 */
public class Param<T> implements IObservable<ParamEvent> {

  protected Logger log = LoggerFactory.getLogger(this.getClass());
  private String name;
  private Val<T> value;
  private Subject<ParamEvent> mbus;

  public Param(String name, Val<T> value) {
    this.name = name;
    this.value = value;
  }

  public String name() {
    return name;
  }

  /**
   * Getter for the Value, wrapping the get of property
   *
   * @return
   */
  public T value() {
    // Null both when no Val is set and when the Val holds null.
    return value != null ? value.getValue() : null;
  }

  public Val<T> getValue() {
    return value;
  }

  /**
   * Sets a new value. If no value is defined yet, the input is converted to the best fitting Val type, otherwise it
   * is converted by the actual value type.
   *
   * @param newValue
   */
  public T requestValue(final T newValue) {
    // The first value chooses the Val type. Later values are converted to that type, so an IntVal
    // parameter given 2.7 stores 2.
    if (getValue() == null) {
      setValue(ValBuilder.createVal(newValue));
    } else {
      setValue(getValue().convert(newValue));
    }
    return value();
  }


  /**
   * Sets the value of the Param from a string.
   * The string is decoded by the actual value type, so a value has to be defined already.
   *
   * @param newValue
   * @return
   */
  public T requestValue(final String newValue) {
    // Needs an existing Val to decode with; with none set this throws NullPointerException.
    return setValue(getValue().decode(newValue));
  }

  /**
   * Updates the Value.
   * Param will be only able to throw an event if the value really changed.
   *
   * @param newValue
   * @return
   */
  protected T setValue(final Val<T> newValue) {
    Val<T> oldValue = getValue();
    // Clearing the value notifies no observers.
    if (newValue == null) {
      this.value = null;
      log.debug("PORT VALUE: " + this.toString() + ".value = null, in ERROR STATE");
    } else if ((oldValue != null) && oldValue.equals(newValue)) {
      log.trace("PORT VALUE: Value not changed in " + this.toString() + ".value. " + newValue);
    } else {
      this.value = newValue;
      // Without observers the new value is still stored; only logging and the event are skipped.
      if (mbus != null) {
        log.debug(
            "PORT VALUE: " + this.toString() + ".value = " + newValue + ", old value = " + oldValue);
        mbus.notifyObservers(new ParamEvent(this, ParamEventType.VALUE_CHANGED));
      }
    }
    return value();
  }


  @Override
  public void attach(final IObserver<ParamEvent> listener) {
    // Created on first attach, so unobserved parameters carry no Subject.
    if (mbus == null) {
      mbus = new Subject<>();
    }
    mbus.attach(listener);
  }

  @Override
  public void detach(final IObserver<ParamEvent> listener) {
    if (mbus != null) {
      mbus.detach(listener);
    }
  }

  /**
   * A null value gives a parameter with no Val. Unsupported types throw ParamException.
   */
  public static <T> Param<T> createParam(final String name, T value) {
    return new Param<>(name, ValBuilder.createVal(value));
  }

}
