/*
 * NavServer reports a newer version 2.3 with no higher minimum, plus a message. The version
 * message is followed by the server's text under Info, then the help, then the map in main mode.
 */
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import org.junit.Test;

public class Job02VersionTest extends AppDriver {
  @Test
  public void eachCodeOtherThanOneShowsItsMessage() throws Exception {
    System.setProperty("server.version", "2.3");
    System.setProperty("server.message", "Travaux à Créteil");
    launch("app.jam", true);
    closeDialog("Abonnement");
    closeDialog("Version");
    // The dialog's lines are joined with no separator, and addText ends a block with a one-space
    // line, hence the trailing space.
    waitFor(() -> dialogText().equals("InfoTravaux à Créteil "));
    press(SELECT);
    closeDialog("Aide");
    waitFor(() -> Display.getCurrent() instanceof RouteMapCanvas);
    assertTrue(idle());
  }
}
