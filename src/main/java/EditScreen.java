/*
 * Text editor for one entry, opened through the ScreenOpener calls. openScreen starts a repeating
 * task that puts the character count in the title, and stopEditing cancels it and clears the text,
 * name and content. Its commands save in place, save under a new name, save and keep editing, or
 * cancel. A new entry without auto-save goes through EntryNameScreen, which comes back here via
 * the history stack and the saveContinuePending and saveAsPending flags. Writes run on a started
 * BackupThread.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * User interface for editing entry data
 */

public final class EditScreen extends TextBox implements CommandListener, ScreenOpener {
	public static EditScreen instance = null;
	private Command saveCommand;
	private Command cancelCommand;
	private Command insertLineCommand;
	private Command saveContinueCommand;
	private Command saveAsCommand;
	/**
	 * Capacity actually granted by setMaxSize, which may be below 1024; the title counter shows it
	 * as the limit.
	 */
	private int maxSize;
	/**
	 * Shared by every EditScreen; building a new EditScreen replaces it, and destroyApp cancels
	 * it.
	 */
	public static Timer timer;
	public TimerTask counterTask;
	private String originalName;
	public boolean saveContinuePending = false;
	public boolean saveAsPending = false;
	/**
	 * Title without the counter; the timer task appends to it and cuts it back, so it is only
	 * touched while locked.
	 */
	private StringBuffer baseTitle;
	private String content;

	public EditScreen()	{
		// Built with capacity 1 and widened just below.
		super(LocaleStrings.getInstance().translate("Edit"), "", 1, TextField.ANY);
		maxSize = setMaxSize(1024);
		
		// The label tells whether Save will name a new entry by itself; it is fixed when the
		// screen is built.
		if (!MiniPadRus.getInstance().autoSave)
			saveCommand = new Command(LocaleStrings.getInstance().translate("Save"), Command.OK, 1);
		else
			saveCommand = new Command(LocaleStrings.getInstance().translate("Save (auto)"), Command.OK, 1);
		addCommand(saveCommand);

		cancelCommand = new Command(LocaleStrings.getInstance().translate("Cancel"), Command.CANCEL, 2);
		addCommand(cancelCommand);

		insertLineCommand = new Command(LocaleStrings.getInstance().translate("Insert Line"), Command.SCREEN, 3);
		addCommand(insertLineCommand);

		saveContinueCommand = new Command(LocaleStrings.getInstance().translate("Save&Continue"), Command.SCREEN, 4);
		addCommand(saveContinueCommand);

		saveAsCommand = new Command(LocaleStrings.getInstance().translate("Save As..."), Command.SCREEN, 5);
		addCommand(saveAsCommand);

		setCommandListener(this);

		timer = new Timer();
		baseTitle = new StringBuffer(LocaleStrings.getInstance().translate("Edit"));
		instance = this;

	}

	public static final EditScreen getInstance() {
		return instance;
	}

	public final Displayable openScreen() {
		MiniPadRus.editing = true;
		// A new task is made on each open, since a cancelled TimerTask cannot be scheduled again.
		counterTask = new TimerTask() {
			public final void run() {
				int length = getString().length();
				// The shared buffer is locked while it holds the counter, so stopEditing never
				// reads it half done.
				synchronized (baseTitle) {
					int titleLength = baseTitle.length();
					// Under 100 characters a space separates title and counter, e.g. title Edit,
					// 42 characters, max 1024 gives "Edit 42/1024"; from 100 on there is no space,
					// giving "Edit150/1024".
					if (length < 100) {
						setTitle(baseTitle.append(" ").append(length).append('/').append(maxSize).toString());
					} else
						setTitle(baseTitle.append(length).append('/').append(maxSize).toString());
					// This truncates the shared buffer back to the title it held before the counter.
					baseTitle.delete(titleLength, baseTitle.length());
				}
			}
		};
		// First update after half a second, then every half second.
		timer.schedule(counterTask, 500L, 500L);
		return instance;
	}

	public final Displayable openScreenNamed(String name) {
		originalName = name;
		return openScreen();
	}

	public final Displayable openScreenWith(String name, String content) {
		originalName = name;
		// Kept so that Cancel can hand the last loaded or saved text back to the opener.
		this.content = content;
		setString(content);
		return openScreen();
	}

	public final void stopEditing() {
		counterTask.cancel();
		instance.setString("");
		originalName = null;
	    content = null;
		synchronized (baseTitle) {
			setTitle(baseTitle.toString());
		}
		MiniPadRus.editing = false;
	}

	public final void commandAction(Command command, Displayable screen) {
		MiniPadRus app = MiniPadRus.getInstance();			
		Display display = Display.getDisplay(app);
		if (command == cancelCommand) {
			// The opener is shown before stopEditing, because stopEditing nulls content and clears
			// the text.
			display.setCurrent(((ScreenOpener)app.history.pop()).openScreenNamed(content));
			stopEditing();
		}
		if (command == insertLineCommand)
			insert("\n", getCaretPosition());
		if (command == saveCommand) {
			// A new entry with auto-save off needs a name first: the editor goes on the history
			// stack so EntryNameScreen can return to it, and the counter stops while away.
			if ((originalName == null) && (!MiniPadRus.getInstance().autoSave)) {
				app.history.push(instance);
				display.setCurrent(EntryNameScreen.getInstance().openScreenNamed(instance.getString()));
				counterTask.cancel();
			} else {
				if (originalName == null) {
					originalName = EntryNameScreen.getInstance().makeName(getString(), MiniPadRus.getInstance().autoSave);
					if (originalName.length() == 0)
						originalName = LocaleStrings.getInstance().translate("Empty");
					// Numbering tries the bare name, then appends two spaces, the translated "#"
					// and 1, 2, ... until no saved entry matches; e.g. with "Shopping" and
					// "Shopping  #1" taken, the name becomes "Shopping  #2".
					if (MiniPadRus.getInstance().numberNames) {
					int number = 0;
					String nameCandidate = originalName;
					while (EntryNameScreen.getInstance().containsName(nameCandidate, MiniPadRus.getInstance().names)) {
						number++;
						nameCandidate = new StringBuffer().append(originalName).append("  ").append(LocaleStrings.getInstance().translate("#")).append(number).toString();
					}
					originalName = nameCandidate;
					}
					app.addEntry(originalName);
				}
				// The text is read for the opener and for the write before stopEditing clears it.
				display.setCurrent(((ScreenOpener)app.history.pop()).openScreenWith(originalName, getString()));
				new BackupThread(originalName, instance.getString()).start();
				stopEditing();
			}
		}
		if (command == saveAsCommand) {
			app.history.push(instance);
			counterTask.cancel();
			// Save As on a new entry is an ordinary naming; only an existing entry sets
			// saveAsPending, which makes EntryNameScreen keep the old entry and end editing
			// afterwards.
			if (originalName == null)
				display.setCurrent(EntryNameScreen.getInstance().openScreenNamed(instance.getString()));
			else {
				saveAsPending = true;
				display.setCurrent(EntryNameScreen.getInstance().openScreenWith(originalName, instance.getString()));
			}
		}
		if (command == saveContinueCommand) {
			if (originalName == null) {
				saveContinuePending = true;
				app.history.push(instance);
				display.setCurrent(EntryNameScreen.getInstance().openScreenNamed(instance.getString()));
				counterTask.cancel();
			} else {
				// An existing entry is written in the background while editing goes on; content is
				// updated so that Cancel returns this saved text.
				content = getString();
				new BackupThread(originalName, content).start();
			}
		}
	}
}
