/*
 * Provides a shared base for full-screen canvases that switches between a main view and overlays
 * held in the static mode field: a scrolling text list, a progress bar, a wait message and a
 * soft-key command menu. processEvent starts RepeatTask and ReleaseTask threads, and these call
 * the static dispatch methods, which route each key by mode either to overridable hooks or to
 * built-in list, menu and soft-key handling. Blocking calls such as fetchData and showListModal
 * poll on the caller's thread until a key handler or a ResultListener callback changes shared
 * state, while ProgressRunner animates a marker. It also reads and writes the scratchpad store.
 */
import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

public abstract class BaseCanvas extends Canvas implements ResultListener {
  /**
   * Soft-key commands that setupCommands adds for each mode. yesItem's ACTION_OK id places it on
   * the left soft key, and the others go to the right.
   */
  public final Command   closeItem            = new Command("Fermer", Command.ACTION_NONE, 1);
  public final Command   okItem               = new Command("Ok", Command.ACTION_NONE, 1);
  public final Command   cancelItem           = new Command("Annuler", Command.ACTION_NONE, 1);
  public final Command   yesItem              = new Command("Oui", Command.ACTION_OK, 1);
  public final Command   noItem               = new Command("Non", Command.ACTION_CANCEL, 1);
  /**
   * Values of the static mode field, which paint, setupCommands and every key handler switch on.
   * Because it is static, one mode is shared by all canvases.
   */
  public final static int MODE_MAIN           = 0;
  public final static int MODE_LIST           = 1;
  public final static int MODE_PROGRESS       = 2;
  public final static int MODE_MESSAGE        = 3;
  public final static int MODE_MENU           = 4;   //command menu opened from a soft key
  public final static int MODE_PROGRESS_CLOSE = 5;

  /**
   * Sub-states for MODE_LIST, kept in subState. LIST_MODAL yields 1 on select or the right soft
   * key, LIST_CONFIRM and LIST_NAV yield 2 on the right soft key, and LIST_YES_NO yields 4 on the
   * left and 8 on the right.
   */
  public final static int LIST_MODAL   = 0;
  public final static int LIST_CONFIRM = 1;
  public final static int LIST_YES_NO  = 3;
  public final static int LIST_NAV     = 4;

  /**
   * activate sets previousScreen and activeScreen, and showPreviousScreen reads previousScreen.
   */
  public static BaseCanvas previousScreen;
  public static BaseCanvas activeScreen;
  public static int        mode;
  /**
   * Set on entering MODE_MAIN and cleared by the first overlay paint, which draws the screen
   * beneath once before its overlay.
   */
  public static boolean    redrawPending;

  /**
   * Colors stay 0 until initResources sets them.
   */
  public static int backColor;
  public static int foreColor;
  public static int barColor;
  public static int selectedColor;
  public static int dimColor;
  public static int highlightColor;
  public static int lightColor;
  public static int errorColor;
  public static int warnColor;

  /**
   * Default fonts, which initResources swaps for a larger pair when the second app argument is
   * BIG.
   */
  public static Font mainFont  = Font.getFont(1896874496);
  public static Font smallFont = Font.getFont(1896874240);

  /**
   * pendingKey is the last pressed key, and repeatEnabled is true while a RepeatTask loop runs.
   */
  private static int     pendingKey;
  private static boolean repeatEnabled = false;

  /**
   * Each flag keeps its RepeatTask loop going. ReleaseTask clears it, and list scrolling clears
   * upHeld or downHeld at either end of the text.
   */
  public static boolean downHeld;
  public static boolean leftHeld;
  public static boolean rightHeld;
  public static boolean upHeld;
  /**
   * Screen size and barWidth, 90% of the width, are set by initResources.
   */
  public static int     screenWidth;
  public static int     screenHeight;
  public static int     barWidth;
  /**
   * Soft-key labels shown when a side holds several commands or while a menu is open.
   */
  public static String  optionsLabel = "Options";
  public static String  tripLabel = "Trajet";
  
  public static TextStyle normalStyle;
  public static TextStyle selectedStyle;
  public static TextStyle headerStyle;
  public static TextStyle footerStyle;

