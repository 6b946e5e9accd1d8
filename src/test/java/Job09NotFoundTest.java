/*
 * NavServer, given an empty position, makes Près d'ici show the not-found message. On the second
 * try, the right soft key on the Près d'ici box cancels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Job09NotFoundTest extends AppDriver {
  @Test
  public void aPositionNotFoundIsToldAndTheRightSoftKeyCancels() throws Exception {
    System.setProperty("server.position", "");
    RouteMapCanvas map = startOnMap();
    nearby(SOFT_RIGHT);
    closeDialog("Votre position n'a pas pu être trouvée, merci de réessayer ultérieurement.");
    waitFor(AppDriver::idle);
    nearby(SOFT_RIGHT);
    answer("Près d'ici ", SOFT_RIGHT);
    // Waits 14 s; a message shown after the cancel would take the canvas out of main mode and fail
    // the check.
    sleep(14000);
    assertTrue("no message after the cancel", idle());
    // The pointer keeps -1, the value for no position.
    assertEquals(-1, map.pointerX);
  }
}
