import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;

/**
 * The update period screen. Rather long but simple screen.
 */
public final class UpdatePeriodScreen extends BaseCanvas {

  /**
   * Stays 0 when the slider image cannot be loaded.
   */
  private int imageWidth;

  private int imageHeight;

  private int labelHeight;

  private int availableHeight;

  private Image sliderImage;

  /**
   * Height of one smallFont line, used for spacing labels.
   */
  private int lineHeight2;

  /**
   * Update period in seconds when the screen was created
   */
  public int updatePeriod = 0;

  /**
   * the number of times the slider can move
   */
  private int stepCount;

  /**
   * position in pixels of the slider
   */
  private int sliderPos;

  /**
   * number of pixels the slider moves for each step (one minute)
   */
  private int stepSize = 1;

  /**
   * vertical position of the top of the slide bar, in pixels
   */
  private int trackTop;

  /**
   * vertical position of the bottom of the slide bar, in pixels
   */
  private int trackBottom;

  /**
   * left position of the slider image, in pixels
   */
  private int labelX;

  /**
   * the width of the slide bar, in pixels
   */
  private int trackWidth;

  /**
   * the length of the slide bar, in pixels
   */
  private int trackLength;

  /**
   * Valider command
   */
  public Command okCommand;

  /**
   * Annuler command
   */
  public Command cancelCommand;
  /**
   * object for displaying the heading label with screen information
   */
  public TextBlock titleLabel;

  /**
   * Data-rate estimate, rebuilt on every draw while the slider is above zero.
   */
  public TextBlock statusLabel;

  /**
   * The map screen shown again after validation
   */
  public RouteMapCanvas owner;

  /**
   * Creates an update period screen
   * 
   * @param mapScreen the place to which to return when done setting the update period
   */
  public UpdatePeriodScreen(RouteMapCanvas mapScreen) {

    mode = MODE_MAIN;
    this.owner = mapScreen;
    // vtrafic.updatePeriod holds the period in seconds, read here and written back on Valider.
    this.updatePeriod = vtrafic.updatePeriod;
    try {
      // Scratchpad entry 500 holds arrow.gif, stored by SplashScreen.fetchResource.
      this.sliderImage = loadScratchpadImage(500);
      this.imageWidth = this.sliderImage.getWidth();
      this.imageHeight = this.sliderImage.getHeight();
    } catch (Exception e) {
    }
    this.sliderPos = 0;
    this.stepCount = 20;
    this.lineHeight2 = smallFont.getHeight();
    this.titleLabel = new TextBlock(screenWidth);
    this.titleLabel.addLines("Option", headerStyle);
    this.titleLabel.addLines("Sélectionnez votre période de mise à jour à l'aide du curseur:",
        footerStyle);
    this.labelHeight = this.titleLabel.totalHeight;
    // Keeps two small-font lines free at the bottom for the estimate label.
    this.availableHeight = screenHeight - (2 * this.lineHeight2);
    // Integer division, for example (200 - 60 - 20) / 20 = 6 pixels per minute.
    this.stepSize =
        (this.availableHeight - this.labelHeight - this.imageHeight) / this.stepCount;
    // Rounded down to whole steps, so with 6 pixels over 20 steps the track is 120 pixels and may
    // be shorter than the space left.
    this.trackLength = this.stepSize * this.stepCount;
    // Half of the width left after the image and the widest label, "20 minutes".
    this.trackWidth =
        (screenWidth - this.imageWidth - smallFont.stringWidth("20 minutes")) / 2;
    this.labelX = this.trackWidth / 2;
    // Centres the track in the space under the title, lowered by a quarter of the image height.
    this.trackTop =
        this.labelHeight + ((this.availableHeight - this.labelHeight - this.trackLength
            + (this.imageHeight / 2)) / 2);
    this.trackBottom = this.trackTop + this.trackLength;
    // the period is stored in seconds, one step is one minute
    this.sliderPos = this.stepSize * (this.updatePeriod / 60);
  }

  /**
   * Creates the Valider and Annuler commands if needed and adds them to the screen.
   */
  public final void onEnter() {

    if (this.okCommand == null) {
      this.okCommand = new Command("Valider", Command.ACTION_OK, 1);
    }
    if (this.cancelCommand == null) {
      this.cancelCommand = new Command("Annuler", Command.ACTION_CANCEL, 1);
    }
    addItem(this.okCommand);
    addItem(this.cancelCommand);
  }

