/*
 * Writes a jam whose AppParam has BIG as its second word and launches it. The main font must then
 * be taller than the font a plain TextStyle holds.
 */
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class Job16BigFontsTest extends AppDriver {
  @Test
  public void bigAsTheSecondWordOfAppParamTakesTheLargeFonts() throws Exception {
    Path jam = Files.createTempFile("big", ".jam");
    Files.writeString(jam, "AppClass = vtrafic\nAppParam = vtrafic BIG\nSPsize = 102400\n");
    launch(jam.toString(), true);
    assertTrue(BaseCanvas.mainFont.getHeight() > new TextStyle().font.getHeight());
  }
}
