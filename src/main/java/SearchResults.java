/*
 * Lists the entry names a search matched and keeps, in matchIndexes, each result row's index into
 * MiniPadRus names. Actions other than back first select the matching row in RecordList and then
 * reuse RecordList's commandAction, so deletes, renames and opens run through the main list's
 * code. The shared instance is cleared when the screen is left.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SearchResults extends List implements CommandListener {

  private static SearchResults instance = null;

  private static Command viewAllCommand = new Command(LocaleStrings
      .getInstance().translate("View all Records"), Command.SCREEN, 2);

  public static Command deleteCommand = new Command(LocaleStrings.getInstance()
      .translate("Delete"), Command.SCREEN, 3);

  private static Command renameCommand = new Command(LocaleStrings.getInstance()
      .translate("Rename"), Command.SCREEN, 4);

  private static Command backCommand = new Command(LocaleStrings.getInstance()
      .translate("Back"), Command.BACK, 7);

  /**
   * Row r of this list shows names[matchIndexes[r]], which is RecordList row matchIndexes[r] + 1.
   */
  private int[] matchIndexes;

  public SearchResults() {
    super(LocaleStrings.getInstance().translate("Founds: "), List.IMPLICIT);
    this.addCommand(deleteCommand);
    this.addCommand(renameCommand);
    this.addCommand(viewAllCommand);
    this.addCommand(backCommand);
    this.setCommandListener(this);
    this.matchIndexes = new int[1];
    SearchResults.instance = this;
  }
  
  public final static SearchResults getInstance() {
    return instance;
  }

  /**
   * foundCount must be the running match count starting at 1; the first call overwrites slot 0 and
   * each later call grows the array by one, e.g. count 3 copies two indexes and stores the new one
   * at slot 2.
   */
  public final void addMatch(String matchedElement, int matchIndex,
      int foundCount) {
    this.append(matchedElement, null);
    if (foundCount == 1)
      matchIndexes[0] = matchIndex;
    else {
      int[] newMatchIndexes = new int[foundCount];
      System.arraycopy(matchIndexes, 0, newMatchIndexes, 0, foundCount - 1);
      newMatchIndexes[foundCount - 1] = matchIndex;
      matchIndexes = newMatchIndexes;
    }
    this.setTitle(LocaleStrings.getInstance().translate("Founds: ")
        + foundCount);
  }

  public final void commandAction(Command c, Displayable d) {
    Display display = Display.getDisplay(MiniPadRus.getInstance());
    if (c == backCommand) {
      display.setCurrent(SearchScreen.getInstance());
      SearchResults.instance = null;
      return;
    }
    int selectedRow = this.getSelectedIndex();
    // The +1 skips RecordList's new-entry row, so its delete, rename or open reads the matching
    // selection.
    if (selectedRow != -1)
      RecordList.getInstance().setSelectedIndex(
          matchIndexes[selectedRow] + 1, true);
    if (c == deleteCommand) {
      this.delete(selectedRow);
      RecordList.getInstance().commandAction(RecordList.deleteCommand,
          RecordList.getInstance());
      if (this.size() != 0) {
        this.setTitle(LocaleStrings.getInstance().translate("Founds: ")
            + this.size());
        // Drops the deleted row's index and lowers each later one by one, as names shift down
        // after removal: {2, 5, 7} with row 0 deleted becomes {4, 6}.
        int[] newMatchIndexes = new int[matchIndexes.length - 1];
        System.arraycopy(matchIndexes, 0, newMatchIndexes, 0, selectedRow);
        System.arraycopy(matchIndexes, selectedRow + 1, newMatchIndexes,
            selectedRow, matchIndexes.length - selectedRow - 1);
        matchIndexes = newMatchIndexes;
        for (int i = selectedRow; i < matchIndexes.length; i++) {
          matchIndexes[i] = matchIndexes[i] - 1;
        }
        return;
      }
    }
    // Also reached when the last result was deleted. History is popped first so that RecordList's
    // handler, which pushes its own screen, sets the display last.
    display.setCurrent(((ScreenOpener) MiniPadRus.getInstance().history.pop()).openScreen());
    if (c == renameCommand)
      RecordList.getInstance().commandAction(RecordList.renameCommand,
          RecordList.getInstance());
    if (c == List.SELECT_COMMAND)
      RecordList.getInstance().commandAction(List.SELECT_COMMAND,
          RecordList.getInstance());
    SearchResults.instance = null;
  }
}
