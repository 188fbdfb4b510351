/*
 * Name dialog that either proposes a name from entry text or shows an existing name. It then
 * checks the choice and writes the entry through BackupThread before handing the name and text to
 * the screen popped from the history stack. It also supplies the naming helpers EditScreen uses.
 * It reads EditScreen's saveContinuePending and saveAsPending flags to decide which screens to
 * drop, and reset clears those flags after each command.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class EntryNameScreen extends TextBox implements CommandListener, ScreenOpener {
	private static EntryNameScreen instance = null;
	private Command okCommand;
	private Command cancelCommand = new Command(LocaleStrings.getInstance().translate("Cancel"), Command.BACK, 2);
	private String originalName;
	private String contentText;
	/**
	 * Longer names cannot be typed in, and makeName keeps proposals within this length when
	 * auto-save is off.
	 */
	private static int maxNameLength = 31;

	public EntryNameScreen() {
		super(LocaleStrings.getInstance().translate("Entry Name"), null, maxNameLength, TextField.ANY);
		addCommand(cancelCommand);
		okCommand = new Command(LocaleStrings.getInstance().translate("Ok"), Command.OK, 1);
		addCommand(okCommand);
		setCommandListener(this);
		instance = this;
	}

	public static final EntryNameScreen getInstance() {
		return instance;
	}

	/**
	 * Exact, case-sensitive match by compareTo over the list; a null list means there are no
	 * entries and gives false.
	 */
	public final boolean containsName(String name, String[] names) {
		if (names == null)
			return false;
		for (int i = names.length - 1; i >= 0; i--) {
			if (names[i].compareTo(name) == 0)
				return true;
		}
		return false;
	}

	/**
	 * The cutoff is 31 normally, 23 for numbered auto-save names, and 9 for dated ones, which then
	 * get a space and the current date and time. The cut comes before line breaks are stripped,
	 * e.g. numbered "Buy milk\nand eggs today" (23 characters) gives "Buy milk and eggs today".
	 */
	public final String makeName(String content, boolean autoSave) {
		int cutoff = maxNameLength;
		if (autoSave && !MiniPadRus.getInstance().numberNames)
			cutoff = 9;
		if (autoSave && MiniPadRus.getInstance().numberNames)
			cutoff = 23;
		content = content.substring(0, Math.min(content.length(), cutoff));
		if (autoSave && !MiniPadRus.getInstance().numberNames)
			content = new StringBuffer().append(content).append(" ").append(DateCalendar.now().formatDateTime(true, true)).toString();
		return stripLineBreaks(content);
	}

	private final String stripLineBreaks(String beforeStripping) {
		char[] chars = beforeStripping.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if ((chars[i] == '\r') || (chars[i] == '\n'))
				chars[i] = ' ';
		}
		// Trimming also drops the spaces that replaced leading or trailing line breaks.
		return new String(chars).trim();
	}
	
	public final Displayable openScreen() {
		return instance;
	}

	public final Displayable openScreenNamed(String content) {
		contentText = content;
		setString(makeName(content, false));
		return instance;
	}

	public final Displayable openScreenWith(String name, String content) {
		originalName = name;
		contentText = content;
		setString(originalName);
		return instance;
	}
	
	private final void reset() {
		originalName = null;
		contentText = null;
		setString("");
		EditScreen.getInstance().saveContinuePending = false;
		EditScreen.getInstance().saveAsPending = false;
	}

	public final void commandAction(Command command, Displayable screen) {
		MiniPadRus app = MiniPadRus.getInstance();
		Display display = Display.getDisplay(app);
		if (command == okCommand) {
			String name = stripLineBreaks(instance.getString());
			// With the same name as before and no Save As pending, nothing is written and the
			// opener just gets back the name and text.
			if (originalName != null && originalName.compareTo(name) == 0) {
				if (!EditScreen.getInstance().saveAsPending) {
					display.setCurrent(((ScreenOpener)app.history.pop()).openScreenWith(originalName, contentText));
					reset();
					return;
				}
			} else {
				// The name may not match any entry or equal the password; the early return skips
				// reset, so the pending flags survive the retry after the alert.
				if (containsName(name, MiniPadRus.getInstance().names) || (name.compareTo(MiniPadRus.getInstance().password) == 0)) {
				Alert alert = new Alert(name);
				alert.setString(LocaleStrings.getInstance().getMessage(2));
				display.setCurrent(alert, instance);
				return;
			}

			if (originalName == null) {
				// For a new entry, unless Save&Continue is pending, the EditScreen on the stack is
				// dropped and editing ends, so the later pop reaches the screen below it. With
				// Save&Continue pending, that pop reaches EditScreen, which resumes under the new
				// name.
				if (!EditScreen.getInstance().saveContinuePending) {
				app.history.pop();
				EditScreen.getInstance().stopEditing();
				}
			} else
					if (!EditScreen.getInstance().saveAsPending)
						RecordList.getInstance().commandAction(RecordList.deleteCommand, RecordList.getInstance());
			originalName = name;
			app.addEntry(originalName);
			}
			BackupThread saver = new BackupThread(originalName, contentText);
			if (EditScreen.getInstance().saveAsPending) {
				// Save As pops EditScreen and, unless only one screen is left below it, the screen
				// that opened the editor; the screen below opens next, so editing ends.
				app.history.pop();
				if (app.history.size() > 1)
					app.history.pop();
				EditScreen.getInstance().stopEditing();
			}
			display.setCurrent(((ScreenOpener)app.history.pop()).openScreenWith(originalName, contentText));
			// Started once the next screen is current, so that a failed write's alert shows over it.
			saver.start();
		}
		if (command == cancelCommand)
			display.setCurrent(((ScreenOpener)app.history.pop()).openScreenWith(originalName, contentText));
		// Reset runs after every command, so the saveContinuePending and saveAsPending flags never
		// outlive one dialog.
		reset();
	}
}