  /**
   * Tells which command list the open menu shows; selectedIndex is the highlighted entry in that
   * list.
   */
  private boolean leftListActive;
  private static TextBlock currentList;
  /**
   * Repeat interval in ms that RepeatTask.delay uses in MODE_MAIN.
   */
  public int idleDelay = 200;
  /**
   * Code written by the list key handlers and returned by showListModal.
   */
  private int result;
  private int subState;
  /**
   * Geometry of the list box: scrollOffset is the first line shown, visibleEnd comes from
   * findLineBreak, and originX and originY are the box's top-left corner.
   */
  private int contentHeight;
  private int contentWidth;
  private int scrollOffset;
  private int visibleEnd;
  private int lastLineIndex;
  public int itemHeight = 20;
  private int originX;
  private int originY;
  /**
   * Written by the onResult callbacks and read by fetchData once its request completes.
   */
  private Object resultValue;
  private String  errorMessage;
  /**
   * Set by the right soft key in MODE_PROGRESS and polled by fetchData.
   */
  private boolean cancelled;
  /**
   * Font and line height for the progress bar and its text, set by initResources.
   */
  private static Font textFont;
  private static int  lineHeight;
  /**
   * Marker position from 0 to 100, stepped by ProgressRunner.
   */
  private int progressPercent;
  private ProgressRunner progressRunner;
  /**
   * Commands for the left and right soft keys, each kept in ascending priority by insertSorted.
   */
  public Vector leftItems;
  public Vector rightItems;
  private int selectedIndex = 0;

  public BaseCanvas() {
    leftItems = new Vector();
    rightItems = new Vector();
    progressRunner = new ProgressRunner(this);
    // The shared mode is reset to MODE_MAIN, so setupCommands calls onEnter. A subclass override
    // therefore runs before the subclass's own field initializers and constructor body.
    mode = MODE_MAIN;
    setupCommands();
  }

  public static final void setRepeatEnabled(boolean val) {
    repeatEnabled = val;
  }

  /**
   * Static accessors let ProgressRunner read and set the private progressPercent.
   */
  public static final void setProgress(BaseCanvas canvas, int value) {
    canvas.progressPercent = value;
  }

  public static final int getProgress(BaseCanvas canvas) {
    return canvas.progressPercent;
  }

  /**
   * Static entry points that RepeatTask and ReleaseTask use to reach the private key handlers.
   * active is true for a repeat tick and false for the release call.
   */
  public static final void dispatchPrev(BaseCanvas canvas, boolean active) {
    canvas.movePrev(active);
  }

  public static final void dispatchRight(BaseCanvas canvas, boolean active) {
    canvas.handleRightKey(active);
  }

  public static final void dispatchNext(BaseCanvas canvas, boolean active) {
    canvas.moveNext(active);
  }

  public static final void dispatchLeft(BaseCanvas canvas, boolean active) {
    canvas.handleLeftKey(active);
  }

  public static final void dispatchSelect(BaseCanvas canvas, boolean active) {
    canvas.handleSelect(active);
  }

  public static final void dispatchLeftSoft(BaseCanvas canvas, boolean active) {
    canvas.handleLeftSoftKey(active);
  }

  public static final void dispatchRightSoft(BaseCanvas canvas, boolean active) {
    canvas.handleRightSoftKey(active);
  }

  /**
   * Hook that setupCommands runs on entering MODE_MAIN, and that the soft-key handlers run before
   * a menu opens. Subclasses add their commands here with addItem.
   */
  public void onEnter() {
  }

  /**
   * Commands whose id is ACTION_OK go to the left soft-key list and all others to the right. Each
   * list stays in ascending priority order.
   */
  public final void addItem(Command cmd) {
    if (cmd.id == Command.ACTION_OK) {
      insertSorted(leftItems, cmd);
      
    } else{
      insertSorted(rightItems, cmd);
      
    }
      
  }

  /**
   * activate on the previous screen records this canvas as that screen's previous one, so repeated
   * calls switch back and forth.
   */
  public final void showPreviousScreen() {
    previousScreen.activate();
  }

