/*
 * Form that edits the auto-save switch and, while it is on, how auto-saved entries are named. Save
 * copies the choices into the MiniPadRus fields and marks SettingsScreen dirty so that its Back
 * writes them out. Cancel returns without touching them. The naming group sits at index 1, between
 * the switch and the tip, only while the switch is checked.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

public final class AutoSaveSettings extends Form implements CommandListener, ItemStateListener {

	private Command cancelCommand = new Command(LocaleStrings.getInstance().translate("Cancel"), Command.BACK, 2);
	private Command saveCommand = new Command(LocaleStrings.getInstance().translate("Save"), Command.OK, 1);
	private String[] yesOptions = new String[] {LocaleStrings.getInstance().translate("Yes")};
	private ChoiceGroup autoSaveChoice = new ChoiceGroup(LocaleStrings.getInstance().translate("AutoSave"), ChoiceGroup.MULTIPLE, yesOptions, null);
	private StringItem tipItem = new StringItem(LocaleStrings.getInstance().translate("Tips"), LocaleStrings.getInstance().getMessage(9));
	private String[] namingOptions = new String[] {LocaleStrings.getInstance().translate("Name + Number"), LocaleStrings.getInstance().translate("Name + Date")};
	private ChoiceGroup namingChoice = new ChoiceGroup(LocaleStrings.getInstance().translate("Named Method"), ChoiceGroup.EXCLUSIVE, namingOptions, null);
	
	public AutoSaveSettings() {
		super(LocaleStrings.getInstance().translate("Settings"));
		append(autoSaveChoice);
		// Index 0 is Name + Number and index 1 is Name + Date, so both are preset from numberNames
		// before the group may be appended; it keeps this selection even while hidden.
		namingChoice.setSelectedIndex(0, MiniPadRus.getInstance().numberNames);
		namingChoice.setSelectedIndex(1, !MiniPadRus.getInstance().numberNames);
		if (MiniPadRus.getInstance().autoSave) {
			autoSaveChoice.setSelectedIndex(0, true);
			append(namingChoice);
		}
		append(tipItem);
		addCommand(cancelCommand);
		addCommand(saveCommand);
		setCommandListener(this);
		setItemStateListener(this);
	}

	public final void commandAction(Command command, Displayable screen) {
		MiniPadRus app = MiniPadRus.getInstance();
		Display display = Display.getDisplay(app);
		if (command == saveCommand) {
			SettingsScreen.getInstance().dirty = true;
			if (autoSaveChoice.isSelected(0)) {
				MiniPadRus.getInstance().autoSave = true;
				// Any index other than 0, that is Name + Date, turns numbering off.
				switch (namingChoice.getSelectedIndex()) {
					case 0:
						MiniPadRus.getInstance().numberNames = true;
						break;
					default:
						MiniPadRus.getInstance().numberNames = false;
				}
			} else
				MiniPadRus.getInstance().autoSave = false;
		}
		// Save and Cancel both return to the settings list.
		display.setCurrent(SettingsScreen.getInstance());
	}
	
	public final void itemStateChanged(Item item) {
		if (item == autoSaveChoice) {
			// Ticking the switch inserts the naming group at index 1 and unticking removes index
			// 1, which keeps the tip item last in either case.
			if (autoSaveChoice.isSelected(0))
				insert(1, namingChoice);
			else
				delete(1);
		}
	}

}
