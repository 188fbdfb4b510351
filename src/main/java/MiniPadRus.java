/*
 * MIDlet that starts the notepad. It lists the record stores as entry names and reads the password
 * and options from the settings store. It then shows the password screen or the entry list and
 * builds the other screen singletons. It holds the state the screens share: entry names and
 * modification times in parallel arrays, the history stack of ScreenOpener screens, and the option
 * flags, with sort, add and remove helpers for the arrays. On destroy, an entry still being edited
 * is written out through the BackupThread.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
* Main entry point, opens other screens
*/
public class MiniPadRus extends MIDlet implements Runnable {
	private static MiniPadRus instance = null; 
	/**
	 * Set by EditScreen while an entry is open; destroyApp uses it to decide whether to write a
	 * backup.
	 */
	public static boolean editing = false;
	
	/**
	 * A screen pushes itself before opening another, and the receiving screen pops it to return.
	 */
	public Stack history = new Stack();
	
	public String[] names;
	/**
	 * Parallel to names; 0 means the time has not yet been read from the store, and sortByDate
	 * then fills it in.
	 */
	public long[] modifiedTimes;
	private BackupThread saver;
	public String password = "";
	public boolean hasPassword = false;
	private static PasswordScreen passwordScreen;
	public boolean autoSave = false;
	public boolean confirmExit = true;
	public boolean numberNames = true;
	/**
	 * True while an UpdateProgressForm is current; only then do the sorts report progress to it.
	 */
	public boolean updating = false;

	/**
	 * MiniPadRus Constructor
	 */
	public MiniPadRus()
	{
		 instance = this;
	}
	
	public static final MiniPadRus getInstance() {
		return instance;
	}

	/**
	 * @return String[] names of saved entries
	 */
	private final String[] listStores() {
		return RecordStore.listRecordStores();
	}


