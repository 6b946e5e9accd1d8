/*
 * The map opens with pole 46 selected, the fourth image loaded and the first one not. Each arrow
 * moves to the pole the test expects it to link: up 36, right 37, down 47, left back to 46.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Job03MapTest extends AppDriver {
  @Test
  public void opensOnPole46AndTheArrowsFollowItsLinks() throws Exception {
    RouteMapCanvas map = startOnMap();
    assertEquals(46, map.selectedPole);
    assertNotNull(vtrafic.fourthImage);
    assertNull(vtrafic.firstImage);
    press(UP);
    assertEquals(36, map.selectedPole);
    press(RIGHT);
    assertEquals(37, map.selectedPole);
    press(DOWN);
    assertEquals(47, map.selectedPole);
    press(LEFT);
    assertEquals(46, map.selectedPole);
    // The x of pole 46 that the test expects.
    assertEquals(536, map.poleX);
  }
}
