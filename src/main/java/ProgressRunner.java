/**
 * Animates progressPercent on its owner canvas from its own thread, stepping it by one every 100
 * ms, bouncing between 0 and 100, and repainting after each step. halt stops the loop and resets
 * the value to 0. fetchData and showListModal start it in a new Thread and halt it when their wait
 * ends.
 */
public final class ProgressRunner implements Runnable {
  private final BaseCanvas owner;
  public boolean running;
  public boolean increasing;

  public ProgressRunner(BaseCanvas canvas) {
    this.owner = canvas;
  }

  public final void run() {
    BaseCanvas.setProgress(owner, 0);
    increasing = true;
    running = true;
    while (running) {
      owner.waitMillis(100);
      // halt during the pause leaves the value at 0
      if (!running) {
        break;
      }
      if (increasing) {
        BaseCanvas.setProgress(owner, BaseCanvas.getProgress(owner) + 1);
      } else {
        BaseCanvas.setProgress(owner, BaseCanvas.getProgress(owner) - 1);
      }
      if (BaseCanvas.getProgress(owner) > 100) {
        BaseCanvas.setProgress(owner, 100);
        increasing = false;
      }
      if (BaseCanvas.getProgress(owner) < 0) {
        BaseCanvas.setProgress(owner, 0);
        increasing = true;
      }
      owner.repaint();
    }
  }

  public final void halt() {
    running = false;
    BaseCanvas.setProgress(owner, 0);
  }
}