	/**
	 * Sort in decreasing order by date modified
	 */
	public final void sortByDate() {
		if (names != null) {
			int length = names.length;
			// ranks[k] counts the pairs that entry k wins, a win being the later time or, on a
			// tie, the lower index. The ranks are then a permutation of 0..length-1 and the latest
			// entry goes to index 0. E.g. times [5, 9, 5] give ranks [1, 2, 0] and the order
			// names[1], names[0], names[2].
			int[] ranks = new int[length];
			String[] s = new String[length];
			long[] l = new long[length];
			try {
				RecordStore store;
				for (int i = 0; i < length; i++) {
					if (updating)
						UpdateProgressForm.instance.setProgress(i);
					// Only unknown times are read, opening each such store once.
					if (modifiedTimes[i] == 0) {
						store = RecordStore.openRecordStore(names[i], false);
						modifiedTimes[i] = store.getLastModified();
						store.closeRecordStore();
					} 
				}
				if (updating)
					UpdateProgressForm.instance.setProgressLabel(LocaleStrings.getInstance().translate("Sort by Date"));

				for (int i = 0; i < length - 1; i++) {
					if (updating)
						UpdateProgressForm.instance.setProgress(i);
					for (int j = i + 1; j < length; j++) {
								if (modifiedTimes[i] < modifiedTimes[j])
									ranks[j]++;
								else
									ranks[i]++;
					}
				}
				for (int i = length - 1; i >= 0; i--) {
					 s[length - 1 - ranks[i]] = names[i];
					 l[length - 1 - ranks[i]] = modifiedTimes[i];
				}
				// Both arrays are replaced only after every step succeeds; on an exception the
				// order stays as it was, though times already read are kept.
				names = s;
				modifiedTimes = l;
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Sort in alphabetical order (ascending)
	 */
	public final void sortByName() {
		if (names != null) {
			int length = names.length;
			try {
				if (updating)
					UpdateProgressForm.instance.setProgressLabel(LocaleStrings.getInstance().translate("Sort by Name"));

				// Insertion sort by compareTo that moves each time along with its name, so the
				// arrays stay paired.
				for (int i = 1; i < length; i++) {
					if (updating)
						UpdateProgressForm.instance.setProgress(i);
					String key = names[i];
					long keyTime = modifiedTimes[i];
					int j;
					for (j = i - 1; j >= 0 && names[j].compareTo(key) >= 0; j--) {
						names[j + 1] = names[j];
						modifiedTimes[j + 1] = modifiedTimes[j];
					}
					names[j + 1] = key;
					modifiedTimes[j + 1] = keyTime;
				}
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Remove the name at index from the names array
	 * @param index
	 */
	public final void removeEntry(int index) {
		// index must lie in 0..names.length-1 and names must be non-null; removing the last entry
		// sets both arrays to null rather than empty.
		if (names.length == 1) {
			names = null;
			modifiedTimes = null;
		} else {
			String[] s = new String[names.length - 1];
			long[] l = new long[names.length - 1];
			System.arraycopy(names, 0, s, 0, index);
			System.arraycopy(modifiedTimes, 0, l, 0, index);
			System.arraycopy(names, index + 1, s, index, names.length - index -1);
			System.arraycopy(modifiedTimes, index + 1, l, index, names.length - index -1);
			names = s;
			modifiedTimes = l;
		}
	}

	/**
	 * Add a new file name to the array
	 * @param name
	 */
	public final void addEntry(String name) {
		// The new name goes at the end, stamped with the current time; there is no sort or
		// duplicate check.
		if (names == null) {
			names = new String[1];
			names[0] = name;
			modifiedTimes = new long[1];
			modifiedTimes[0] = System.currentTimeMillis();
		} else {
			String[] s = new String[names.length + 1];
			long[] l = new long[names.length + 1];
			System.arraycopy(names, 0, s, 0, names.length);
			System.arraycopy(modifiedTimes, 0, l, 0, names.length);
			s[names.length] = name;
			l[names.length] = System.currentTimeMillis();
			names = s;
			modifiedTimes = l;
		}
	}
	
	/**
	 * read state of the user interface (escapes any exceptions thrown silently)
	 * @return whether a password is set
	 */
	private final boolean checkPassword() {
		try {
			readState();
		} catch (Exception e) {
			//catch silently
		}
		return hasPassword;
	}

	private final void readState() throws RecordStoreException, IOException {
		RecordStore store = null;
		try {
			 // Record 1 holds the password as UTF; record 2, when present, holds one byte per
			 // option.
			 store = RecordStore.openRecordStore(" 1234567890notepad0987654321 ", false);
			 byte[] data = new byte[store.getRecordSize(1)];
			 store.getRecord(1, data, 0);
			 ByteArrayInputStream bais = new ByteArrayInputStream(data);
			 DataInputStream dis = new DataInputStream(bais);
			 password = dis.readUTF();
			 // The settings store is itself a record store, so its name is taken out of the entry
			 // list, and i = names.length ends the loop after the first match. A one-element list
			 // is taken to be that store alone and becomes null.
			 if (names.length != 1) { 
					for (int i = 0; i < names.length; i++) {
						if (names[i].compareTo(" 1234567890notepad0987654321 ") == 0) {
							String[] s = new String[names.length - 1];
							System.arraycopy(names, 0, s, 0, i);
							System.arraycopy(names, i + 1, s, i, names.length - i -1);
							names = s;
							i = names.length;
						}
					}
			 } else
				 names = null;
			 if ((password != null) && (password.length() != 0))
				 hasPassword = true;
			 // Options load only when exactly two records exist; a nonzero byte means true, in the
			 // order saveSettings writes them.
			 if (store.getNumRecords() == 2) {
				 byte[] optionBytes = new byte[store.getRecordSize(2)];
				 store.getRecord(2, optionBytes, 0);
				 boolean[] options = new boolean[optionBytes.length];
				 for (int i = 0; i < options.length; i++) {
					 if (optionBytes[i] == 0)
						 options[i] = false;
					 else
						 options[i] = true; 
				 }
				 RecordList.sortByName = options[0];
				 confirmExit = options[1];
				 autoSave = options[2];
				 numberNames = options[3];
			 }
		} catch (Exception e) {
			//escape silently
		} finally {
			if (store != null)
				store.closeRecordStore();
		}		
	}

	public final void showInitialScreen() {
		new RecordList();
		if (names != null) {
			// All zeros, so sortByDate reads every store's time while the progress form shows.
			modifiedTimes = new long[names.length];
			updating = true;
			new UpdateProgressForm();
			Display.getDisplay(this).setCurrent(UpdateProgressForm.instance);
			new Thread(UpdateProgressForm.instance).start();
		} else
			Display.getDisplay(this).setCurrent(RecordList.getInstance());
		passwordScreen = null;
	}

	/**
	 * Initialization code, opens first UI screen
	 */
	public final void startApp() {
		// A resume after pauseApp calls startApp again; the screens built by the first call, and
		// what they hold, stay as they are.
		if (saver != null)
			return;
		new LocaleStrings();
		// names must be set before checkPassword, since readState edits it.
		names = listStores();
		if (checkPassword()) {
			passwordScreen = new PasswordScreen();
			Display.getDisplay(this).setCurrent(passwordScreen);
		} else
			showInitialScreen();
		// Called directly, so the screens and saver are built on this thread before startApp
		// returns; saver is set last.
		run();
	}

	/**
	 * Notify the system that the application is paused
	 */
	public final void pauseApp() {
		notifyPaused();
	}
	
	public final void exit() {
		destroyApp(false);
		notifyDestroyed();
		instance = null;
	}
	
	public final void destroyApp(boolean unconditional) {
		// The timer is static, so cancelling it stops any running counter task.
		EditScreen.timer.cancel();
		if (editing) {
			// The write runs inline here rather than on a started thread.
			saver.captureBackupData();
			saver.run();
			editing = false;
		}
	}

	public final void run() {
		new EditScreen();
		new RecordViewForm();
		new EntryNameScreen();
		new DateCalendar();
		new SearchScreen();
		new SettingsScreen();
		saver = new BackupThread();
	}
}
