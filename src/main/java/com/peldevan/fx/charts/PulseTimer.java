/*
 * Throttles JavaFX frame pulses to a settable rate. The AnimationTimer runs on each frame, but it
 * only passes the current wall-clock milliseconds to the consumer once more than pulseRate
 * nanoseconds have passed since the previous call. start and stop check isPlotting, so repeated
 * calls do nothing. start also zeroes the pulse count and records the start time.
 */
package com.peldevan.fx.charts;

import java.util.function.Consumer;

import javafx.animation.AnimationTimer;

public class PulseTimer {

  /**
   * In nanoseconds; the default of 100000000 is 0.1 s, so the consumer runs about ten times per
   * second at most.
   */
  private long pulseRate = 100000000L;
  private long startTimeStamp = 0L;
  private long pulseCount = 0L;
  private long _lastTimerCall = System.nanoTime();
  private long lastTimerCall = System.currentTimeMillis();
  private Consumer<Long> consumer;
  private AnimationTimer timer;
  boolean isPlotting = false;

  public PulseTimer() {
    this((timestamp) -> {
    });
  }

  public PulseTimer(Consumer<Long> consumer) {
    this.consumer = consumer;
    timer = new AnimationTimer() {
      @Override
      public void handle(long now) {
        // The test is strictly greater, so a frame that arrives exactly one pulseRate later waits
        // for the next frame.
        if (now > _lastTimerCall + pulseRate) {
          _lastTimerCall = now;
          lastTimerCall = System.currentTimeMillis();

          consumer.accept(lastTimerCall);
          pulseCount++;
        }
      }
    };
  }

  public void start() {
    if (!isPlotting) {
      pulseCount = 0L;
      startTimeStamp = System.currentTimeMillis();
      timer.start();

      isPlotting = true;
    }

  }

  public void stop() {
    if (isPlotting) {
      isPlotting = false;
      timer.stop();

    }
  }

  public boolean isPlotting() {
    return isPlotting;
  }

  public long getStartTimeStamp() {
    return startTimeStamp;
  }

  public long getLastTimerCall() {
    return lastTimerCall;
  }

  public long getPulseCount() {
    return pulseCount;
  }

  public long getPulseRate() {
    return pulseRate;
  }

  public void setPulseRate(long pulseRate) {
    this.pulseRate = pulseRate;
  }
}
