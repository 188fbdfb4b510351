/*
 * Searches from the list by name prefix and checks the results screen: its rows, its "Founds"
 * count in the title, and how it handles select, delete and rename. Each search starts from the
 * entry list, so the tests return there through Back and View all before searching again.
 */
import java.util.Arrays;

import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 8: search by name prefix, and the rules the search rests on. */
public class SearchTest {

  @Before
  public void start() {
    Phone.start();
  }

  /** Search from the list for the prefix; returns the search screen. */
  static TextBox search(String prefix) {
    Phone.press(Phone.list(), "searchCommand");
    TextBox box = Phone.await(SearchScreen.class);
    box.setString(prefix);
    Phone.press(box, "beginSearchCommand");
    return box;
  }

  static SearchResults results() {
    return Phone.await(SearchResults.class);
  }

  @Test
  public void searchFindsByFirstLetterInEitherCase() {
    Phone.addEntry("apple", "1");
    Phone.addEntry("Avocado", "2");
    Phone.addEntry("banana", "3");
    search("a");
    // Both names that start with a or A are found, Avocado listed before apple, and banana is left
    // out.
    assertEquals(Arrays.asList("Avocado", "apple"), Phone.rows(results()));
    assertEquals("Founds: 2", results().getTitle());
    Phone.select(results(), 1);
    RecordViewForm view = Phone.await(RecordViewForm.class);
    assertEquals("apple", view.getTicker().getString());
    Phone.press(view, "backCommand");

    TextBox box = search("x");
    // No match shows an alert with the message at index 4 and then returns to the search screen.
    assertEquals(LocaleStrings.getInstance().getMessage(4), Phone.dismiss());
    Phone.await(SearchScreen.class);
    Phone.press(box, "viewAllCommand");
    // An empty prefix leads back to the entry list instead of to a results screen.
    search("");
    Phone.list();
  }

  @Test
  public void firstLetterFoldsLatinAndCyrillicCase() {
    Phone.app().names = new String[] {"Ёлка", "Иван", "Zebra", "ёж", "иней", "zoo", "Ель"};
    // modifiedTimes gets the same length as names, because the two arrays are kept in step.
    Phone.app().modifiedTimes = new long[7];
    String[][] cases = {
        {"и", "Иван", "иней"}, {"И", "Иван", "иней"}, {"z", "Zebra", "zoo"}, {"Z", "Zebra", "zoo"},
        {"ё", "Ёлка", "ёж"}, {"Ё", "Ёлка", "ёж"}, {"е", "Ель"}, {"Ив", "Иван"}};
    for (String[] c : cases) {
      search(c[0]);
      assertEquals(c[0], Arrays.asList(c).subList(1, c.length), Phone.rows(results()));
      Phone.press(results(), "backCommand");
      Phone.press(Phone.await(SearchScreen.class), "viewAllCommand");
    }
  }

  @Test
  public void resultsKeepTheirRowsThroughDeleteRenameAndViewAll() {
    for (String name : new String[] {"a1", "a2", "a3", "b1"})
      Phone.addEntry(name, name);
    search("a");
    Phone.press(results(), "viewAllCommand");

    search("a");
    Phone.press(results(), "deleteCommand");
    // Delete removes the selected row, a1; the results keep a2 and a3, and the count drops to 2.
    assertEquals(Arrays.asList("a2", "a3"), Phone.rows(results()));
    assertEquals("Founds: 2", results().getTitle());
    Phone.select(results(), 1);
    RecordViewForm view = Phone.await(RecordViewForm.class);
    assertEquals("a3", view.getTicker().getString());
    Phone.press(view, "backCommand");

    search("a");
    results().setSelectedIndex(1, true);
    Phone.press(results(), "renameCommand");
    // Rename from the results proposes the name in the selected row.
    assertEquals("a3", Phone.await(EntryNameScreen.class).getString());
    Phone.press(Phone.screen(), "cancelCommand");

    search("a");
    Phone.press(results(), "deleteCommand");
    Phone.press(results(), "deleteCommand");
    // Deleting the last two results returns to the list, where only b1 is left in names and in the
    // stores.
    Phone.list();
    assertEquals(Arrays.asList("b1"), Arrays.asList(Phone.app().names));
    Phone.until(() -> Phone.stores().equals(Arrays.asList("b1")));
  }
}
