/*
 * Asks whether to quit: a localized prompt and tips message with Yes and No commands, handled by
 * the form itself. No returns the display to the `RecordList` instance, and Yes calls exit on the
 * `MiniPadRus` instance.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Form that asks for confirmation on application exit.
 */
public final class ExitConfirmForm
        extends Form
        implements CommandListener {

    /**
     * `commandAction` compares commands by identity, so these exact objects must be the ones added
     * to the form.
     */
    private Command yesCommand =
            new Command(LocaleStrings.getInstance().translate("Yes"),
            Command.OK, 2);
    private Command noCommand =
            new Command(LocaleStrings.getInstance().translate("No"),
            Command.CANCEL, 1);

    private String exitText = LocaleStrings.getInstance().translate("Confirm on Exit")
            .concat("\n ");

    private StringItem tipsItem =
            new StringItem(LocaleStrings.getInstance().translate("Tips"),
            LocaleStrings.getInstance().getMessage(8));


    public ExitConfirmForm() {

        super(LocaleStrings.getInstance().translate("Are you sure?"));

        append(exitText);

        addCommand(yesCommand);
        addCommand(noCommand);

        append(tipsItem);

        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable s) {

        MiniPadRus MPR = MiniPadRus.getInstance();

        Display d = Display.getDisplay(MPR);

        // Any other command passes both checks and leaves this form shown.
        if (cmd == noCommand) {
            d.setCurrent(RecordList.getInstance());
        }
        if (cmd == yesCommand) {
            MPR.exit();
        }
    }
}
