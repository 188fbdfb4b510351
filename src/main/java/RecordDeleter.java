/*
 * Low-priority thread that deletes the named record store while holding a lock on the name string;
 * any failure is ignored.
 */
import javax.microedition.rms.RecordStore;

public final class RecordDeleter extends Thread {
	private String storeName;

	public RecordDeleter() {
		setPriority(Thread.MIN_PRIORITY);
	}

	public RecordDeleter(String storeName) {
		this();
		this.storeName = storeName;
	}

	public final void run() {
		try {
			synchronized(storeName) {
				RecordStore.deleteRecordStore(storeName);
			}
		} catch (Exception e) {
		}
	}
}
