import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/** Form for the confirm-on-exit setting; returns to the settings screen.
 */
public final class SettingsForm
        extends Form
        implements CommandListener {

    private Command cancelCommand =
            new Command(LocaleStrings.getInstance().translate("Cancel"),
            Command.BACK, 2);

    private Command saveCommand =
            new Command(LocaleStrings.getInstance().translate("Save"),
            Command.OK, 1);

    private String[] choiceItems = new String[]{
        LocaleStrings.getInstance().translate("Yes")
    };
    /**
     * A MULTIPLE group with one element acts as a single checkbox. Index 0 is that element; the
     * constructor sets it from confirmExit, and Save writes it back there.
     */
    private ChoiceGroup confirmChoice =
            new ChoiceGroup(LocaleStrings.getInstance().translate("Confirm on Exit"),
            Choice.MULTIPLE,
            choiceItems,
            null);

    private StringItem tipsItem =
            new StringItem(LocaleStrings.getInstance().translate("Tips"),
            LocaleStrings.getInstance().getMessage(10));


    /** Creates a new instance of SettingsForm */
    public SettingsForm() {
        super(LocaleStrings.getInstance().translate("Settings"));

        /** appending all the items to the display list */
        append(confirmChoice);
        append(tipsItem);

        /** doing some pre-defined selection based on some
         * preferences
         */
        confirmChoice.setSelectedIndex(0, MiniPadRus.getInstance().confirmExit);

        /** adding so far defined commands to the display list */
        addCommand(cancelCommand);
        addCommand(saveCommand);

        /** setting current object for handling at CommandListener */
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable s) {

        MiniPadRus MPR = MiniPadRus.getInstance();
        Display d = Display.getDisplay(MPR);

        if (cmd == saveCommand) {

            // The settings screen is marked dirty on every save, even when the checkbox was not
            // changed.
            SettingsScreen.getInstance().dirty = true;

            /** confirm-on-exit preference */
            if (confirmChoice.isSelected(0)) {
                MPR.confirmExit = true;
            } else {
                MPR.confirmExit = false;
            }
        }
        // Save and Cancel both return to the settings screen; Cancel leaves confirmExit as it was.
        d.setCurrent(SettingsScreen.getInstance());
    }
}