  /**
   * Writes data into scratchpad 0 at the byte offset, opening without pos when the offset is 0.
   * Null data does nothing. The stream is closed even when write throws, and the call then pauses
   * 200 ms.
   */
  public final void writeScratchpad(int offset, byte[] data) throws Exception {
    if (data != null) {
      OutputStream out = null;
      try {
        if (offset != 0) {
          out = Connector.openOutputStream("scratchpad:///0;pos=" + offset);
        }else
        {
          out = Connector.openOutputStream("scratchpad:///0");
        }
        out.write(data, 0, data.length);
      }finally {
        if (out != null) {
          out.close();
        }
      }
      waitMillis(200);
    }
  }

  /**
   * Receives the chosen command from a single-command soft key or from the menu, and runs in
   * MODE_MAIN in both cases.
   */
  public void onItemSelected(Command cmd) {
  }

  /**
   * Sizes and centres the list box. For example, a 320 px screen caps a 400 px text at 288 px with
   * originY 16, and on a 240 px width a 200 px wide block starts at originX 20.
   */
  public final void setListView(TextBlock content) {
    currentList = content;
    contentWidth = content.maxLineWidth;
    contentHeight = content.totalHeight;
    int maxHeight = 90 * screenHeight / 100;
    if (contentHeight > maxHeight) {
      contentHeight = maxHeight;
    }
    lastLineIndex = content.lastLineIndex;
    scrollOffset = 0;
    visibleEnd = content.findLineBreak(scrollOffset, contentHeight);
    originX = (screenWidth - contentWidth) / 2;
    originY = (screenHeight - contentHeight) / 2;
  }
 
  /**
   * In MODE_MENU only the key that opened the menu keeps a label. Otherwise an empty list
   * gives a blank label, one command shows its own label, and several show the menu label.
   */
  private final void updateSoftLabels(){
    if (mode == MODE_MENU){
      if (leftListActive)
      {
        setSoftLabel(0, optionsLabel);
        setSoftLabel(1, "");        
      }else
      {
        setSoftLabel(0, "");
        setSoftLabel(1, tripLabel);        
      }
    }else{
      if (leftItems.size() == 0){
        setSoftLabel(0, "");
      }else if (leftItems.size() == 1){
        setSoftLabel(0, ((Command) leftItems.elementAt(0)).label);
      }else if (leftItems.size() > 1){
        setSoftLabel(0, optionsLabel);
      }
      if (rightItems.size() == 0){
        setSoftLabel(1, "");
      }else if (rightItems.size() == 1){
        setSoftLabel(1, ((Command) rightItems.elementAt(0)).label);
      }else if (rightItems.size() > 1){
        setSoftLabel(1, tripLabel);
      }
    }
  }
  
  /**
   * Runs setMode again with the current mode; outside MODE_MENU this clears both command lists and
   * rebuilds them through setupCommands.
   */
  public final void reapplyMode() {
    setMode(mode);
  }

  /**
   * Entering MODE_MAIN flags a redraw, so the next overlay paint first repaints the screen
   * beneath. Moving into or out of MODE_MENU keeps both command lists, because the menu and
   * selectedIndex point into them. Other moves clear the lists before mode changes and rebuild
   * them after, so they match the new mode.
   */
  public final void setMode(int val) {
    if (val == MODE_MAIN) {
      redrawPending = true;
    }
    boolean skipSoftkeys = false;
    if ((val == MODE_MENU) || (mode == MODE_MENU)) {
      skipSoftkeys = true;
    }
    if (!skipSoftkeys) {
      clearItems();
    }
    mode = val;
    if (!skipSoftkeys) {
      setupCommands();
    }
    // Labels are refreshed on every path, since MODE_MENU labels depend on leftListActive even
    // when the lists are kept.
    updateSoftLabels();
    repaint();
  }

  /**
   * ResultListener error callback that stores the message fetchData raises as an IOException. For
   * example, code 404 with text "Not Found" gives "Error [404]: Not Found".
   */
  public final void onResult(int code, String error)
  {
    errorMessage = ("Error [" + code + "]: " + error);
    resultValue = null;
  }
    
