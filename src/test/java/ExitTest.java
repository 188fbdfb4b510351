/*
 * Checks three ways the app ends: exit through its confirm form, exit at once after the confirm
 * option is turned off in settings, and the host ending the app while the editor holds unsaved
 * text. MiniPadRus.getInstance() returning null is taken as the sign that the app has ended.
 */
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: exit, with and without confirmation, and the editor's text kept on exit. */
public class ExitTest {

  @Before
  public void start() {
    Phone.start();
  }

  @Test
  public void exitAsksToConfirm() {
    Phone.addEntry("x", "1");
    Phone.press(Phone.list(), "exitCommand");
    Phone.press(Phone.await(ExitConfirmForm.class), "noCommand");
    Phone.press(Phone.list(), "exitCommand");
    Phone.press(Phone.await(ExitConfirmForm.class), "yesCommand");
    assertEquals(null, MiniPadRus.getInstance());
  }

  @Test
  public void withoutConfirmExitIsAtOnce() {
    Displayable form = Phone.setting(3);
    // Unticks choice 0 of item 0 on the fourth settings page, which this test relies on to drop
    // the confirm step.
    Phone.choose(form, 0, 0, false);
    Phone.press(form, "saveCommand");
    Phone.press(Phone.await(SettingsScreen.class), "backCommand");
    Phone.press(Phone.list(), "exitCommand");
    assertEquals(null, MiniPadRus.getInstance());
  }

  @Test
  public void editorTextIsBackedUpWhenTheHostEndsTheApp() {
    Phone.select(Phone.list(), 0);
    Phone.await(EditScreen.class).setString("unsaved");
    org.microemu.app.Common.dispose();
    String name = Phone.stores().get(0);
    // The unsaved text goes to a single store named "! backUp !" followed by the date and the time
    // to the second.
    assertTrue(name, name.matches("! backUp !  \\d\\d\\.\\d\\d\\.\\d{4}  \\d\\d:\\d\\d:\\d\\d"));
    assertEquals("unsaved", Phone.stored(name));
    assertEquals(1, Phone.stores().size());
  }
}
