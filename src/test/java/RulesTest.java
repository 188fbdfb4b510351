/*
 * Checks the app's data rules directly on MiniPadRus, EntryNameScreen and DateCalendar, setting
 * names and modifiedTimes by hand as parallel arrays that must keep the same length and move
 * together. The last test goes through the screens to check that next and delete in the record
 * view wrap between the first and the last entry.
 */
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: sorting, removal, AutoSave's names, dates, and the record view's wrapping. */
public class RulesTest {

  MiniPadRus app;

  @Before
  public void start() {
    Phone.start();
    app = Phone.app();
  }

  @Test
  public void sortByDateIsNewestFirstWithStableTiesAndSortByNameMovesTheTimes() {
    app.names = new String[] {"b", "a", "d", "c"};
    app.modifiedTimes = new long[] {5, 9, 7, 9};
    app.sortByDate();
    // Newest first: a and c share 9 and keep their input order, then d with 7 and b with 5, each
    // time staying with its name.
    assertArrayEquals(new String[] {"a", "c", "d", "b"}, app.names);
    assertArrayEquals(new long[] {9, 9, 7, 5}, app.modifiedTimes);

    app.names = new String[] {"b", "c", "a"};
    app.modifiedTimes = new long[] {1, 2, 3};
    app.sortByName();
    assertArrayEquals(new String[] {"a", "b", "c"}, app.names);
    // Sorting by name carries each time along, so b, c, a with 1, 2, 3 becomes a, b, c with 3, 1,
    // 2.
    assertArrayEquals(new long[] {3, 1, 2}, app.modifiedTimes);
  }

  @Test
  public void removingAnEntryClosesTheGapAndTheOnlyOneLeavesNoList() {
    app.names = new String[] {"a", "b", "c"};
    app.modifiedTimes = new long[] {1, 2, 3};
    app.removeEntry(1);
    assertArrayEquals(new String[] {"a", "c"}, app.names);
    assertArrayEquals(new long[] {1, 3}, app.modifiedTimes);
    app.removeEntry(1);
    app.removeEntry(0);
    // Removing the last remaining entry sets both arrays to null rather than leaving them empty.
    assertNull(app.names);
    assertNull(app.modifiedTimes);
  }

  @Test
  public void autoSaveNamesAreCutBeforeTheNumberOrTheDate() {
    EntryNameScreen namer = EntryNameScreen.getInstance();
    String text = "abcdefghijklmnopqrstuvwxyz0123456789";
    app.numberNames = true;
    // With numbering on, the 36-character text is cut to 23 characters when the second argument is
    // true and to 31 when it is false.
    assertEquals(text.substring(0, 23), namer.makeName(text, true));
    assertEquals(text.substring(0, 31), namer.makeName(text, false));
    // Each \n and each \r becomes a space, so \r\n gives two spaces, and the final line break
    // leaves none at the end.
    assertEquals("a b  c", namer.makeName("a\nb\r\nc\n", true));
    app.numberNames = false;
    String dated = namer.makeName(text, true);
    // With date names, 9 characters are kept, followed by two spaces and the date and time.
    assertTrue(dated, dated.matches("abcdefghi  \\d\\d\\.\\d\\d\\.\\d{4}  \\d\\d:\\d\\d:\\d\\d"));
  }

  @Test
  public void datesHaveTwoDigitFields() {
    Calendar time = Calendar.getInstance();
    time.clear();
    time.set(2026, Calendar.MARCH, 5, 4, 7, 9);
    DateCalendar date = DateCalendar.forTime(time.getTimeInMillis());
    // Every field has two digits, e.g. 5 March at 4:07:09 gives 05.03.2026 and 04:07:09 after a
    // leading space; the flags drop the seconds or the whole time.
    assertEquals(" 05.03.2026  04:07:09", date.formatDateTime(true, true));
    assertEquals(" 05.03.2026  04:07", date.formatDateTime(true, false));
    assertEquals(" 05.03.2026", date.formatDateTime(false, true));
    time.set(2026, Calendar.DECEMBER, 25, 14, 37, 59);
    assertEquals(" 25.12.2026  14:37:59", DateCalendar.forTime(time.getTimeInMillis()).formatDateTime(true, true));
  }

  @Test
  public void recordViewWrapsNextAndDeleteAtBothEnds() {
    Phone.addEntry("a", "A");
    Phone.addEntry("b", "B");
    Phone.addEntry("c", "C");
    // Rows are New Entry, a, b, c, so row 3 is c, and next from it wraps to a in row 1.
    Phone.select(Phone.list(), 3);
    RecordViewForm view = EntryTest.view();
    EntryTest.next(view, 1);
    assertEquals("A", EntryTest.shown(view));

    Phone.press(view, "deleteCommand"); // the first: its previous is the last
    assertEquals("c", view.getTicker().getString());
    // With a gone, c moves up to row 2, and the list's selection follows it there.
    Phone.until(() -> RecordList.selectedRow == 2);
    Phone.press(view, "deleteCommand");
    assertEquals("b", view.getTicker().getString());
    Phone.until(() -> RecordList.selectedRow == 1);
    Phone.press(view, "deleteCommand");
    // Deleting the only entry left returns to a list holding just the New Entry row.
    assertEquals(Arrays.asList("  < New Entry >   "), Phone.rows(Phone.list()));
    assertNull(app.names);
    Phone.until(() -> Phone.stores().isEmpty());
  }
}
