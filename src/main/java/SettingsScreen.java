/*
 * Settings menu in which each item opens its own form, or for About an alert with the entry count.
 * Forms set dirty when they change options. Back then rewrites the settings store on a background
 * thread while an UpdateProgressForm covers the screen; otherwise it returns straight to the entry
 * list.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsScreen extends List implements CommandListener, Runnable {
	private static SettingsScreen instance = null;
	private Command backCommand = new Command(LocaleStrings.getInstance().translate("Back"), Command.BACK, 1);
	/**
	 * Set by option forms on Save, and cleared only when saveSettings succeeds.
	 */
	public boolean dirty;

	public SettingsScreen() {
		super(LocaleStrings.getInstance().translate("Settings"), List.IMPLICIT);
		append(LocaleStrings.getInstance().translate("Sorting Method"), null);
		append(LocaleStrings.getInstance().translate("Password"), null);
		append(LocaleStrings.getInstance().translate("AutoSave"), null);
		append(LocaleStrings.getInstance().translate("General"), null);
		append(LocaleStrings.getInstance().translate("About"), null);
		addCommand(backCommand);
		setCommandListener(this);
		dirty = false;
		instance = this;
	}
	
	public static final SettingsScreen getInstance() {
		return instance;
	}

	public final void commandAction(Command command, Displayable screen) {
		MiniPadRus app = MiniPadRus.getInstance();
		Display display = Display.getDisplay(app);
		if (command == backCommand) {
			if (dirty) {
				// The save and the progress form run on separate threads, and updating is set
				// before the form's thread starts.
				new Thread(this).start();
				MiniPadRus.getInstance().updating = true;
				new UpdateProgressForm();
				display.setCurrent(UpdateProgressForm.instance);
				new Thread(UpdateProgressForm.instance).start();
			} else
				display.setCurrent(RecordList.getInstance().openScreen());
		}
		// Read for every command, Back included.
		String selected = getString(getSelectedIndex());
		if (command == List.SELECT_COMMAND) {
			int entryCount;
			if (MiniPadRus.getInstance().names == null)
				entryCount = 0;
			else
				entryCount = MiniPadRus.getInstance().names.length;
			if (selected == LocaleStrings.getInstance().translate("Password"))
				display.setCurrent(new PasswordSettingsForm());
			if (selected == LocaleStrings.getInstance().translate("Sorting Method"))
				display.setCurrent(new SortSettingsForm());
			if (selected == LocaleStrings.getInstance().translate("AutoSave"))
				display.setCurrent(new AutoSaveSettings());
			if (selected == LocaleStrings.getInstance().translate("General"))
				display.setCurrent(new SettingsForm());
			if (selected == LocaleStrings.getInstance().translate("About")) {
				String message = LocaleStrings.getInstance().translate("Entries: ").concat(String.valueOf(entryCount));
				Alert alert = new Alert(message);
				alert.setString(LocaleStrings.getInstance().getMessage(0));
				display.setCurrent(alert, this);
			}
		}
	}

	public final void run() {
		try {
			// run is called directly, so the delete, the password write and the options write
			// happen in order on this thread. Emptying the store first lets the password land as
			// record 1 and the options as record 2, the layout readState expects.
			new RecordDeleter(" 1234567890notepad0987654321 ").run();
			new BackupThread(" 1234567890notepad0987654321 ", MiniPadRus.getInstance().password).run();
			// Same string literal as the store name RecordDeleter locks on; equal literals are one
			// object, so both lock the same monitor.
			synchronized(" 1234567890notepad0987654321 ") {
				saveSettings();
			}
		} catch (Exception e) {
			BackupThread.showWriteError();
		}
		// A new editor is built so that its Save label matches the current auto-save setting.
		new EditScreen();
	}
	
	private final void saveSettings() throws RecordStoreException, IOException {
		// Sixteen bytes are written but only the first four carry options, the rest staying 0.
		// Their order must match readState: sort by name, confirm exit, auto-save, number names.
		boolean[] options = new boolean[16];
		options[0] = RecordList.sortByName;
		options[1] = MiniPadRus.getInstance().confirmExit;
		options[2] = MiniPadRus.getInstance().autoSave;
		options[3] = MiniPadRus.getInstance().numberNames;
		final byte[] data = new byte[options.length];
		for (int i = 0; i < data.length; i++)
			if (options[i])
				data[i] = 1;
		RecordStore store = null;
		try {
		 // Opened without creating, so the store must already exist from the password write.
		 store = RecordStore.openRecordStore(" 1234567890notepad0987654321 ", false);
			store.addRecord(data, 0, data.length);
		} finally {
			if (store != null)
				store.closeRecordStore();
		}
		dirty = false;
	}
}
