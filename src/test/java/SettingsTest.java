/*
 * Changes each settings page in turn and checks what MiniPadRus and the settings store hold after
 * Back, then the names AutoSave gives new entries. Settings are stored only when the settings
 * screen is left, so back() waits for that before anything stored is read.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 9 and 10: the settings, and AutoSave's names. */
public class SettingsTest {

  /**
   * Name of the store holding the settings: record 1 is read as UTF for the password, and record 2
   * is compared as 16 raw bytes.
   */
  static final String SETTINGS = " 1234567890notepad0987654321 ";

  @Before
  public void start() {
    Phone.start();
  }

  /** Sets the password on the Password form; returns the alert text (the form stays, and is cancelled), or null when it was taken. */
  static String setPassword(String password, String confirm) {
    Form form = (Form) Phone.setting(1);
    Phone.choose(form, 0, 0, true);
    ((TextField) form.get(1)).setString(password);
    ((TextField) form.get(2)).setString(confirm);
    Phone.press(form, "saveCommand");
    // A password that is taken saves without raising an alert.
    if (!(Phone.screen() instanceof Alert))
      return null;
    String alert = Phone.dismiss();
    Phone.press(Phone.await(PasswordSettingsForm.class), "cancelCommand");
    return alert;
  }

  /** Back from the settings screen, waiting until the settings are stored and the list is shown again. */
  static void back() {
    EditScreen editor = EditScreen.getInstance();
    Phone.press(Phone.await(SettingsScreen.class), "backCommand");
    // The test waits until dirty is false and EditScreen holds a new instance, and only then reads
    // the stores.
    Phone.until(() -> !SettingsScreen.getInstance().dirty && EditScreen.getInstance() != editor);
    Phone.list();
  }

  @Test
  public void settingsAreChangedAndStoredOnBack() throws Exception {
    Phone.addEntry("a", "1");
    Phone.addEntry("b", "2");
    Displayable form = Phone.setting(0);
    Phone.choose(form, 0, 1, true);
    Phone.press(form, "saveCommand");

    // A mismatched confirmation and an empty password are both refused with the message at index
    // 7; only a matching, non-empty one is taken.
    assertEquals(LocaleStrings.getInstance().getMessage(7), setPassword("pw", "px"));
    assertEquals(LocaleStrings.getInstance().getMessage(7), setPassword("", ""));
    assertEquals(null, setPassword("pw", "pw"));
    assertEquals("pw", Phone.app().password);

    form = Phone.setting(2);
    Phone.choose(form, 0, 0, true);
    Phone.choose(form, 1, 1, true);
    Phone.press(form, "saveCommand");
    form = Phone.setting(3);
    Phone.choose(form, 0, 0, false);
    Phone.press(form, "saveCommand");

    Phone.setting(4);
    Alert about = Phone.await(Alert.class);
    assertEquals("Entries: 2", about.getTitle());
    assertEquals(LocaleStrings.getInstance().getMessage(0), Phone.dismiss());

    back();
    // The sort choice saved at the start puts the newest entry first, b before a.
    Phone.until(() -> Phone.rows(Phone.list()).equals(Arrays.asList("  < New Entry >   ", "b", "a")));
    assertEquals("pw", Phone.stored(SETTINGS));
    assertArrayEquals(new byte[] {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, Phone.record(SETTINGS, 2));

    form = Phone.setting(1);
    Phone.choose(form, 0, 0, false);
    // Unticking the password option drops the form from at least three items to two.
    assertEquals(2, ((Form) form).size());
    Phone.press(form, "saveCommand");
    // Saving with the option off clears both the flag and the password.
    assertFalse(Phone.app().hasPassword);
    assertEquals("", Phone.app().password);
  }

  /** A new entry saved with AutoSave on; returns the name it was stored under. */
  static String autoSave(String text) {
    java.util.List<String> before = Phone.stores();
    Phone.select(Phone.list(), 0);
    TextBox editor = Phone.await(EditScreen.class);
    editor.setString(text);
    Phone.press(editor, "saveCommand");
    // The new store's name is not known beforehand, so it is found as the one store added since
    // the save.
    Phone.until(() -> Phone.stores().size() > before.size());
    java.util.ArrayList<String> added = new java.util.ArrayList<>(Phone.stores());
    added.removeAll(before);
    Phone.awaitStored(added.get(0), text);
    Phone.until(() -> Phone.rows(Phone.list()).contains(added.get(0)));
    return added.get(0);
  }

  @Test
  public void autoSaveNamesEntriesByNumberOrDate() {
    Displayable form = Phone.setting(2);
    Phone.choose(form, 0, 0, true);
    Phone.press(form, "saveCommand");
    back();
    assertTrue(Phone.app().autoSave && Phone.app().numberNames);
    assertEquals("note", autoSave("note"));
    // With numbering, a repeated name gets two spaces and #1, then #2; an empty text is named
    // Empty.
    assertEquals("note  #1", autoSave("note"));
    assertEquals("note  #2", autoSave("note"));
    assertEquals("Empty", autoSave(""));

    form = Phone.setting(2);
    // Choice 1 of item 1 switches to date names, which end in two spaces and the date and time to
    // the second.
    Phone.choose(form, 1, 1, true);
    Phone.press(form, "saveCommand");
    back();
    String name = autoSave("note");
    assertTrue(name, name.matches("note  \\d\\d\\.\\d\\d\\.\\d{4}  \\d\\d:\\d\\d:\\d\\d"));
  }
}
