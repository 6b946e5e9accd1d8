/*
 * Starts a 60 s update timer and lets it count two seconds, then calls resume. The map must stay
 * the current canvas and its count must restart below two.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;
import org.junit.Test;

public class Job14ResumeTest extends AppDriver {
  @Test
  public void backFromASuspensionTheLastScreenAndItsTimerReturn() throws Exception {
    RouteMapCanvas map = startOnMap();
    vtrafic.updatePeriod = 60;
    map.updateTimer();
    waitFor(() -> seconds(map) >= 2);
    IApplication.getCurrentApp().resume();
    assertSame(map, Display.getCurrent());
    assertTrue(seconds(map) < 2);
  }

  static int seconds(RouteMapCanvas map) {
    return (int) field(map, RouteMapCanvas.class, "secondsSinceRefresh");
  }
}
