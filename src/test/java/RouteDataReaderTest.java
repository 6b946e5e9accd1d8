/*
 * Reads one semicolon-separated record, each call taking the next field in turn. An empty field
 * read as an int gives -1, as does the text -1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RouteDataReaderTest {
  @Test
  public void readsEachFieldInTurnAnEmptyIntBeingMinusOne() {
    RouteDataReader fields = new RouteDataReader(null, "1047;3;;Créteil;-1;Vitry");
    assertEquals(1047, fields.readInt());
    assertEquals(3, fields.readInt());
    assertEquals(-1, fields.readInt());
    assertEquals("Créteil", fields.readString());
    assertEquals(-1, fields.readInt());
    assertEquals("Vitry", fields.readString());
  }
}
