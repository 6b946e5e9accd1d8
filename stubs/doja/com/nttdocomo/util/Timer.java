/*
 * start replaces any running schedule; runs once after time ms unless repeat is set.
 */
package com.nttdocomo.util;

import java.util.TimerTask;

/** Stand-in for the DoJa timer: a java.util.Timer calling the listener after each period. */
public class Timer {
  private TimerListener listener;
  private boolean repeat;
  private int time;
  private java.util.Timer timer;

  public void setListener(TimerListener listener) {
    this.listener = listener;
  }

  public void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  public void setTime(int time) {
    this.time = time;
  }

  public synchronized void start() {
    stop();
    timer = new java.util.Timer(true);
    TimerTask task = new TimerTask() {
      public void run() {
        listener.timerExpired(Timer.this);
      }
    };
    if (repeat) {
      timer.schedule(task, time, time);
    } else {
      timer.schedule(task, time);
    }
  }

  public synchronized void stop() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
}
