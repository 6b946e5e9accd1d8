/*
 * Quitter asks for confirmation. The right soft key answers no and the app stays; the left answers
 * yes and the launcher ends the app.
 */
import static org.junit.Assert.assertFalse;

import com.nttdocomo.ui.Launcher;
import org.junit.Test;

public class Job13QuitTest extends AppDriver {
  @Test
  public void nonStaysAndOuiEndsTheApp() throws Exception {
    startOnMap();
    choose("Quitter");
    answer("Etes vous sur", SOFT_RIGHT);
    waitFor(AppDriver::idle);
    assertFalse(Launcher.terminated);
    choose("Quitter");
    answer("Etes vous sur", SOFT_LEFT);
    waitFor(() -> Launcher.terminated);
  }
}
