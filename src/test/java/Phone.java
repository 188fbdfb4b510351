import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Test helper: starts MiniPadRus in the headless host and acts on its screens as a user. */
final class Phone {

  /** The host creates MiniPadRus and calls startApp(); extra host arguments go before the class name. */
  static void start(String... hostArgs) {
    // With the system class loader the app's classes are the ones this code sees, so static fields
    // such as RecordList.sortByName can be read and set directly.
    ArrayList<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader"));
    args.addAll(Arrays.asList(hostArgs));
    args.add("MiniPadRus");
    Headless.main(args.toArray(new String[0]));
    // Returns only once the app instance exists and a first screen is shown.
    until(() -> MiniPadRus.getInstance() != null && screen() != null);
  }

  static MiniPadRus app() {
    return MiniPadRus.getInstance();
  }

  static Displayable screen() {
    return Display.getDisplay(app()).getCurrent();
  }

  static void until(BooleanSupplier condition) {
    // Polls every 20 ms for up to 5 seconds. A timeout fails and names the screen then current.
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        fail("timed out; current screen " + screen());
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /** Waits until the current screen is of the given type. */
  static <T> T await(Class<T> type) {
    until(() -> type.isInstance(screen()));
    return type.cast(screen());
  }

  /** The screen's own Command, read from its (often private) field, given to its listener. */
  static void press(Displayable screen, String commandField) {
    try {
      // getDeclaredField finds only fields declared by the screen's own class, not inherited ones.
      // An unknown name ends as a RuntimeException.
      Field f = screen.getClass().getDeclaredField(commandField);
      // Needed because the command fields are usually private.
      f.setAccessible(true);
      ((CommandListener) screen).commandAction((Command) f.get(screen), screen);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  static void select(List list, int row) {
    // The row is selected before SELECT_COMMAND goes out, so the listener reads that row.
    list.setSelectedIndex(row, true);
    ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
  }

  /** The alert's Done, as the host's own listener runs it; returns the alert's text. */
  static String dismiss() {
    Alert alert = await(Alert.class);
    try {
      // defaultListener is static, hence get(null). It is the listener the host gives alerts that
      // have none of their own.
      Field f = Alert.class.getDeclaredField("defaultListener");
      f.setAccessible(true);
      ((CommandListener) f.get(null)).commandAction(Alert.DISMISS_COMMAND, alert);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
    // The alert keeps its text after it is dismissed.
    return alert.getString();
  }

  /** Opens the given row of Settings, from the list or the settings screen; returns its form. */
  static Displayable setting(int row) {
    // From the list, Settings has to be opened first.
    if (screen() instanceof RecordList)
      press(screen(), "settingsCommand");
    select(await(SettingsScreen.class), row);
    // The row's own screen or alert replaces the settings screen asynchronously.
    until(() -> !(screen() instanceof SettingsScreen));
    return screen();
  }

  /** Ticks or unticks a choice in a form; the host tells the form's item listener, as on a user's click. */
  static void choose(Displayable form, int item, int index, boolean selected) {
    ChoiceGroup choice = (ChoiceGroup) ((Form) form).get(item);
    choice.setSelectedIndex(index, selected);
    // A change made in code does not reach the item listener in MIDP, so it is passed on by hand.
    if (form instanceof ItemStateListener)
      ((ItemStateListener) form).itemStateChanged(choice);
  }

  /** Waits for the entry list to be shown and returns it. */
  static RecordList list() {
    // Compared by identity with the single list instance.
    until(() -> screen() == RecordList.getInstance());
    return RecordList.getInstance();
  }

  static java.util.List<String> rows(List list) {
    ArrayList<String> rows = new ArrayList<>();
    for (int i = 0; i < list.size(); i++)
      rows.add(list.getString(i));
    return rows;
  }

  static java.util.List<String> stores() {
    String[] names = RecordStore.listRecordStores();
    // listRecordStores gives null, not an empty array, when there are no stores.
    return names == null ? new ArrayList<>() : Arrays.asList(names);
  }

  /**
   * A record of the store; null while there is no such store or record. The host's stores close on
   * any one close, so this waits until the app's own save and delete threads are done.
   */
  static byte[] record(String name, int id) {
    until(() -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t instanceof BackupThread || t instanceof RecordDeleter));
    try {
      // false never creates the store. A missing store or record throws, and that becomes null.
      RecordStore store = RecordStore.openRecordStore(name, false);
      try {
        return store.getRecord(id);
      } finally {
        // Closed in finally so that a failing getRecord still leaves the store closed.
        store.closeRecordStore();
      }
    } catch (Exception e) {
      return null;
    }
  }

  /** Record 1 of the store, read as UTF; null while there is none. */
  static String stored(String name) {
    try {
      // A null record makes the stream constructor throw, which becomes null. readUTF expects the
      // two-byte length prefix written by writeUTF.
      return new DataInputStream(new ByteArrayInputStream(record(name, 1))).readUTF();
    } catch (Exception e) {
      return null;
    }
  }

  static void awaitStored(String name, String text) {
    until(() -> text.equals(stored(name)));
  }

  /** New entry from the list: type the text, Save, give the name, Ok. */
  static void addEntry(String name, String text) {
    // Row 0 is the New Entry row.
    select(list(), 0);
    TextBox editor = await(EditScreen.class);
    editor.setString(text);
    press(editor, "saveCommand");
    TextBox namer = await(EntryNameScreen.class);
    namer.setString(name);
    press(namer, "okCommand");
    // Saving runs on another thread, so both the store and the list row are waited for.
    awaitStored(name, text);
    until(() -> rows(list()).contains(name));
  }
}
