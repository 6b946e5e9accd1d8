/*
 * Consent starts as N. Option Près d'ici, answered with the left soft key, turns it to O. A
 * restart on the same scratchpad builds a new map that reads O back.
 */
import static org.junit.Assert.assertEquals;

import com.nttdocomo.ui.Display;
import org.junit.Test;

public class Job10ConsentOptionTest extends AppDriver {
  @Test
  public void theConsentIsSavedAndReadBackAtTheNextStart() throws Exception {
    RouteMapCanvas map = startOnMap();
    assertEquals("N", map.geoConsent);
    choose("Option Près d'ici");
    answer("Souhaitez vous", SOFT_LEFT);
    waitFor(() -> map.geoConsent.equals("O") && idle());
    restart();
    closeDialog("Abonnement");
    closeDialog("Aide");
    // Waiting for a canvas other than the old map makes sure the restarted map is the one checked.
    waitFor(() -> Display.getCurrent() != map && Display.getCurrent() instanceof RouteMapCanvas);
    assertEquals("O", ((RouteMapCanvas) Display.getCurrent()).geoConsent);
  }
}