  /**
   * Queues a request with HttpWorker and blocks the calling thread until HttpWorker.currentId
   * passes the returned id or the user cancels. The shared byte counters are reset first so
   * drawWaitScreen starts at 0%. A cancel throws InterruptedException, a stored error throws
   * IOException, and otherwise the object from the latest onResult is returned.
   */
  public final Object fetchData(String url, String method, String query)
    throws IOException, InterruptedException
  {
    int requestId;
    HttpWorker.bytesRead = 0;
    HttpWorker.contentLength = 0;
    requestId = HttpWorker.enqueue(0, url, method, query, this);
    cancelled = false;
    // Kept, since a cancel leaves MODE_PROGRESS before the marker is halted.
    boolean progress = (mode == MODE_PROGRESS);
    if (progress) {
      new Thread(progressRunner).start();
    }
    // The loop ends only when currentId exceeds requestId. For example, id 3 keeps waiting while
    // currentId is 3 and stops at 4.
    while (HttpWorker.currentId <= requestId) {
      
      if (cancelled) {
        break;
      }
      waitMillis(200);
    }
    if (progress) {
      progressRunner.halt();
    }
    if (cancelled) {
      throw new InterruptedException();
    }
    if (errorMessage != null) {
      throw new IOException(errorMessage);
    }
    return resultValue;
  }

  /**
   * Success callback that clears errorMessage, so an earlier failure is not raised again.
   */
  public final void onResult(int requestId, Object resultData)
  {
    errorMessage = null;
    resultValue = resultData;
  }

  public void onLeave() {
  }

  /**
   * Key hooks for MODE_MAIN. Navigation hooks get true on every repeat tick while the key is held
   * and false once on release; onSelect gets only the release.
   */
  public void onNext(boolean active) {
  }

  public void onSelect(boolean active) {
  }

  public void onLeftKey(boolean active) {
  }

  public void onRightKey(boolean active) {
  }

  public void onPrev(boolean active) {
  }

  /**
   * Records the canvas shown before this one so showPreviousScreen can switch back to it. A
   * ClassCastException is thrown if that display is not a BaseCanvas.
   */
  public final void activate() {
    previousScreen = (BaseCanvas) Display.getCurrent();
    activeScreen = this;
    Display.setCurrent(this);
    // Labels are refreshed because the shared mode and this canvas's lists may differ from those
    // of the canvas shown before.
    updateSoftLabels();
  }

  /**
   * Shows a LIST_MODAL dialog, which returns 1 when dismissed by select or the right soft key.
   */
  public final int showListDialog(TextBlock content) {
    return showListModal(content, LIST_MODAL);
  }

  /**
   * subState is set before setMode so that setupCommands adds the commands for this sub-state. The
   * caller then polls every 100 ms until a key handler leaves MODE_LIST. LIST_CONFIRM and LIST_NAV
   * animate the marker while waiting.
   */
  public final int showListModal(TextBlock content, int modal) {
    subState = modal;
    setListView(content);
    setMode(MODE_LIST);
    if ((modal == LIST_CONFIRM) || (modal == LIST_NAV)) {
      new Thread(progressRunner).start();
    }
    // sub state 2 returns at once instead of waiting for a key
    while ((mode == MODE_LIST) && (modal != 2)) {
      waitMillis(100);
    }
    if ((modal == LIST_CONFIRM) || (modal == LIST_NAV)) {
      progressRunner.halt();
    }
    if (modal == 2) {
      redrawPending = false;
    }
    return result;
  }

  /**
   * Waits on this canvas's monitor and swallows interrupts. Every polling loop and repeat timer
   * here goes through it.
   */
  public final void waitMillis(int milis) {
    try {
      synchronized (this) {
        wait(milis);
      }
    }catch (InterruptedException ignored) {}
  }

  /**
   * Fills the command lists for the current mode and, in MODE_LIST, for subState. MODE_MAIN
   * delegates to onEnter, and MODE_PROGRESS_CLOSE adds nothing.
   */
  private final void setupCommands() {
    switch (mode) {
    case MODE_MAIN:
      onEnter();
      break;
    case MODE_PROGRESS:
      addItem(cancelItem);
      break;
    case MODE_MESSAGE:
      addItem(cancelItem);
      break;
    case MODE_LIST:
      switch (subState) {
      case LIST_MODAL:
        addItem(okItem);
        break;
      case LIST_CONFIRM:
        addItem(cancelItem);
        break;
      case LIST_NAV:
        addItem(cancelItem);
        break;
      case LIST_YES_NO:
        addItem(yesItem);
        addItem(noItem);
        break;
      }
      break;
    case MODE_MENU:
      addItem(closeItem);
    }
  }

