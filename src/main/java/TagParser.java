/**
 * Reads the values written between &lt;tag&gt; and &lt;/tag&gt; in a response.
 */
public final class TagParser {

  public byte[] data;

  public TagParser(byte[] content) {
    this.data = content;
  }

  public final byte[] extractTagBytes(String tag) {
    byte[] open = ("<" + tag + ">").getBytes();
    byte[] close = ("</" + tag + ">").getBytes();
    int pos = this.indexOf(open);
    // When the open tag is missing, pos is -1, and indexOfFrom then returns -1 as well, so the
    // close tag is searched for only from a found open tag.
    int len = this.indexOfFrom(close, pos);

    if (pos == -1 || len == -1) {
      return null;
    }
    // Length of the content between the tags: for data "<a>xy</a>", pos 0, close 5 and open length
    // 3 give 2.
    byte[] result = new byte[len - pos - open.length];

    System.arraycopy(this.data, pos + open.length, result, 0, result.length);
    return result;
  }

  public final int getTagInt(String tag) {
    String str;

    // getTagText gives "" for a missing tag, never null.
    if (!(str = this.getTagText(tag)).equals("")) {
      // A value that is not a number makes parseInt throw; an empty or missing tag gives -1.
      return Integer.parseInt(str);
    }
    return -1;
  }

  public final String getText() {
    return bytesToString(data);
  }

  public final String getTagText(String tag) {
    return bytesToString(extractTagBytes(tag));
  }

  public final String bytesToString(byte[] b) {
    String result = "";

    if (b != null) {
      StringBuffer buf = new StringBuffer();

      for (byte byte0 : b) {
        // Each byte becomes the char of the same value, as in ISO-8859-1.
        buf.append((char) (byte0 & 0xFF));
      }

      result = buf.toString();
    }
    return result;
  }

  public final int indexOf(byte[] b) {
    return this.indexOfFrom(b, 0);
  }

  public final int indexOfFrom(byte[] pat, int start) {
    // dl is the last start at which the pattern still fits, so a pattern longer than the data
    // makes it negative and nothing matches.
    int pl = pat.length, dl = this.data.length - pl;
    int p;
    int d;

    // A negative start skips the loop, giving -1.
    int index = start < 0 ? dl + 1 : start;
    for (d = index; d <= dl; d++) {
      for (p = 0; p < pl && this.data[d + p] == pat[p]; p++) {
        ;
      }
      if (p == pl) {
        break;
      }
    }
    return d <= dl ? d : -1;
  }
}
