/*
 * Lets the user choose name or date sorting for the entry list, starting from
 * RecordList.sortByName, with a tip about date sorting. Save writes the choice back to
 * RecordList.sortByName and marks SettingsScreen dirty; both save and cancel return to
 * SettingsScreen, and the list is re-sorted only when it is next rebuilt.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class SortSettingsForm extends Form implements CommandListener {

  private Command cancelCommand = new Command(LocaleStrings.getInstance().translate("Cancel"), Command.BACK, 2);

  private Command saveCommand = new Command(LocaleStrings.getInstance().translate("Save"), Command.OK, 1);

  private String[] sortNames = {
          LocaleStrings.getInstance().translate("Sort by Name"),
          LocaleStrings.getInstance().translate("Sort by Date") };

  private ChoiceGroup sortChoice = new ChoiceGroup(LocaleStrings.getInstance()
          .translate("Sorting Method"), ChoiceGroup.EXCLUSIVE, sortNames,
          null);

  private StringItem tipsItem = new StringItem(LocaleStrings.getInstance().translate("Tips"),
      LocaleStrings.getInstance().getMessage(6));

  public SortSettingsForm() {
    super(LocaleStrings.getInstance().translate("Settings"));
    // In an exclusive group only the call passing true takes effect, so exactly the current
    // setting starts selected.
    sortChoice.setSelectedIndex(0, RecordList.sortByName);
    sortChoice.setSelectedIndex(1, !RecordList.sortByName);
    this.append(sortChoice);
    this.append(tipsItem);
    this.addCommand(cancelCommand);
    this.addCommand(saveCommand);
    this.setCommandListener(this);

  }

  public final void commandAction(Command c, Displayable d) {
    Display display = Display.getDisplay(MiniPadRus.getInstance());
    if (c == saveCommand) {
      SettingsScreen.getInstance().dirty = true;
      // Index 0 is name order, matching the order of sortNames.
      if (sortChoice.getSelectedIndex() == 0)
        RecordList.sortByName = true;
      else
        RecordList.sortByName = false;
    }
    display.setCurrent(SettingsScreen.getInstance());
  }
}