  /**
   * In MODE_LIST each repeat tick scrolls up one line. At the top it clears upHeld to end the
   * repeat loop. MODE_MENU acts only on the single release call, so it moves one step per
   * key press.
   */
  private final void movePrev(boolean pressed) {
    switch (mode) {
    case MODE_MAIN:
      onPrev(pressed);
      break;
    case MODE_LIST:
      if (pressed) {
        if (scrollOffset > 0) {
          scrollOffset -= 1;
          visibleEnd = currentList.findLineBreak(scrollOffset,contentHeight);
          repaint();
        } else {
          upHeld = false;
        }
      }
      break;
    case MODE_MENU:
      // The menu moves on release only and stops at index 0.
      if (pressed) break; if (selectedIndex <= 0) break; selectedIndex -= 1;
      repaint();
    }
  }

  /**
   * Mirrors movePrev. In MODE_LIST scrolling stops once visibleEnd reaches lastLineIndex - 1: with
   * lastLineIndex 10, visibleEnd 8 still scrolls and 9 clears downHeld. In MODE_MENU it stops at
   * the last entry of the open list.
   */
  private final void moveNext(boolean pressed) {
    switch (mode) {
    case MODE_MAIN:
      onNext(pressed);
      break;
    case MODE_LIST:
      if (pressed) {
        if (visibleEnd < lastLineIndex - 1) {
          scrollOffset += 1;
          visibleEnd =
            currentList.findLineBreak(scrollOffset, contentHeight);
          repaint();
        } else {
          downHeld = false;
        }
      }
      break;
    case MODE_MENU:
      if (pressed)break;
      if (leftListActive){
        if (selectedIndex >= leftItems.size() - 1)break;
        selectedIndex += 1;
        repaint();
      }else{
        if (selectedIndex >= rightItems.size() - 1)break;
        selectedIndex += 1;
        repaint();
      }
      break;
    }
  }

  /**
   * Acts on release only. In the menu, setMode comes first. Leaving MODE_MENU keeps the
   * lists, so selectedIndex still points at the chosen command, and the handler runs in MODE_MAIN
   * and may switch modes itself.
   */
  private final void handleSelect(boolean pressed) {
    switch (mode) {
    case MODE_MAIN:
      if (!pressed) {
        onSelect(pressed);
      }
      break;
    case MODE_LIST:
      if ((!pressed) && (subState == LIST_MODAL)) {
        result = 1;
        setMode(MODE_MAIN);
      }
      break;
    case MODE_MENU:
      if (pressed) break;
      setMode(MODE_MAIN);
      if (leftListActive){
        onItemSelected((Command) leftItems.elementAt(selectedIndex));
      }else{
        onItemSelected((Command) rightItems.elementAt(selectedIndex));
      }
      break;
    }
  }

  /**
   * Left and right keys act only in MODE_MAIN, and pass each repeat tick and the release to the
   * hooks.
   */
  private final void handleLeftKey(boolean pressed) {
    switch (mode) {
    case MODE_MAIN:
      onLeftKey(pressed);
      break;
    }
  }

  private final void handleRightKey(boolean pressed) {
    switch (mode) {
    case MODE_MAIN:
      onRightKey(pressed);
      break;
    }
  }

  /**
   * With several left commands the lists are rebuilt through onEnter before the menu opens, since
   * setMode(MODE_MENU) skips that rebuild. A single command fires at once. In MODE_LIST only
   * the yes/no sub-state reacts.
   */
  private final void handleLeftSoftKey(boolean pressed) {
    if (!pressed) {
      switch (mode) {
      case MODE_MAIN:
        if (leftItems.size() > 1) {
          clearItems();
          onEnter();
          leftListActive = true;
          selectedIndex = 0;
          setMode(MODE_MENU);
        }else if (leftItems.size() == 1){
          onItemSelected((Command) leftItems.elementAt(0));
      }
        break;
      case MODE_LIST:
        if (pressed) break;
        switch (subState) {
        case LIST_YES_NO: 
          result = 4;
          setMode(MODE_MAIN);
        }
        break;
      case MODE_PROGRESS:
        break;
      case MODE_MENU:
        if (pressed) break;
        // The left soft key closes the menu without choosing anything.
        setMode(MODE_MAIN);
      }
    }
  }

