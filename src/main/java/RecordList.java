/*
 * Shows the main list of saved entries with a fixed new-entry row at index 0, so list row i stands
 * for MiniPadRus names[i - 1]. Each rebuild constructs a fresh list that replaces the shared
 * instance, while the static selectedRow and sortByName carry over across rebuilds. Commands push
 * this list onto the midlet's history before opening another screen and index into names by the
 * selected row; other screens reuse commandAction by calling it with this list's commands.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class RecordList extends List implements CommandListener, ScreenOpener {

  private static RecordList instance = null;

  /**
   * Command fields are static, so LocaleStrings must already be constructed when this class loads.
   */
  private static Command newEntryCommand = new Command(LocaleStrings
      .getInstance().translate("< New Entry >"), Command.SCREEN, 2);

  public static Command deleteCommand = new Command(LocaleStrings.getInstance()
      .translate("Delete"), Command.SCREEN, 3);

  public static Command renameCommand = new Command(LocaleStrings.getInstance()
      .translate("Rename"), Command.SCREEN, 4);

  private static Command searchCommand = new Command(LocaleStrings.getInstance()
      .translate("Search"), Command.SCREEN, 5);

  private static Command settingsCommand = new Command(LocaleStrings
      .getInstance().translate("Settings"), Command.SCREEN, 7);

  private static Command exitCommand = new Command(LocaleStrings.getInstance()
      .translate("Exit"), Command.BACK, 9);

  /**
   * Read by openScreenNamed to pick the sort order, and written by SortSettingsForm.
   */
  public static boolean sortByName = true;

  /**
   * Shared across every rebuilt list so the cursor survives a rebuild; refreshed from the current
   * selection on each command.
   */
  public static int selectedRow = 0;

  /**
   * No parametres constructor. Creates a list holding only the new entry row.
   */
  public RecordList() {
    super(LocaleStrings.getInstance().translate("MiniPadRus"), List.IMPLICIT);
    append(LocaleStrings.getInstance().translate("  < New Entry >   "), null);
    addCommands();
    instance = this;
  }

  /**
   * Constructs the list from the given entry names, preceded by the new entry
   * row, and selects the remembered row.
   * 
   * @param stringElements The entry names to show.
   */
  public RecordList(String[] stringElements) {
    super(LocaleStrings.getInstance().translate("MiniPadRus"), List.IMPLICIT, stringElements, null);
    // Inserting the new-entry row shifts every name down by one, which is why commandAction uses
    // selectedRow - 1.
    this.insert(0, LocaleStrings.getInstance()
        .translate("  < New Entry >   "), null);
    addCommands();
    this.setSelectedIndex(selectedRow, true);
    instance = this;

  }

  private final void addCommands() {
    this.addCommand(newEntryCommand);
    this.addCommand(deleteCommand);
    this.addCommand(renameCommand);
    this.addCommand(searchCommand);
    this.addCommand(settingsCommand);
    this.addCommand(exitCommand);
    this.setCommandListener(this);
  }

  public final static RecordList getInstance() {
    return instance;
  }

  /**
   * Cycles over entry rows only, skipping row 0: with three entries (size 4), row 3 wraps to row
   * 1.
   */
  public final void selectNext() {
    if (selectedRow < size() - 1)
      selectedRow++;
    else
      selectedRow = 1;
    setSelectedIndex(selectedRow, true);
  }

  /**
   * Reverse of selectNext: row 1 wraps to the last row, size() - 1.
   */
  public final void selectPrevious() {
    if (selectedRow == 1)
      selectedRow = size() - 1;
    else
      selectedRow--;
    setSelectedIndex(selectedRow, true);
  }

  public final Displayable openScreen() {
    return instance;
  }

  /**
   * Re-sorts names by the current setting and rebuilds the list, whose constructor replaces
   * instance, so the returned screen is the new list; the name argument is not used. With no names
   * the existing list is returned.
   */
  public final Displayable openScreenNamed(final String optionalName) {
    final MiniPadRus midletInstance = MiniPadRus.getInstance();
    if (midletInstance.names != null) {
      if (sortByName)
        midletInstance.sortByName();
      else
        midletInstance.sortByDate();
      new RecordList(midletInstance.names);
    }
    return instance;
  }

  public final Displayable openScreenWith(String optionalName, String memo) {
     return this.openScreenNamed("");
  }
    
  public final void commandAction(Command c, Displayable d) {
    Display display = Display.getDisplay(MiniPadRus.getInstance());
    // Checks are separate ifs rather than else-ifs; each command matches at most one, but
    // selectedRow is still refreshed below after exit, new entry and search.
    if (c == exitCommand) {
      if (MiniPadRus.getInstance().confirmExit)
        display.setCurrent(new ExitConfirmForm());
      else
        MiniPadRus.getInstance().exit();
    }
    if (c == newEntryCommand) {
      MiniPadRus.getInstance().history.push(instance);
      display.setCurrent(EditScreen.getInstance().openScreen());
    }
    if (c == searchCommand) {
      if (MiniPadRus.getInstance().names == null)
        return;
      // Search opens only when there are more than two entries.
      if (MiniPadRus.getInstance().names.length <= 2)
        return;
      MiniPadRus.getInstance().history.push(instance);
      display.setCurrent(SearchScreen.getInstance());
    }
    selectedRow = this.getSelectedIndex();
    if (c == deleteCommand) {
      if (selectedRow == 0)
        return;
      // The name is read from names before removeEntry drops it, so the deleter thread gets the
      // deleted entry's store name; deleting row 2 removes store names[1].
      this.delete(selectedRow);
      new RecordDeleter(MiniPadRus.getInstance().names[selectedRow - 1])
          .start();
      MiniPadRus.getInstance().removeEntry(selectedRow - 1);
    }
    if (c == List.SELECT_COMMAND) {
      MiniPadRus.getInstance().history.push(instance);
      if (selectedRow == 0)
        display.setCurrent(EditScreen.getInstance().openScreen());
      else {
        final RecordViewForm viewForm = RecordViewForm.getInstance();
        viewForm.showRecord(this.size(), selectedRow, MiniPadRus.getInstance().names[selectedRow - 1]);
        
        display.setCurrent(viewForm.openScreen());
      }
    }
    if (c == renameCommand) {
      if (selectedRow != 0) {
        MiniPadRus.getInstance().history.push(instance);
        EntryNameScreen nameScreen = EntryNameScreen.getInstance();
        // The entry text is read synchronously before the rename screen opens, which also records
        // the entry's modification time at index selectedRow - 1.
        display.setCurrent(nameScreen.openScreenWith(
            MiniPadRus.getInstance().names[selectedRow - 1], BackupThread
                .readEntryText(MiniPadRus.getInstance().names[selectedRow - 1],
                    (selectedRow - 1))));
      }
    }
    if (c == settingsCommand) {
      // Settings opens without pushing this list onto history.
      display.setCurrent(SettingsScreen.getInstance());
    }
  }
}
