/*
 * Starts the app with microedition.locale set to ru-RU for the whole class, then checks the list
 * title, the New Entry row, the editor and namer titles, the duplicate-name alert, the About alert
 * and the settings rows against their Russian texts.
 */
import java.util.Arrays;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 12: with a Russian locale every label and message is Russian. */
public class RussianTest {

  @BeforeClass
  public static void russianLocale() {
    System.setProperty("microedition.locale", "ru-RU");
  }

  @Test
  public void labelsAndMessagesAreRussian() {
    Phone.start();
    assertEquals("Записнушка", Phone.list().getTitle());
    assertEquals(" <Новая запись> ", Phone.list().getString(0));
    Phone.addEntry("запись", "текст");

    Phone.select(Phone.list(), 0);
    TextBox editor = Phone.await(EditScreen.class);
    editor.setString("запись");
    // The counter is the six letters of the typed word, then the box's maximum size.
    Phone.until(() -> ("Ввод 6/" + editor.getMaxSize()).equals(editor.getTitle()));
    Phone.press(editor, "saveCommand");
    TextBox namer = Phone.await(EntryNameScreen.class);
    assertEquals("Имя записи", namer.getTitle());
    // The proposed name is already taken by the entry added above, so Ok raises the duplicate-name
    // alert.
    Phone.press(namer, "okCommand");
    assertEquals("Запись с таким именем уже существует! Введите другое имя!", Phone.dismiss());
    Phone.press(Phone.await(EntryNameScreen.class), "cancelCommand");
    Phone.press(Phone.await(EditScreen.class), "cancelCommand");

    Phone.list();
    Phone.setting(4);
    assertEquals("Записей: 1", Phone.await(javax.microedition.lcdui.Alert.class).getTitle());
    Phone.dismiss();
    assertEquals(Arrays.asList("Сортировка", "Пароль", "Автосохранение", "Общие", "О программе"),
        Phone.rows(Phone.await(SettingsScreen.class)));
  }
}