  /**
   * Acts on release only. In MODE_MAIN it opens the right menu or fires a single command. In
   * MODE_LIST it writes result for the sub-state and leaves MODE_LIST, which ends showListModal's
   * wait. In MODE_PROGRESS it cancels the HttpWorker request, so fetchData throws
   * InterruptedException.
   */
  private final void handleRightSoftKey(boolean pressed) {
    if (!pressed) {
      switch (mode) {
      case MODE_MAIN:
        if (rightItems.size() > 1) {
          clearItems();
          onEnter();
          leftListActive = false;
          selectedIndex = 0;
          setMode(MODE_MENU);
        }else if (rightItems.size() == 1){
          onItemSelected((Command) rightItems.elementAt(0));
        }
        break;
      case MODE_LIST:
        if (pressed) break;
        switch (subState) {
        case LIST_MODAL: 
          result = 1;
          break;
        case LIST_CONFIRM:
          result = 2;
          break;
        case LIST_YES_NO: 
          result = 8;
          break;
        case LIST_NAV:
          result = 2;
        }
        setMode(MODE_MAIN);
        break;
      case MODE_PROGRESS:
        if (pressed) break;
        cancelled = true;
        HttpWorker.cancelCurrent();
        setMode(MODE_MAIN);
        break;
      case MODE_MENU:
        setMode(MODE_MAIN);
      }
    }
  }

  private final void clearItems() {
    leftItems.removeAllElements();
    rightItems.removeAllElements();
  }

  /**
   * Scans back past every entry whose priority is at least the new one's, so the new command lands
   * before equal priorities. For example, [1,2,2,5] plus 2 stops at index 0 and inserts at 1. An
   * empty vector inserts at 0.
   */
  public final void insertSorted(Vector targetVector, Command commandToInsert) {
    int insertionIndex;
    for (insertionIndex = targetVector.size() - 1; (insertionIndex >= 0) && 
      (((Command) targetVector.elementAt(insertionIndex)).priority >= commandToInsert.priority); insertionIndex--) {}
    targetVector.insertElementAt(commandToInsert, insertionIndex + 1);
  }

  /**
   * Reads bytes from the position up to a zero byte, one char per byte. An exception stops reading
   * and returns what was read so far, possibly empty.
   */
  public final String readScratchpadString(int val) {
    InputStream in = null;
    StringBuffer scratchpadBuffer = new StringBuffer();
    int ch = 0;
    try {
      in = Connector.openInputStream("scratchpad:///0;pos=" + val);
      while ((ch = in.read()) != 0) {
        scratchpadBuffer.append((char) ch);
      }
    }catch (Exception ignored) {}
    try {
      if (in != null) {
        in.close();
      }
    }catch (Exception ignored) {}
    return scratchpadBuffer.toString();
  }

  /**
   * Returns true when the byte at i is zero or could not be read.
   */
  public final boolean isScratchpadZero(int i) {
    InputStream in = null;
    int ch = 0;
    boolean scratchpadZero = true;
    try {
      in = Connector.openInputStream("scratchpad:///0;pos=" + i);
      ch = in.read();
      if (ch != 0) {
        scratchpadZero = false;
      }
    }catch (Exception ignored) {}
    try
    {
      if (in != null) {
        in.close();
      }
    }catch (Exception ignored) {}
    return scratchpadZero;
  }

  /**
   * Returns the byte at val as a one-char string, or an empty string if opening or reading throws.
   */
  public final String readScratchpadChar(int val) {
    InputStream in = null;
    StringBuffer scratchpadBuffer = new StringBuffer();
    try {
      in = Connector.openInputStream("scratchpad:///0;pos=" + val);
      scratchpadBuffer.append((char) in.read());
    }catch (Exception ignored) {}
    try
    {
      if (in != null) {
        in.close();
      }
    }catch (Exception ignored) {}
    return scratchpadBuffer.toString();
  }

  /**
   * Unlike the readers above, exceptions from MediaManager or use propagate to the caller.
   */
  public final Image loadScratchpadImage(int val)
    throws Exception
  {
    MediaImage scratchpadImage = MediaManager.getImage("scratchpad:///0;pos=" + val);
    scratchpadImage.use();
    return scratchpadImage.getImage();
  }

