/*
 * Runs the app twice on file stores in a fresh user.home, so the second start reads what the first
 * stored: the entries, the sort order, AutoSave and the password, which is asked for before the
 * list appears. A second test checks the English default and that a pause followed by a resume
 * keeps the editor and its text.
 */
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 1: the start, after an earlier start stored entries, a password and options. */
public class StartTest {

  @Test
  public void passwordScreenComesFirstThenTheListSortedAsStored() throws Exception {
    System.setProperty("user.home", Files.createTempDirectory("minipadrus").toString());
    Phone.start("--rms", "file");
    assertEquals(1, Phone.list().size());
    Phone.addEntry("a", "1");
    // The pause gives b a later time than a, so sorting by date puts b first.
    Thread.sleep(50);
    Phone.addEntry("b", "2");
    Displayable form = Phone.setting(0);
    Phone.choose(form, 0, 1, true);
    Phone.press(form, "saveCommand");
    assertEquals(null, SettingsTest.setPassword("pw", "pw"));
    form = Phone.setting(2);
    Phone.choose(form, 0, 0, true);
    Phone.press(form, "saveCommand");
    SettingsTest.back();
    // The static sort flag is set back by hand, so the value found after the restart can only come
    // from the stores.
    RecordList.sortByName = true; // a new JVM would start with the default

    Phone.start("--rms", "file");
    Form password = Phone.await(PasswordScreen.class);
    ((TextField) password.get(0)).setString("wrong");
    Phone.press(password, "okCommand");
    // A wrong password is refused with the message at index 7, and the same password screen stays.
    assertEquals(LocaleStrings.getInstance().getMessage(7), Phone.dismiss());
    Phone.await(PasswordScreen.class);
    ((TextField) password.get(0)).setString("pw");
    Phone.press(password, "okCommand");
    Phone.until(() -> Phone.rows(Phone.list()).equals(Arrays.asList("  < New Entry >   ", "b", "a")));
    assertFalse(RecordList.sortByName);
    assertTrue(Phone.app().autoSave);
    assertEquals("pw", Phone.app().password);
  }

  @Test
  public void withoutALocaleItStartsInEnglishAndAResumeKeepsTheEditor() throws Exception {
    System.clearProperty("microedition.locale");
    Phone.start();
    assertEquals("MiniPadRus", Phone.list().getTitle());
    Phone.select(Phone.list(), 0);
    TextBox editor = Phone.await(EditScreen.class);
    editor.setString("unsaved");
    MIDletAccess host = MIDletBridge.getMIDletAccess(Phone.app());
    host.pauseApp();
    host.startApp();
    // The resume shows the same editor object, still holding the unsaved text.
    assertSame(editor, Phone.screen());
    assertSame(editor, EditScreen.getInstance());
    assertEquals("unsaved", editor.getString());
    Phone.press(editor, "cancelCommand");
    Phone.list();
  }
}
