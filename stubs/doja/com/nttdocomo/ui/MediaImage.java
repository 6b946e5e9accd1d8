package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;
import javax.microedition.io.Connector;

/**
 * Stand-in for the DoJa media image: use() decodes the GIF of a resource:///NAME (a file of the
 * jar) or of the scratchpad with ImageIO.
 */
public class MediaImage {
  private final String url;
  private Image image;

  MediaImage(String url) {
    this.url = url;
  }

  public void use() throws IOException {
    try (InputStream in = url.startsWith("resource:///")
        ? MediaImage.class.getResourceAsStream("/" + url.substring(12))
        : Connector.openInputStream(url)) {
      if (in == null) {
        throw new IOException("no resource " + url);
      }
      BufferedImage decoded = ImageIO.read(in);
      if (decoded == null) {
        throw new IOException("no image at " + url);
      }
      image = new Image(decoded);
    }
  }

  public Image getImage() {
    return image;
  }
}
