/*
 * NavServer reports version 3.1 with a minimum of 3.0, above the 2.2 the application sends. The
 * application shows its version message, then ends.
 */
import com.nttdocomo.ui.Launcher;
import org.junit.Test;

public class Job02OldVersionTest extends AppDriver {
  @Test
  public void versionCodeTwoEndsTheAppAfterItsMessage() throws Exception {
    System.setProperty("server.version", "3.1");
    System.setProperty("server.minVersion", "3.0");
    launch("app.jam", true);
    closeDialog("Abonnement");
    closeDialog("Version");
    waitFor(() -> Launcher.terminated);
  }
}
