/*
 * With nothing started on the proxy port, the start shows its error message, and closing it ends
 * the application through the launcher.
 */
import com.nttdocomo.ui.Launcher;
import org.junit.Test;

public class Job01NoServerTest extends AppDriver {
  @Test
  public void anUnreachableServerShowsTheErrorThenEndsTheApp() throws Exception {
    launch("app.jam", false);
    closeDialog("Erreur");
    waitFor(() -> Launcher.terminated);
  }
}
