package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

/** Stand-in for the DoJa image: a decoded java.awt image. */
public class Image {
  final BufferedImage image;

  Image(BufferedImage image) {
    this.image = image;
  }

  public int getWidth() {
    return image.getWidth();
  }

  public int getHeight() {
    return image.getHeight();
  }
}
