/*
 * Builds replies from ISO-8859-1 bytes, so the é of Créteil is a single byte that comes back
 * intact. Values are read between <tag> and </tag> as bytes, text or int.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class TagParserTest {
  static TagParser parse(String text) {
    return new TagParser(text.getBytes(StandardCharsets.ISO_8859_1));
  }

  @Test
  public void valuesAreReadBetweenTheirTagsAsIso88591() {
    TagParser reply = parse("<STATUS>2</STATUS><pole>1047</pole><name>Créteil</name><X>-3</X>");
    assertEquals(2, reply.getTagInt("STATUS"));
    assertEquals(1047, reply.getTagInt("pole"));
    assertEquals(-3, reply.getTagInt("X"));
    assertEquals("Créteil", reply.getTagText("name"));
    assertArrayEquals(new byte[] {'2'}, reply.extractTagBytes("STATUS"));
  }

  @Test
  public void aMissingTagGivesNoValueAndAMissingIntMinusOne() {
    TagParser reply = parse("<a>1</a><open>2");
    assertNull(reply.extractTagBytes("b"));
    // An opening tag with no closing tag also gives null.
    assertNull(reply.extractTagBytes("open"));
    // A missing tag reads as empty text and as the int -1.
    assertEquals("", reply.getTagText("b"));
    assertEquals(-1, reply.getTagInt("b"));
    // A pattern longer than the data is not found.
    assertEquals(-1, parse("<a>").indexOf("<longer>".getBytes()));
  }
}
