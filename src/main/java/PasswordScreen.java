/*
 * A login form with a masked password field and a tips text; pressing OK compares the entry with
 * the password held by MiniPadRus and opens the initial screen on a match, or shows a warning
 * alert and returns to this form on a mismatch.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class PasswordScreen extends Form implements CommandListener {
	private Command okCommand=new Command(LocaleStrings.getInstance().translate("Ok"), Command.OK, 1);
	/**
	 * Accepts at most 15 characters and masks them as they are typed.
	 */
	private TextField passwordField=new TextField(LocaleStrings.getInstance().translate("Enter Password"),null,15,TextField.PASSWORD);
	private StringItem tipsItem=new StringItem(LocaleStrings.getInstance().translate("Tips"), LocaleStrings.getInstance().getMessage(8));
	
	public PasswordScreen(){
		super(LocaleStrings.getInstance().translate("MiniPadRus"));
		append(passwordField);
		addCommand(okCommand);
		append(tipsItem);
		setCommandListener(this);
	}
	
	public final void commandAction(Command command, Displayable disp){
		Display d=Display.getDisplay(MiniPadRus.getInstance())	;
		if (command==okCommand) {
	  	// compareTo returns 0 only for an exact, case-sensitive match of the whole string.
	  	if (MiniPadRus.getInstance().password.compareTo(passwordField.getString())==0) {		
		  MiniPadRus.getInstance().showInitialScreen();
	  	}
	    else {
	      Alert alert = new Alert(LocaleStrings.getInstance().translate("Warning!"));
	      alert.setString(LocaleStrings.getInstance().getMessage(7));
	      // After the alert is dismissed the display returns to this form, so the user can try
	      // again.
	      d.setCurrent(alert,this);
	    }
		}
	}

}
