import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Job03MapTest extends AppDriver {
  @Test
  public void opensOnPole46AndTheArrowsFollowItsLinks() throws Exception {
    RouteMapCanvas map = startOnMap();
    assertEquals(46, map.selectedIndex2);
    assertNotNull(vtrafic.fourthImage);
    assertNull(vtrafic.firstImage);
    press(UP);
    assertEquals(36, map.selectedIndex2);
    press(RIGHT);
    assertEquals(37, map.selectedIndex2);
    press(DOWN);
    assertEquals(47, map.selectedIndex2);
    press(LEFT);
    assertEquals(46, map.selectedIndex2);
    assertEquals(536, map.poleX);
  }
}
