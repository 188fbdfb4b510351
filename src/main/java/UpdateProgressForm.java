/*
 * Progress screen shown while the entry list is rebuilt. Its run opens RecordList on the calling
 * thread, and while that call lasts MiniPadRus.updating stays true, so the sorts report through
 * instance. The finally clears the flag and the instance however the call ends.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class UpdateProgressForm extends Form implements Runnable {
	public static UpdateProgressForm instance = null;
	private Gauge progressGauge = new Gauge(LocaleStrings.getInstance().translate("Update Data"), false, 100, Gauge.CONTINUOUS_IDLE);
	private int entryCount = 0;

	/**
	 * Creates a new form.
	 * 
	 */
	public UpdateProgressForm() {
		super(LocaleStrings.getInstance().translate("<One Moment :) >"));
		
		append(progressGauge);
		if (MiniPadRus.getInstance().names != null) {
			entryCount = MiniPadRus.getInstance().names.length;
			// The gauge counts one step per entry.
			progressGauge.setMaxValue(entryCount);
			append(LocaleStrings.getInstance().translate("Entries: ").concat(String.valueOf(entryCount)));
		}
		
		instance = this;
	}

	public final void setProgress(int value) {
		progressGauge.setValue(value);
	}

	public final void setProgressLabel(String label) {
		progressGauge.setLabel(label);
	}

	public final void run() {
		try {
			MiniPadRus app = MiniPadRus.getInstance();
			Display display = Display.getDisplay(app);
			display.setCurrent(RecordList.getInstance().openScreenNamed("new"));
		} finally {
			MiniPadRus.getInstance().updating = false;
			instance = null;
		}
	}
}
