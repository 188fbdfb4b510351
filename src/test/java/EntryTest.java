/*
 * Runs the entry view, deletion and renaming through the app's own commands, starting from a list
 * that holds alpha in row 1 and beta in row 2 under the New Entry row. The view loads neighbours
 * on its own thread, and stores change after a command returns, so the tests poll with Phone.until
 * instead of asserting at once.
 */
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 5, 6 and 7: view, delete and rename an entry. */
public class EntryTest {

  @Before
  public void start() {
    Phone.start();
    Phone.addEntry("alpha", "A");
    Phone.addEntry("beta", "B");
  }

  static String shown(RecordViewForm view) {
    return ((StringItem) view.get(0)).getText();
  }

  /** Waits until the view's thread has loaded the neighbours of the shown entry. */
  static RecordViewForm view() {
    RecordViewForm view = Phone.await(RecordViewForm.class);
    // The neighbours count as loaded once slots 0 and 2 of records have their third element set,
    // checked only after records itself exists.
    Phone.until(() -> view.records != null && view.records[0][2] != null && view.records[2][2] != null);
    return view;
  }

  /** Next, waiting until the list has followed to the given row. */
  static void next(RecordViewForm view, int row) {
    Phone.press(view, "nextCommand");
    Phone.until(() -> RecordList.selectedRow == row);
  }

  @Test
  public void viewShowsNextEditsDeletesAndGoesBack() {
    Phone.select(Phone.list(), 1);
    RecordViewForm view = view();
    assertEquals("alpha", view.getTicker().getString());
    // The label is a date and a time after a leading space, e.g. " 05.03.2026  04:07".
    assertTrue(view.get(0).getLabel().matches(" \\d\\d\\.\\d\\d\\.\\d{4}  \\d\\d:\\d\\d"));
    assertEquals("A", shown(view));

    next(view, 2);
    assertEquals("beta", view.getTicker().getString());
    assertEquals("B", shown(view));
    // With two entries, next from beta in the last row wraps back to alpha in row 1.
    next(view, 1);
    assertEquals("alpha", view.getTicker().getString());

    Phone.press(view, "editorCommand");
    TextBox editor = Phone.await(EditScreen.class);
    editor.setString("A2");
    Phone.press(editor, "saveCommand");
    Phone.await(RecordViewForm.class);
    assertEquals("A2", shown(view));
    Phone.awaitStored("alpha", "A2");

    Phone.press(view, "deleteCommand");
    // Deleting the shown entry moves the view on to beta; alpha's store is removed afterwards, so
    // it is polled.
    Phone.until(() -> "beta".equals(view.getTicker().getString()));
    assertEquals("B", shown(view));
    Phone.until(() -> !Phone.stores().contains("alpha"));
    Phone.press(view, "backCommand");
    assertEquals(java.util.Arrays.asList("  < New Entry >   ", "beta"), Phone.rows(Phone.list()));
  }

  @Test
  public void deleteRemovesTheEntryAndItsStore() {
    RecordList list = Phone.list();
    list.setSelectedIndex(0, true);
    Phone.press(list, "deleteCommand");
    // Row 0 is the New Entry row, so delete there removes nothing and all three rows stay.
    assertEquals(3, list.size());

    list.setSelectedIndex(2, true);
    Phone.press(list, "deleteCommand");
    // names drops beta at once, while its store is removed later and is polled below.
    assertEquals(java.util.Arrays.asList("alpha"), java.util.Arrays.asList(Phone.app().names));
    assertEquals("alpha", list.getString(1));
    Phone.until(() -> Phone.stores().equals(java.util.Arrays.asList("alpha")));
  }

  @Test
  public void renameMovesTheTextToANewStore() {
    RecordList list = Phone.list();
    list.setSelectedIndex(1, true);
    Phone.press(list, "renameCommand");
    TextBox namer = Phone.await(EntryNameScreen.class);
    assertEquals("alpha", namer.getString());
    namer.setString("beta");
    // beta is already taken, so Ok raises an alert with the locale's message at index 2 instead of
    // renaming.
    Phone.press(namer, "okCommand");
    assertEquals(LocaleStrings.getInstance().getMessage(2), Phone.dismiss());

    // The namer shown again is the same object, so Ok on it takes gamma, and the text moves to a
    // store of that name.
    Phone.await(EntryNameScreen.class).setString("gamma");
    Phone.press(namer, "okCommand");
    Phone.awaitStored("gamma", "A");
    Phone.until(() -> Phone.rows(Phone.list()).equals(
        java.util.Arrays.asList("  < New Entry >   ", "beta", "gamma")));
    Phone.until(() -> !Phone.stores().contains("alpha"));
  }
}
