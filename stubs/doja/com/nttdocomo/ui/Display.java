package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the DoJa display: a 240 x 240 screen. Drawing goes to a back image that unlock
 * copies to the front image, which the launcher's window shows.
 */
public final class Display {
  static final BufferedImage back = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
  static final BufferedImage front = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
  static Canvas current;
  static Runnable onShow;

  public static Canvas getCurrent() {
    return current;
  }

  public static void setCurrent(Canvas canvas) {
    current = canvas;
    canvas.repaint();
  }

  public static int getWidth() {
    return back.getWidth();
  }

  public static int getHeight() {
    return back.getHeight();
  }

  static synchronized void paint(Canvas canvas) {
    if (canvas != current) {
      return;
    }
    try {
      canvas.paint(new Graphics(canvas, back.createGraphics()));
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  static synchronized void flush() {
    front.createGraphics().drawImage(back, 0, 0, null);
    show();
  }

  static void show() {
    if (onShow != null) {
      onShow.run();
    }
  }
}