  /**
   * Command handler
   */
  public final void onItemSelected(Command item) {

    if (item == this.okCommand) {
      int choice;

      // minutes to seconds
      vtrafic.updatePeriod = this.sliderPos / this.stepSize * 60;
      if (vtrafic.updatePeriod > 0) {
        // Answer 4 counts as yes; any other answer counts as no.
        choice = showListModal(vtrafic.createMessage(
            "Lors de la mise à jour, souhaitez-vous mettre à jour votre position Près d'ici ?", "",
            "Options"), LIST_YES_NO);
        if (choice == 4) {
          vtrafic.updatePosition = true;
          // geoConsent is set only on yes; a no leaves its previous value.
          this.owner.geoConsent = "O";
        } else {
          vtrafic.updatePosition = false;
        }
        choice = showListModal(vtrafic.createMessage(
            "Lors de la mise à jour, souhaitez-vous mettre à jour la carte de trafic ?", "",
            "Options"), LIST_YES_NO);
        if (choice == 4) {
          vtrafic.updateTraffic = true;
        } else {
          vtrafic.updateTraffic = false;
        }
        // Return to map view
        this.owner.activate();
        // Restarts the timer after the map is shown, so the new period applies.
        this.owner.updateTimer();
      } else {
        showPreviousScreen();
      }
      return;
    }
    if (item == this.cancelCommand) {
      showPreviousScreen();
      return;
    }
  }

  /**
   * Move the slider to change the update period
   * 
   * @param positions number of steps to move
   */
  public final void moveSliderBy(int positions) {

    // Clamped to 0..trackLength; 0 means updates are inactive.
    this.sliderPos += positions * this.stepSize;
    if (this.sliderPos <= 0) {
      this.sliderPos = 0;
    } else if (this.sliderPos >= this.trackLength) {
      this.sliderPos = this.trackLength;
    }
    repaint();
  }

  public final void drawScreen(Graphics g) {

    int currentColor;

    g.setColor(backColor);
    g.clearRect(0, 0, screenWidth, screenHeight);
    this.titleLabel.drawLines(g, 0, 0, 0, this.titleLabel.lastLineIndex);
    if (this.sliderPos > 0) {
      this.statusLabel = new TextBlock();
      // 300 * stepSize / sliderPos is 300 divided by the minutes, so 5 minutes shows 60 ko/h.
      this.statusLabel.addLines("(environ " + (300 * this.stepSize / this.sliderPos) + "ko/h)",
          footerStyle);
      this.statusLabel.drawLines(g, 0, screenHeight - ((1 + this.statusLabel.lastLineIndex)
          * this.lineHeight2), 0, this.statusLabel.lastLineIndex);
    }
    // Fill the triangle below the slider with a green gradient, one line per pixel.
    for (int i = this.trackLength; i >= this.sliderPos; i--) {
      // i = trackLength gives white and i = 0 gives pure green, so the colour deepens towards the
      // top.
      currentColor = 255 * i / this.trackLength;
      g.setColor(Graphics.getColorOfRGB(currentColor, 255, currentColor));
      // The line shrinks to zero width at the bottom, following the diagonal drawn below.
      g.drawLine(this.labelX + this.imageWidth, this.trackTop + i, this.labelX + this.imageWidth
          + this.trackWidth - ((i * this.trackWidth) / this.trackLength), this.trackTop + i);
    }
    g.setColor(foreColor);
    g.drawLine(this.labelX + this.imageWidth, this.trackTop, this.labelX + this.imageWidth,
        this.trackBottom);
    g.drawLine(this.labelX + this.imageWidth, this.trackBottom, this.labelX + this.imageWidth
        + this.trackWidth, this.trackTop);
    g.drawLine(this.labelX + this.imageWidth + this.trackWidth, this.trackTop, this.labelX
        + this.imageWidth, this.trackTop);
    // Centres the image vertically on the slider position.
    if (this.sliderImage != null) {
      g.drawImage(this.sliderImage, this.labelX - 2, this.trackTop + this.sliderPos
          - (this.imageHeight / 2));
    }
    g.setFont(smallFont);
    if (this.sliderPos == 0) {
      g.drawString("inactif", this.labelX + 6 + this.imageWidth + this.trackWidth, this.trackTop
          + (this.lineHeight2 / 4));
      return;
    }
    // One step uses the singular "minute".
    if ((this.sliderPos / this.stepSize) > 1) {
      // The label x follows the diagonal edge at the slider's height.
      g.drawString((this.sliderPos / this.stepSize) + " minutes", this.labelX + 6 + this.imageWidth
          + this.trackWidth - ((this.sliderPos * this.trackWidth) / this.trackLength),
          this.trackTop + this.sliderPos + (this.lineHeight2 / 4));
    } else {
      g.drawString((this.sliderPos / this.stepSize) + " minute", this.labelX + 6 + this.imageWidth
          + this.trackWidth - ((this.sliderPos * this.trackWidth) / this.trackLength),
          this.trackTop + this.sliderPos + (this.lineHeight2 / 4));
    }
  }

  /**
   * Moves the slider one step down when isOn is set
   */
  public final void onNext(boolean isOn) {

    if (isOn) {
      moveSliderBy(1);
    }
  }

  /**
   * Validates the chosen period when isOn is not set
   */
  public final void onSelect(boolean isOn) {

    if (!isOn) {
      onItemSelected(this.okCommand);
    }
  }

  /**
   * Moves the slider one step up when isOn is set
   */
  public final void onPrev(boolean isOn) {

    if (isOn) {
      moveSliderBy(-1);
    }
  }
}
