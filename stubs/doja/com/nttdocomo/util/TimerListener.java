package com.nttdocomo.util;

/** Stand-in for the DoJa timer listener. */
public interface TimerListener {
  void timerExpired(Timer source);
}
