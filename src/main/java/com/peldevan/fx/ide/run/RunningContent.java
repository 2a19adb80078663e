/*
 * Holds the output and error sinks for one run, together with an observable running flag that
 * starts false.
 */
package com.peldevan.fx.ide.run;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

public final class RunningContent
{
  private ReadOnlyBooleanWrapper running;
  private Consumer<String> std;
  private Consumer<String> err;

  public RunningContent(Consumer<String> std, Consumer<String> err)
  {
    running = new ReadOnlyBooleanWrapper(false);

    this.std = std;
    this.err = err;
  }

  public Consumer<String> getStdOut() { return std; }

  public Consumer<String> getErrOut() { return err; }

  public boolean isRunning() { return running.get(); }

  public ReadOnlyBooleanProperty runningProperty() { return running.getReadOnlyProperty(); }

  /**
   * The flag changes later on the JavaFX application thread, so listeners run there and
   * isRunning() may still return the old value right after this call.
   */
  public void setRunning(boolean val) { Platform.runLater(() -> running.set(val)); }
}
