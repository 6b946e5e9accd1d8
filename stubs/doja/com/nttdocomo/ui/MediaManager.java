package com.nttdocomo.ui;

/** Stand-in for the DoJa media manager: hands out the image of a resource:/// or scratchpad URL. */
public class MediaManager {
  public static MediaImage getImage(String url) {
    return new MediaImage(url);
  }
}
