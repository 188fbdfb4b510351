/*
 * A text box for a name prefix, whose Begin Search scans MiniPadRus names for entries starting
 * with it, fills a fresh SearchResults and shows it. Empty text or View all pops the history and
 * reopens the previous screen instead. The constructor stores itself as the shared instance, so
 * getInstance returns null until one has been built.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class SearchScreen extends TextBox implements CommandListener  {

	private static SearchScreen instance = null;
	private Command beginSearchCommand;
	private Command viewAllCommand = new Command(LocaleStrings.getInstance().translate("View all Records"), Command.BACK, 2);
	public SearchScreen() {
		super(LocaleStrings.getInstance().translate("Search Name"), null, 30, TextField.ANY);
		addCommand(viewAllCommand);
		beginSearchCommand = new Command(LocaleStrings.getInstance().translate("Begin Search"),Command.OK, 1);
	    addCommand(beginSearchCommand);
	    setCommandListener(this);   
	    instance=this;
	}
	
	public static final SearchScreen getInstance() {
		return instance;
	}
	
	/**
	 * Only the first character is tried in both cases and the rest must match exactly: "ivan"
	 * gives search0 "Ivan" and search1 "ivan". txt must be non-empty because charAt(0) throws
	 * otherwise, which commandAction ensures.
	 */
	private final int searchNames(String txt, String[] names) {
		int names_found=0, i;
		String search0, search1;
		search0=search1=txt;
		char ch0=txt.charAt(0), ch1;
		String txt1;
		if (txt.length()>1) txt1=txt.substring(1);
			else txt1="";
			
		if (ch0>='A' && ch0<='Z') {
			ch1=Character.toLowerCase(ch0);
			search1=ch1+txt1;
		}
		else
		if (ch0>='a' && ch0<='z') {
			ch1 = Character.toUpperCase(ch0);
			search0=ch1+txt1;
		}
		else
		if (ch0>='\u0410' && ch0<='\u042f') {
			 // Cyrillic capitals А–Я and small а–я sit exactly 0x20 apart. Ё and ё lie outside
			 // both ranges, so they are paired by the branches below.
			 ch1 = (char) (ch0 + 0x20); // small
			 search1=ch1+txt1;
		} else
			if (ch0>='\u0430' && ch0<='\u044f') {
				 ch1 = (char) (ch0 - 0x20); // CAPITAL
				 search0=ch1+txt1;
			}
		else
		if (ch0=='\u0401')  // Ё 
				 {
				     ch1='\u0451'; 
				     search1=ch1+txt1;
				 } 
			else
			if (ch0=='\u0451')
			{
				ch1='\u0401';
				search0=ch1+txt1;
			}
		// start a new result list
		new SearchResults();
		// A name matching either form counts once; its index in names and the running count,
		// starting at 1, go to the results.
		for (i=0; i<names.length; i++)
			if (names[i].startsWith(search0) || names[i].startsWith(search1)  )
			{
					names_found++;
					SearchResults.getInstance().addMatch(names[i], i, names_found);	
			} 
		return names_found;
	}
	
	public final void commandAction(Command command, Displayable disp) {
		Display d = Display.getDisplay(MiniPadRus.getInstance());
		String txt=this.getString();
		if ((txt.length()==0) || (command==viewAllCommand)) {
				
				// Each use removes one entry from the history.
				d.setCurrent( ((ScreenOpener)MiniPadRus.getInstance().history.pop()).openScreen() );
			
		}
		else
		if (command==beginSearchCommand) {
			
				int count;
				if (MiniPadRus.getInstance().names!=null)
			  	{
	  		    count=searchNames(txt, MiniPadRus.getInstance().names);
				if (count==0) {
					Alert alert = new Alert(txt);
					alert.setString(LocaleStrings.getInstance().getMessage(4));
					d.setCurrent(alert, this);
					return;
				}
			  	}
		// Also reached when names is null, in which case no search has run.
		d.setCurrent(SearchResults.getInstance());	
		}
	}

}
