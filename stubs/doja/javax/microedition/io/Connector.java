package javax.microedition.io;

import com.nttdocomo.io.HttpConnection;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Stand-in for the DoJa connector: open gives the HttpConnection of an http:// URL, the streams
 * read and write the scratchpad (scratchpad:///0;pos=N, from byte N of the file named by the
 * system property doja.scratchpad).
 */
public class Connector {
  public static final int READ = 1;

  public static Object open(String url) throws IOException {
    return new HttpConnection(url);
  }

  public static Object open(String url, int mode, boolean timeouts) throws IOException {
    return new HttpConnection(url);
  }

  public static InputStream openInputStream(String url) throws IOException {
    InputStream in = new FileInputStream(System.getProperty("doja.scratchpad"));
    in.skip(pos(url));
    return new BufferedInputStream(in);
  }

  public static OutputStream openOutputStream(String url) throws IOException {
    RandomAccessFile file = new RandomAccessFile(System.getProperty("doja.scratchpad"), "rw");
    file.seek(pos(url));
    return Channels.newOutputStream(file.getChannel());
  }

  private static int pos(String url) {
    int at = url.indexOf(";pos=");
    return at < 0 ? 0 : Integer.parseInt(url.substring(at + 5));
  }
}