  /**
   * Overlay modes draw the screen beneath only while redrawPending is set, then draw their
   * overlay. Later repaints in the same mode draw just the overlay over the earlier frame.
   */
  public final void paint(Graphics g) {
    g.lock();
    switch (mode) {
    case MODE_MAIN:
      drawScreen(g);
      break;
    case MODE_LIST:
      if (redrawPending) {
        drawScreen(g);
        redrawPending = false;
      }
      drawList(g);
      break;
    case MODE_PROGRESS:
      if (redrawPending) {
        drawScreen(g);
        redrawPending = false;
      }
      drawWaitScreen(g);
      break;
    case MODE_MESSAGE:
      drawMessage(g, "Patientez...");
      break;
    case MODE_MENU:
      if (redrawPending) {
        drawScreen(g);
        redrawPending = false;
      }
      drawMenu(g);
      break;
    case MODE_PROGRESS_CLOSE:
      drawScreen(g);

    }

    g.unlock(true);
  }

  /**
   * Percent -1 draws the frame and text with no bar or marker.
   */
  private final void drawMessage(Graphics g, String msg) {
    drawProgressMessage(g, msg, -1);
  }

  /**
   * The bar spans 80% of the width from a 10% margin, just above the bottom edge. With a 240 px
   * width it starts at x=24 and is 192 px wide, so percent=50 fills 96 px. A negative percent
   * draws no bar. A 3 px marker sits at progressPercent.
   */
  private final void drawProgressMessage(Graphics g, String msg, int percent) {
    int barBottom = screenHeight - 5;
    int barLeft = screenWidth / 10;
    int barLength = 8 * screenWidth / 10;
    g.setColor(backColor);
    // Clears the bar area first, since overlays repaint over earlier frames.
    g.fillRect(barLeft, barBottom - lineHeight,
      barLength + 1, lineHeight + 1);
    if (percent >= 0) {
      if (percent > 0) {
        g.setColor(barColor);
        g.fillRect(barLeft, barBottom - lineHeight,
          barLength * percent / 100, lineHeight + 1);
      }
      g.setColor(highlightColor);
      // The marker follows progressPercent, not percent. With a 240 px width and progressPercent
      // 50 it sits at 24 + 189*50/100 = 118.
      g.fillRect(barLeft + (barLength - 3) * progressPercent / 100,
        barBottom - lineHeight, 3, lineHeight + 1);
      g.setColor(foreColor);
      g.drawRect(barLeft + (barLength - 3) * progressPercent / 100,
        barBottom - lineHeight - 1, 3, lineHeight + 2);
    }
    g.setColor(foreColor);
    g.drawRect(barLeft - 1, barBottom - lineHeight - 1,
      barLength + 1, lineHeight + 2);
    g.setColor(foreColor);
    g.setFont(textFont);
    g.drawString(msg, (screenWidth - textFont.stringWidth(msg)) / 2,
      barBottom - 1);
  }

  /**
   * Rebuilds the menu on every paint, so a new selectedIndex shows at once. The left menu sits on
   * the left edge and the right menu on the right, both resting on the bottom and clamped to the
   * top when taller than the screen.
   */
  private final void drawMenu(Graphics g) {
    if (leftListActive) {
      loadList(leftItems);
      originX = 1;
    }else{
      loadList(rightItems);
      originX = screenWidth - contentWidth - 1;
    }
    originY = screenHeight - contentHeight;
    if (originY < 0) {
      originY = 0;
    }
    drawList(g);
  }

  /**
   * LIST_NAV draws only the bar, without the text box. LIST_CONFIRM and LIST_NAV pass percent 0,
   * so only the moving marker shows.
   */
  public final void drawList(Graphics g) {
    if (subState != LIST_NAV) {
      g.setColor(foreColor);
      g.drawRect(originX - 1, originY - 1,
        contentWidth + 1, contentHeight + 1);
      g.setColor(backColor);
      g.fillRect(originX, originY, contentWidth, contentHeight);
      currentList.drawLines(
        g, originX, originY, scrollOffset, visibleEnd);
    }
    if (subState == LIST_CONFIRM) {
      drawProgressMessage(g, "Patientez...", 0);
    }
    if (subState == LIST_NAV) {
      drawProgressMessage(g, "Localisation...", 0);
    }
  }

