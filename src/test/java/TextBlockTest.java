/*
 * Checks the wrapping of TextBlock with the font of a plain TextStyle. Each block width is set to
 * the measured width of a string in that same font, so the break points are exact.
 */
import static org.junit.Assert.assertEquals;

import com.nttdocomo.ui.Font;
import java.util.Arrays;
import org.junit.Test;

public class TextBlockTest {
  static final TextStyle style = new TextStyle();
  static final Font font = style.font;

  @Test
  public void linesBreakAfterTheLastSpaceThatFits() {
    // The width fits "ab cd e" but not "ab cd ef", so the line breaks after the last space. The
    // space stays on the first line, and the second line is index 1.
    TextBlock block = new TextBlock(font.stringWidth("ab cd e"));
    block.addLines("ab cd ef", style);
    assertEquals(Arrays.asList("ab cd ", "ef"), block.texts);
    assertEquals(1, block.lastLineIndex);
    assertEquals(2 * font.getHeight(), block.totalHeight);
  }

  @Test
  public void aWordWiderThanTheBlockBreaksWhereTheFontStops() {
    // With no space to break at, each line takes as many chars as the font fits: three here, then
    // three, then the last one.
    TextBlock block = new TextBlock(font.stringWidth("abc"));
    block.addLines("abcdefg", style);
    assertEquals(Arrays.asList("abc", "def", "g"), block.texts);
  }

  @Test
  public void addTextEndsWithABlankLine() {
    TextBlock block = new TextBlock(200);
    block.style = style;
    block.addText("Aide");
    assertEquals(Arrays.asList("Aide", " "), block.texts);
  }

  @Test
  public void findLineBreakKeepsTheLinesThatFitBelowTheFirst() {
    TextBlock block = new TextBlock(200);
    for (String line : new String[] {"a", "b", "c", "d", "e"}) {
      block.addLines(line, style);
    }
    int height = font.getHeight();
    assertEquals(1, block.findLineBreak(0, 3 * height));
    assertEquals(2, block.findLineBreak(1, 3 * height));
    assertEquals(3, block.findLineBreak(0, 10 * height));
  }
}
