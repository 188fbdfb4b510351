/*
 * Creates entries from the New Entry row and checks the editor's title counter, the name proposed
 * from the text, the duplicate-name alert, Save&Continue, Save As, Cancel and a failed write.
 * EditScreen and EntryNameScreen come back as the same objects, so the tests keep pressing the
 * editor and namer they first awaited. Stores are written after a command returns, so their
 * contents are polled with Phone.awaitStored.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 2, 3 and 4: new entry, Save&Continue and Save As..., Cancel. */
public class NewEntryTest {

  @Before
  public void start() {
    Phone.start();
  }

  @Test
  public void savedEntryIsNamedFromItsTextStoredAndListed() {
    Phone.select(Phone.list(), 0);
    TextBox editor = Phone.await(EditScreen.class);
    editor.setString("Shopping");
    Phone.press(editor, "insertLineCommand");
    editor.insert("milk", editor.size());
    assertEquals("Shopping\nmilk", editor.getString());
    // The title counts characters: "Shopping" 8, the line break 1 and "milk" 4 give "Edit 13/"
    // followed by the box's maximum size.
    Phone.until(() -> ("Edit 13/" + editor.getMaxSize()).equals(editor.getTitle()));

    Phone.press(editor, "saveCommand");
    TextBox namer = Phone.await(EntryNameScreen.class);
    // The proposed name is the text with its line break turned into a space.
    assertEquals("Shopping milk", namer.getString());
    Phone.press(namer, "okCommand");
    Phone.awaitStored("Shopping milk", "Shopping\nmilk");
    Phone.until(() -> Phone.rows(Phone.list()).contains("Shopping milk"));

    Phone.select(Phone.list(), 0);
    Phone.await(EditScreen.class).setString("Shopping milk");
    Phone.press(editor, "saveCommand");
    Phone.press(Phone.await(EntryNameScreen.class), "okCommand");
    // A second text that proposes the same name is refused with the message at index 2; cancelling
    // both screens leaves the New Entry row and one entry.
    assertEquals(LocaleStrings.getInstance().getMessage(2), Phone.dismiss());
    Phone.press(Phone.await(EntryNameScreen.class), "cancelCommand");
    Phone.press(Phone.await(EditScreen.class), "cancelCommand");
    assertEquals(2, Phone.list().size());
  }

  @Test
  public void saveAndContinueKeepsEditingAndSaveAsStoresACopy() {
    Phone.select(Phone.list(), 0);
    TextBox editor = Phone.await(EditScreen.class);
    editor.setString("draft");
    Phone.press(editor, "saveContinueCommand");
    TextBox namer = Phone.await(EntryNameScreen.class);
    namer.setString("plan");
    // The first Save&Continue asks for a name, then returns to the editor rather than to the list.
    Phone.press(namer, "okCommand");
    Phone.await(EditScreen.class);
    Phone.awaitStored("plan", "draft");
    editor.setString("draft two");
    // Once the entry is named, Save&Continue saves under plan without asking, and the editor stays
    // on screen.
    Phone.press(editor, "saveContinueCommand");
    Phone.awaitStored("plan", "draft two");
    assertTrue(Phone.screen() == editor);
    editor.setString("draft three");
    // Save As proposes the current name but stores the text under the new one, so plan keeps
    // "draft two".
    Phone.press(editor, "saveAsCommand");
    assertEquals("plan", Phone.await(EntryNameScreen.class).getString());
    namer.setString("plan copy");
    Phone.press(namer, "okCommand");
    Phone.awaitStored("plan copy", "draft three");
    Phone.until(() -> Phone.rows(Phone.list()).containsAll(Arrays.asList("plan", "plan copy")));
    assertEquals("draft two", Phone.stored("plan"));
    assertFalse(MiniPadRus.editing);

    Phone.select(Phone.list(), Phone.rows(Phone.list()).indexOf("plan"));
    Phone.press(Phone.await(RecordViewForm.class), "editorCommand");
    assertEquals("draft two", Phone.await(EditScreen.class).getString());
    // Save As also copies an unchanged entry opened from its view, storing "draft two" again as
    // plan again.
    Phone.press(editor, "saveAsCommand");
    assertEquals("plan", Phone.await(EntryNameScreen.class).getString());
    namer.setString("plan again");
    Phone.press(namer, "okCommand");
    Phone.awaitStored("plan again", "draft two");
    Phone.until(() -> Phone.rows(Phone.list()).contains("plan again"));
    assertEquals("draft two", Phone.stored("plan"));
  }

  @Test
  public void cancelStoresNothingAndGoesBack() {
    Phone.addEntry("kept", "text");
    Phone.select(Phone.list(), 0);
    TextBox editor = Phone.await(EditScreen.class);
    editor.setString("not saved");
    // Cancel on a new entry stores nothing, so the list still has only the New Entry row and kept.
    Phone.press(editor, "cancelCommand");
    assertEquals(2, Phone.list().size());

    Phone.select(Phone.list(), 1);
    RecordViewForm view = Phone.await(RecordViewForm.class);
    Phone.press(view, "editorCommand");
    Phone.await(EditScreen.class).setString("changed");
    Phone.press(editor, "cancelCommand");
    Phone.await(RecordViewForm.class);
    // Cancelling an edit of an existing entry returns to its view with the old text and leaves its
    // store as it was.
    assertEquals("text", ((javax.microedition.lcdui.StringItem) view.get(0)).getText());
    assertEquals("text", Phone.stored("kept"));
    assertEquals(1, Phone.stores().size());
    assertFalse(MiniPadRus.editing);
  }

  @Test
  public void aWriteThatFailsIsShownAsAnError() throws Exception {
    File home = Files.createTempDirectory("minipadrus").toFile();
    System.setProperty("user.home", home.toString());
    // A file where the host keeps this suite's stores: every write fails, as on a full or broken storage.
    new File(home, ".microemulator").mkdir();
    new File(home, ".microemulator/suite-null").createNewFile();
    // The --rms file option makes the host keep stores as files, so the blocking file made above
    // takes effect.
    Phone.start("--rms", "file");
    Phone.select(Phone.list(), 0);
    TextBox editor = Phone.await(EditScreen.class);
    editor.setString("note");
    Phone.press(editor, "saveCommand");
    Phone.press(Phone.await(EntryNameScreen.class), "okCommand");
    // The failed write shows an alert titled "RMS Error" with the message at index 3, and Done
    // leads back to the list.
    assertEquals("RMS Error", Phone.await(javax.microedition.lcdui.Alert.class).getTitle());
    assertEquals(LocaleStrings.getInstance().getMessage(3), Phone.dismiss());
    Phone.list();
  }
}