  /**
   * While isSyncing, the percent comes from HttpWorker's counters: 3000 of 12000 bytes gives 25. A
   * content length of 0 leaves 0, which avoids division by zero, and the status text changes once
   * bytes arrive.
   */
  public final void drawWaitScreen(Graphics g) {
    int current = 0;
    int total = 1;
    String status = "waiting";
    if (HttpWorker.isSyncing) {
      current = HttpWorker.bytesRead;
      total = HttpWorker.contentLength;
      status = "Recherche en cours";
      if (current > 0) {
        status = "Téléchargement";
      }
    }
    int percent = 0;
    if (total > 0) {
      percent = 100 * current / total;
    }
    drawProgressMessage(g, status, percent);
  }

  /**
   * Subclasses draw their main screen here; overlays call it once through redrawPending.
   */
  public void drawScreen(Graphics g) {
  }

  /**
   * Resets subState to 0 so drawList draws the box. visibleEnd equals lastLineIndex, so every line
   * is shown.
   */
  private final void loadList(Vector options) {
    subState = 0;
    currentList = new TextBlock();
    for (int index = 0; index < options.size(); index++) {
      Command currentItem = (Command) options.elementAt(index);
      if (selectedIndex == index) {
        currentList.addLines(currentItem.label, selectedStyle);
        continue;
      }
      currentList.addLines(currentItem.label, normalStyle);
    }
    contentWidth = currentList.maxLineWidth;
    contentHeight = currentList.totalHeight;
    lastLineIndex = currentList.lastLineIndex;
    scrollOffset = 0;
    visibleEnd = lastLineIndex;
  }

  // event 0: key pressed, event 1: key released
  public final void processEvent(int event, int key) {
    // A press starts a RepeatTask. If an earlier loop is still running, a ReleaseTask for the
    // previous key is started first to end it.
    if (event == 0) {
      if (repeatEnabled) {
        new Thread(new ReleaseTask(this, pendingKey)).start();
      }
      pendingKey = key;
      new Thread(new RepeatTask(this, pendingKey)).start();
    } else if (event == 1) {
      waitMillis(20);
      // ReleaseTask clears the held flag, so the RepeatTask loop exits and makes its final release
      // call.
      new Thread(new ReleaseTask(this,key)).start();
    }
  }

  /**
   * Must run before any screen paints or builds lists, since fonts, colors, styles, textFont and
   * lineHeight are set only here. The second app argument is read, so at least two arguments must
   * be present.
   */
  public static final void initResources(){
    String[] args = IApplication.getCurrentApp().getArgs();
    if (args[1].equals("BIG")){
      mainFont  = Font.getFont(1896874752);
      smallFont = Font.getFont(1896874496);
    }

    screenWidth = Display.getWidth();
    screenHeight = Display.getHeight();
    barWidth = 90 * screenWidth / 100;
    backColor = Graphics.getColorOfName(7);
    foreColor = Graphics.getColorOfName(0);
    barColor = Graphics.getColorOfName(10);
    lightColor = Graphics.getColorOfRGB(247, 255, 247);
    dimColor = Graphics.getColorOfRGB(212, 212, 212);
    highlightColor = Graphics.getColorOfRGB(148, 206, 148);
    errorColor = Graphics.getColorOfRGB(255, 51, 0);
    warnColor = Graphics.getColorOfRGB(255, 153, 0);
    selectedColor = highlightColor;
    headerStyle = new TextStyle();
    headerStyle.font = mainFont;
    headerStyle.alignment = 1;
    headerStyle.color = backColor;
    headerStyle.setBackground(barColor);
    
    footerStyle = new TextStyle();
    footerStyle.font = smallFont;
    footerStyle.alignment = 0;

    normalStyle = new TextStyle();
    normalStyle.font = mainFont;
    normalStyle.alignment = 0;
    
    selectedStyle = new TextStyle();
    selectedStyle.font = mainFont;
    selectedStyle.alignment = 0;
    selectedStyle.color = backColor;
    selectedStyle.setBackground(selectedColor);

    textFont = smallFont;
    lineHeight = textFont.getHeight();
  }




}
