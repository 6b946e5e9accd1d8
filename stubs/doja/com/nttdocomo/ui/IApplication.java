package com.nttdocomo.ui;

/**
 * Stand-in for the DoJa application class (the handset is not to be had here): the launcher
 * creates the application and gives it the words of AppParam.
 */
public abstract class IApplication {
  static IApplication current;
  static String[] args = {};

  protected IApplication() {
    current = this;
  }

  public static IApplication getCurrentApp() {
    return current;
  }

  public String[] getArgs() {
    return args;
  }

  public void terminate() {
    Launcher.terminate();
  }

  public abstract void start();

  public void resume() {
  }
}
