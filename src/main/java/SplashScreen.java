import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;

import java.io.IOException;

/**
 * The splash screen that shows while the application loads and initializes, and then opens the
 * map screen.
 */
public final class SplashScreen extends BaseCanvas implements Runnable {

  /**
   * Calls made so far; drives the percentage in drawScreen.
   */
  private int loadedCount;

  /**
   * Percentage denominator; it must match the number of fetchResource calls in run.
   */
  private int totalCount;

  /**
   * splash screen image
   */
  private Image splashImage = null;

  /**
   * expected codeAbo value; any other shows msgAbo
   */
  private int aboCode = 1;

  /**
   * expected codeVersion value; any other shows msgVersion
   */
  private int versionCode = 1;

  /**
   * codeVersion value that makes the application quit
   */
  private int errorVersionCode = 2;

  /**
   * expected codeMsgAppli value; any other shows msgAppli
   */
  private int appliCode = 1;

  /**
   * message shown on the splash screen
   */
  private TextBlock loadingLabel = null;

  /**
   * Creates a new SplashScreen object, and loads the splash image.
   */
  public SplashScreen() {

    try {
      MediaImage mediaImg =
          MediaManager.getImage("resource:///splash.gif");
      mediaImg.use();
      splashImage = mediaImg.getImage();
    } catch (Exception mediaException) {
    }
    setBackground(lightColor);
  }

  /**
   * Load a resource from the network into the Scratchpad.
   * 
   * @param url request to resource
   * @param data query string of the GET request
   * @param key scratchpad position of the resource
   * @param type 1 for the image bundle, anything else to store the response as is
   */
  public final void fetchResource(String url, String data, int key, int type) throws Exception {

    // Counted even when the fetch is skipped, so the nine calls still reach 100%.
    loadedCount++;
    // Downloads only while the slot is empty, so later starts reuse stored data.
    if (isScratchpadZero(key)) {
      redrawPending = true;

      setMode(MODE_PROGRESS);

      TagParser msgTags;

      msgTags =
          (TagParser) fetchData(url, "GET", data);

      // load data into Scratchpad.
      if (type != 1) {
        // Simple write:
        writeScratchpad(key, msgTags.data);
      } else if (type == 1) {
        // each image is read from its own tag
        writeScratchpad(2000, msgTags.extractTagBytes("a.gif"));
        writeScratchpad(3000, msgTags.extractTagBytes("de.gif"));
        writeScratchpad(4000, msgTags.extractTagBytes("cursor.gif"));
        writeScratchpad(500, msgTags.extractTagBytes("arrow.gif"));
        writeScratchpad(1600, msgTags.extractTagBytes("loc.gif"));
      }
      setMode(MODE_MAIN);
    }
  }

  /**
   * Draws the logo and loading progress message.
   */
  public final void drawScreen(Graphics g) {

    g.clearRect(0, 0, getWidth(), getHeight());
    g.drawImage(this.splashImage, (screenWidth - this.splashImage.getWidth()) / 2, 5);

    if (this.loadedCount > 0) {
      this.loadingLabel =
          vtrafic
              .createMessage(
                  "Initialisation. Celle-ci n'a lieu qu'une seule fois. (50 ko)",
                  "(en cours: " + (100 * this.loadedCount / this.totalCount) + "%)", "Info");
    } else {
      this.loadingLabel =
          vtrafic
              .createMessage(
                  "Chargement en cours...", "", "Info");
    }
    // A message box shown over the splash screen keeps its own list.
    if (mode != MODE_LIST) {
      setListView(this.loadingLabel);
      drawList(g);
    }
  }

  /**
   * Load resources from the network. Download the version and loading parameters from the Web
   * site.
   */
  public final void run() {

    int loadingCode;
    int appliMsgCode;
    int templatesCode;

    this.loadingLabel = vtrafic.createMessage("Initialisation en cours.", "", "");
    showListModal(this.loadingLabel, 2);

    this.loadedCount = 0;
    // Matches the nine fetchResource calls below.
    this.totalCount = 9;

    try {
      // images im=1 to im=6
      fetchResource(vtrafic.fondIdfUrl, "im=1", 5000, 0);
      fetchResource(vtrafic.fondIdfUrl, "im=2", 12000, 0);
      fetchResource(vtrafic.fondIdfUrl, "im=3", 20000, 0);
      fetchResource(vtrafic.fondIdfUrl, "im=4", 29000, 0);
      fetchResource(vtrafic.fondIdfUrl, "im=5", 38000, 0);
      fetchResource(vtrafic.fondIdfUrl, "im=6", 45000, 0);
      // data read back by the map screen below
      fetchResource(vtrafic.poleAUrl, "", 50000, 2);
      fetchResource(vtrafic.poleBUrl, "", 58000, 2);

      // a.gif, de.gif, cursor.gif, arrow.gif, loc.gif:
      fetchResource(vtrafic.resUrl, "", 1600, 1);
    } catch (Exception e) {
      // A zero count makes drawScreen show the plain loading text.
      this.loadedCount = 0;
      showMessage("L'application nécessite de s'initialiser sur le réseau !",
          "L'application va se fermer : " + e.getMessage(), "Erreur");
      vtrafic.exit();
    }
    // Resets the count so the version check no longer shows a percentage.
    this.loadedCount = 0;

    try {
      loadingCode = 0;
      templatesCode = 0;
      setMode(MODE_PROGRESS);

      TagParser msgTags = (TagParser) fetchData(vtrafic.checkVersionUrl,
          "GET", "version=" + vtrafic.version + "&UID=" + vtrafic.uidRequestKey);

      loadingCode = msgTags.getTagInt("codeAbo");

      templatesCode = msgTags.getTagInt("codeVersion");

      appliMsgCode = msgTags.getTagInt("codeMsgAppli");

      // warnings to give the user for each code
      if (loadingCode != this.aboCode) {
        showMessage(msgTags.getTagText("msgAbo"), "", "Abonnement");
      }
      if (templatesCode != this.versionCode) {
        showMessage(msgTags.getTagText("msgVersion"), "", "Version");
        // Only codeVersion 2 quits; any other mismatch only warns.
        if (templatesCode == this.errorVersionCode) {
          vtrafic.exit();
        }
      }
      if (appliMsgCode != this.appliCode) {
        showMessage(msgTags.getTagText("msgAppli"), "", "Info");
      }
    } catch (Exception e) {
      // report network errors, then quit
      if (e instanceof IOException) {
        vtrafic.showError(this, e.getMessage(), vtrafic.networkErrorCode);
      }
      showMessage("Cette application nécessite de s'initialiser sur le réseau !",
          "", "Erreur ");
      vtrafic.exit();
    }
    setMode(MODE_MAIN);
    RouteMapCanvas mapScreen = new RouteMapCanvas();

    // Slots 50000 and 58000 hold the data fetched from poleAUrl and poleBUrl above.
    mapScreen.parsePoles(readScratchpadString(50000));
    waitMillis(20);
    mapScreen.parsePoles(readScratchpadString(58000));
    waitMillis(20);
    mapScreen.setupLegend();
    mapScreen.updateTiles();
    mapScreen.activate();
    // The map opens on its help item first.
    mapScreen.onItemSelected(mapScreen.helpItem);
  }

  /**
   * Displays a short informational message box.
   * 
   * @param msgLine first message line
   * @param msgLine2 second line text
   * @param footerText third text, such as "Info" or "Erreur"
   */
  public final void showMessage(String msgLine, String msgLine2, String footerText) {

    showListDialog(vtrafic.createMessage(msgLine, msgLine2, footerText));
  }
}
