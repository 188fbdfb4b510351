import javax.microedition.lcdui.Displayable;

/**
 * Lets a screen popped from the history stack be reopened with an optional name and content.
 */
public interface ScreenOpener {
	public abstract Displayable openScreen();
	public abstract Displayable openScreenNamed(String string);
	public abstract Displayable openScreenWith(String string1, String string2);
}
