/*
 * The three ways a screen is shown: plain, with a name, or with a name and content.
 */
import javax.microedition.lcdui.Displayable;

public interface ScreenOpener {
	Displayable openScreen();
	Displayable openScreenNamed(String name);
	Displayable openScreenWith(String name, String content);
}
