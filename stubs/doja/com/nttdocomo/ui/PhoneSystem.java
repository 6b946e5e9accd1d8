package com.nttdocomo.ui;

/** Stand-in for the DoJa phone system: the backlight setting does nothing here. */
public class PhoneSystem {
  public static void setAttribute(int attribute, int value) {
  }
}
