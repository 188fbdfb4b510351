import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

/**
 * Shows one record using a three-slot cache: records[0] holds the previous record, records[1] the
 * shown one and records[2] the next. Background threads refill the neighbours.
 */
public final class RecordViewForm
        extends Form
        implements CommandListener, Runnable, ScreenOpener {

    /** static reference to the only instance of this screen */
    private static RecordViewForm instance = null;

    private Command
            editorCommand, backCommand, nextCommand, deleteCommand;

    private Ticker ticker = new Ticker("");

    private StringItem textItem = new StringItem(null, "");

    /**
     * The slot currently displayed; run() reads it to choose between the delete, load and next
     * steps.
     */
    public int position;


    /**
     * Each row holds name, text and formatted modified time, in that order.
     */
    public String[][] records;
    private int count;
    public int current;
    /**
     * Counts next steps not yet applied by run(); nextCommand is ignored while it is above zero.
     */
    private int pendingSteps;

    public RecordViewForm() {
        super(LocaleStrings.getInstance().translate("Name:"), null);

        setTicker(ticker);

        append(textItem);

        editorCommand =
                new Command(LocaleStrings.getInstance().translate("Editor"),
                Command.SCREEN, 2);
        addCommand(editorCommand);

        nextCommand =
                new Command(LocaleStrings.getInstance().translate("Next"),
                Command.SCREEN, 1);
        addCommand(nextCommand);

        backCommand =
                new Command(LocaleStrings.getInstance().translate("Back"),
                Command.BACK, 6);
        addCommand(backCommand);

        deleteCommand =
                new Command(LocaleStrings.getInstance().translate("Delete"),
                Command.SCREEN, 4);
        addCommand(deleteCommand);

        setCommandListener(this);

        instance = this;
    }


    public final static RecordViewForm getInstance() { return instance; }


    /**
     * @param recordsCount size of the record list; one less is used as
     * the record count.
     * @param theSelection list index of the selected record; one less is
     * its index in the record arrays.
     * @param nameOfTheSelection is the name of the selected record.
     */

    public final void showRecord(int recordsCount,
                                        int theSelection,
                                        String nameOfTheSelection) {

        // For a list of 5 entries with entry 3 selected, count is 4 and current is 2.
        count = recordsCount - 1;

        if (count < 2) {
            /** No next when there are fewer than two records */
            this.removeCommand(nextCommand);
        } else {
            this.addCommand(nextCommand);
        }

        current = theSelection - 1;

        // Only slot 1 is filled here; the thread started below runs with position 1 and loads both
        // neighbours.
        records = new String[3][3];

        records[1][0] = nameOfTheSelection;
        records[1][1] = BackupThread.readEntryText(records[1][0], current);
        records[1][2] =
                DateCalendar.forTime
                (MiniPadRus.getInstance().modifiedTimes[current]).formatDateTime(true, false);
        position = 1;

        new Thread(instance).start();

        Thread.yield();
    }

    /**
     * This requires records, which the back command sets to null, so showRecord must run again
     * first.
     */
    public final Displayable openScreen() {

        /** show the 'names' value in the Ticker label */
        ticker.setString(records[1][0]);

        /** set the 'modifiedTime' value as the 'label' of
         *  the textItem component. */
        textItem.setLabel(records[1][2]);

        /** and finally set the text of the current record */
        textItem.setText(records[1][1]);

        return instance;
    }

    public final Displayable openScreenWith(String name, String text) {

        /** stamp the record with the current time */
        records[1][2] = DateCalendar.now().formatDateTime(true, false);

        textItem.setLabel(records[1][2]);

        /** show the name in the Ticker label */
        ticker.setString(name);

        /** and set the text of the record */
        textItem.setText(text);

        /** keep the shown values for the editor */
        records[1][0] = name;
        records[1][1] = text;

        return instance;
    }


    /** Updates only the text of the current record, stamping it
     * with the current time.
     */

    public final Displayable openScreenNamed(String text) {

        /** stamp the record with the current time */
        records[1][2] = DateCalendar.now().formatDateTime(true, false);

        textItem.setLabel(records[1][2]);

        /** and set the text of the record */
        textItem.setText(text);

        /** keep the shown text for the editor */
        records[1][1] = text;

        return instance;
    }

    /** Shows the cached record at the given slot and starts a thread
     * that updates the cache accordingly. */
    public final void showIndex (int pos) {

        // Synchronized with run(), so slots are not read while a thread is shifting them.
        synchronized (instance) {

            position = pos;

            textItem.setLabel(records[pos][2]);
            textItem.setText(records[pos][1]);
            ticker.setString(records[pos][0]);
        }

        // The thread acts on position as it is when it runs, not necessarily as set here.
        new Thread(instance).start();
    }

    /**
     * Rows are copied because loadNext and loadPrevious overwrite slots 2 and 0 in place; a shared
     * row would change the shown record too.
     */
    private final String[] copyRecord (String[] what) {

        String[] array = new String[3];

        array[0] = what[0];
        array[1] = what[1];
        array[2] = what[2];

        return array;
    }

    private final void loadNext() {

        int i;

        // Wraps past the last record: with count 4 and current 3, next is index 0.
        if ((i = this.current + 1) >= this.count) {

            i = 0;
        }

        records[2][0] = MiniPadRus.getInstance().names[i];
        records[2][1] = BackupThread.readEntryText(records[2][0], i);
        records[2][2] =
                DateCalendar.forTime(MiniPadRus.getInstance().modifiedTimes[i]).
                formatDateTime(true, false);
    }

    private final void loadPrevious() {

        // Wraps before the first record to index count - 1.
        if (this.current <= 0) {

            records[0][0] = MiniPadRus.getInstance().names[count - 1];
            records[0][1] = BackupThread.readEntryText(records[0][0], count - 1);
            records[0][2] =
                    DateCalendar.forTime(MiniPadRus.getInstance().modifiedTimes[count - 1]).
                    formatDateTime(true, false);
        } else {

            records[0][0] = MiniPadRus.getInstance().names[this.current - 1];
            records[0][1] = BackupThread.readEntryText(records[0][0], this.current - 1);
            records[0][2] =
                    DateCalendar.forTime(MiniPadRus.getInstance().modifiedTimes[this.current - 1]).
                    formatDateTime(true, false);
        }
    }


    public final void run() {

        switch (position) {

        // After a delete there is one record fewer; the previous record becomes current and its
        // own previous is loaded.
        case 0:

            synchronized (instance) {

                if (records == null) break; // Back came first

                count--;

                RecordList.getInstance().selectPrevious();

                this.current--;

                if (this.current == -1) {

                    this.current = this.count - 1;
                }

                this.records[1] = copyRecord (this.records[0]);

                loadPrevious();
            }

            break;

        case 1:

            synchronized (instance) {

                if (records == null) break;

                loadNext();
                loadPrevious();
            }

            break;

        case 2:

            synchronized (instance) {

                if (records == null) break;

                // Releasing the step here lets the next press through only after the shift is
                // done.
                pendingSteps--;

                RecordList.getInstance().selectNext();

                this.current++;

                if (this.current == this.count) {

                    this.current = 0;
                }

                this.records[0] = copyRecord (this.records[1]);
                this.records[1] = copyRecord (this.records[2]);

                loadNext();
            }

            break;
        }
    }

    public final void commandAction(Command c, Displayable d) {

        MiniPadRus mpr = MiniPadRus.getInstance();
        Display disp = Display.getDisplay(mpr);

        int listSize;

        if (c == backCommand) {

            // The popped history entry must be a ScreenOpener; the cached values are dropped
            // afterwards.
            disp.setCurrent(((ScreenOpener) mpr.history.pop()).openScreen());

            /** We need to clear way all pointers on values
             * of the currently displayed screen */
            textItem.setLabel(null);
            textItem.setText("");
            ticker.setString("");

            // Under the lock of run(), so a worker that has not run yet finds records null and
            // leaves the cache alone.
            synchronized (instance) {
                /** And reset the pending next steps */
                this.pendingSteps = 0;

                /** record values should be also eliminated */
                this.records = null;
            }
        }

        /** Open the current record in the editor. */
        if (c == editorCommand) {

            mpr.history.push(instance);

            disp.setCurrent(EditScreen.getInstance().openScreenWith(this.records[1][0],
                    this.records[1][1]));
        }

        /*
         * Next command is executed only if there is no pending next call
         * and there is more than one record.  */
        if (c == nextCommand && pendingSteps < 1 && mpr.names.length != 1) {

            pendingSteps++;

            showIndex(2);
        }

        if (c == deleteCommand) {

            RecordList.getInstance().commandAction(RecordList.deleteCommand,
                    RecordList.getInstance());

            // The list keeps one entry beyond the records, so a size of 1 means none are left and
            // the view closes; a size of 2 means only one remains.
            if ((listSize = RecordList.getInstance().size()) == 1) {

                commandAction(backCommand, null); // going back
                return;
            }
            if (listSize == 2) {

                this.removeCommand(nextCommand);
            }

            // Shows slot 0, the previous record; run() then makes it current.
            showIndex(0); // delete executed, re-displaying the very current
        }

    }
}
