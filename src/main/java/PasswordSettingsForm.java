/*
 * Edits whether a password is used and what it is, writing the result into the `hasPassword` and
 * `password` fields of `MiniPadRus`. A one-element checkbox decides whether the two password
 * fields appear. The constructor shows them when a password is set, and `itemStateChanged` inserts
 * or removes them as the box is toggled. Save validates and stores the choice, marks the settings
 * screen dirty and returns there. Cancel returns without changes.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class PasswordSettingsForm
        extends Form
        implements CommandListener, ItemStateListener {

    private Command cancelCommand =
            new Command(LocaleStrings.getInstance().translate("Cancel"),
            Command.BACK, 2);

    private Command saveCommand =
            new Command(LocaleStrings.getInstance().translate("Save"),
            Command.OK, 1);

    /**
     * Both fields start with the current password, so Save without editing keeps it. Input is
     * limited to 15 characters.
     */
    private TextField newPasswordField =
            new TextField(LocaleStrings.getInstance().translate("New Password"), MiniPadRus.getInstance().password, 15, TextField.PASSWORD);


    private TextField confirmPasswordField =
            new TextField(LocaleStrings.getInstance().translate("Confirm Password"), MiniPadRus.getInstance().password, 15, TextField.PASSWORD);

    private String[] choiceItems = new String[]{
        LocaleStrings.getInstance().translate("Yes")
    };

    /**
     * Index 0 is the only element, so the group works as a single checkbox.
     */
    private ChoiceGroup usePasswordChoice =
            new ChoiceGroup(LocaleStrings.getInstance().translate("Use Password"),
            Choice.MULTIPLE,
            choiceItems,
            null);

    private String password;

    private StringItem tipsItem =
            new StringItem(LocaleStrings.getInstance().translate("Tips"),
            LocaleStrings.getInstance().getMessage(11));


    /** Creates a new instance of PasswordSettingsForm */
    public PasswordSettingsForm() {

        super(LocaleStrings.getInstance().translate("Settings"));


        append(usePasswordChoice);

        // The items end up as checkbox at 0, the two fields at 1 and 2, and tips last.
        // `itemStateChanged` relies on these positions.
        if (MiniPadRus.getInstance().hasPassword) {

            usePasswordChoice.setSelectedIndex(0, true);

            append(newPasswordField);
            append(confirmPasswordField);
        }

        append(tipsItem);

        addCommand(cancelCommand);
        addCommand(saveCommand);

        setCommandListener(this);
        setItemStateListener(this);
    }

    public final void commandAction(Command cmd, Displayable s) {

        MiniPadRus MPR = MiniPadRus.getInstance();

        Display d = Display.getDisplay(MPR);

        if (cmd == saveCommand) {

            // Set on every Save, before validation below decides anything.
            SettingsScreen.getInstance().dirty = true;

            if (usePasswordChoice.isSelected(0)) {
                /** store password to preferences */
                password = newPasswordField.getString();

                // A mismatch or an empty entry is rejected. Equal non-empty strings give 0 from
                // `compareTo` and are stored.
                if (password.compareTo(
                        confirmPasswordField.getString()) != 0
                        || password.length() == 0) {
                    /** User has entered two unequal passwords or an empty one */

                    Alert a = new Alert(LocaleStrings.getInstance().translate("Warning!"));
                    a.setString(LocaleStrings.getInstance().getMessage(7));

                    // Shows the alert, then this form again. Returning early skips the settings
                    // screen and stores nothing.
                    d.setCurrent(a, this);
                    return;

                } else {
                    MPR.hasPassword = true;

                    MPR.password = password;
                }
            } else if (MPR.hasPassword) {
                // Unticking the box while a password exists clears both the flag and the stored
                // text.
                MPR.hasPassword = false;

                MPR.password = "";
            }
        }
        d.setCurrent(SettingsScreen.getInstance());
    }

    public final void itemStateChanged(Item i) {
        if (i == usePasswordChoice) {
            if (usePasswordChoice.isSelected(0)) {

                // The fields go directly after the checkbox at index 0, ahead of the tips item.
                insert(1, newPasswordField);
                insert(2, confirmPasswordField);

            } else {

                // After the first delete the confirm field shifts to index 1, so deleting index 1
                // twice removes both fields.
                delete(1);
                delete(1);
            }
        }
    }
}
