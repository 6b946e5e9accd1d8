/**
 * Repeats the action for a held key every delay() ms, then sends one call with pressed false after
 * release. All held flags are cleared first so only one key repeats. delay() is read on every
 * tick, so a mode change during the hold takes effect.
 */
public final class RepeatTask implements Runnable {
  private final BaseCanvas owner;
  public int key;

  public RepeatTask(BaseCanvas canvas, int val) {
    this.owner = canvas;
    this.key = val;
  }

  private final int delay() {
    int delay;
    switch (BaseCanvas.mode) {
    case 0:
      delay = owner.idleDelay;
      break;
    case BaseCanvas.MODE_LIST:
      delay = 50;
      break;
    case BaseCanvas.MODE_PROGRESS:
      delay = 200;
      break;
    default:
      delay = 100;
      break;
    }
    return delay;
  }

  public final void run() {
    BaseCanvas.setRepeatEnabled(true);
    BaseCanvas.prevHeld = false;
    BaseCanvas.nextHeld = false;
    BaseCanvas.scrollDownHeld = false;
    BaseCanvas.scrollUpHeld = false;
    if (key == 17) {
      BaseCanvas.prevHeld = true;
      while (BaseCanvas.prevHeld) {
        BaseCanvas.dispatchPrev(owner, true);
        owner.waitMillis(delay());
      }
      BaseCanvas.dispatchPrev(owner, false);
    } else if (key == 18) {
      BaseCanvas.nextHeld = true;
      while (BaseCanvas.nextHeld) {
        BaseCanvas.dispatchSecondary(owner, true);
        owner.waitMillis(delay());
      }
      BaseCanvas.dispatchSecondary(owner, false);
    } else if (key == 19) {
      BaseCanvas.scrollDownHeld = true;
      while (BaseCanvas.scrollDownHeld) {
        BaseCanvas.dispatchNext(owner,true);
        owner.waitMillis(delay());
      }
      BaseCanvas.dispatchNext(owner, false);
    } else if (key == 16) {
      BaseCanvas.scrollUpHeld = true;
      while (BaseCanvas.scrollUpHeld) {
        BaseCanvas.dispatchCancel(owner,true);
        owner.waitMillis(delay());
      }
      BaseCanvas.dispatchCancel(owner,false);
    }
    BaseCanvas.setRepeatEnabled(false);
  }
}
