import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Writes a text to the first record of an RMS record store in its own thread,
 * and reads such a text back.
 */
public final class BackupThread extends Thread {

  /**
   * Both storeName and content are set before run, by the two-argument constructor or by
   * captureBackupData; writeBackup opens store.
   */
  private RecordStore store = null;

  private String storeName, content;

  /**
   * Initialization for write process. We use high priority of thread.
   */
  public BackupThread() {
    super();
    this.setPriority(Thread.MAX_PRIORITY);
  }

  /**
   * Initialization for backup process. Maybe, or not better, use
   * captureBackupData() method.
   * 
   * @param storeName Name of RMS for backup-write.
   * @param content Text for backup-write.
   */
  public BackupThread(String storeName, String content) {
    super();
    this.setPriority(Thread.MIN_PRIORITY);
    this.storeName = storeName;
    this.content = content;
  }

  /**
   * Sets the store name to a dated backup name and the content to the
   * editor's current text.
   */
  public final void captureBackupData() {
    this.storeName = "! backUp ! "
        + DateCalendar.now().formatDateTime(true, true);
    this.content = EditScreen.getInstance().getString();
  }

  /**
   * Reads the stored text of an entry and remembers its modification time.
   * 
   * @param storeName Name of the entry's record store.
   * @param position Index of the entry.
   * @return The stored text, or an error message if it can't be read.
   */
  public final static String readEntryText(String storeName, int position) {
    String text = null;
    try {
      // Locks on the name string, the same lock run takes, so a read and a write on the same store
      // object do not overlap.
      synchronized (storeName) {
        text = readRecordText(storeName, position);
      }
    } catch (Exception e) {
      // On any failure the caller gets message 1 in place of the text, not an exception.
      text = LocaleStrings.getInstance().getMessage(1);
    }
    return text;
  }

  private final static String readRecordText(String storeName, int position)
      throws RecordStoreException, IOException {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(storeName, false);
      // The text is kept only in record 1, as UTF written by writeBackup.
      byte[] record = new byte[store.getRecordSize(1)];
      store.getRecord(1, record, 0);
      ByteArrayInputStream recordStream = new ByteArrayInputStream(record);
      String text = new DataInputStream(recordStream).readUTF();
      // position must be a valid index into modifiedTimes.
      MiniPadRus.getInstance().modifiedTimes[position] = store
          .getLastModified();

      return text;
    } finally {
      if (store != null)
        store.closeRecordStore();
    }
  }

  // Auxiliary methods:

  /**
   * Writes content as the first record of the store storeName, creating the
   * store if needed.
   * 
   * @throws RecordStoreException If occurs any error with writing to rms.
   * @throws IOException If occurs any error with buffer destruction.
   */
  private final void writeBackup() throws RecordStoreException, IOException {
    byte[] placeholder = { 0, 0 };
    try {
      store = RecordStore.openRecordStore(storeName, true);
      // A new store has no records, so a two-byte placeholder is added first to create record 1
      // for setRecord.
      if (store.getNumRecords() == 0)
        store.addRecord(placeholder, 0, placeholder.length);
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream outStream = new DataOutputStream(byteStream);
      outStream.writeUTF(this.content);
      store.setRecord(1, byteStream.toByteArray(), 0, byteStream.size());
    } finally {
      if (store != null)
        store.closeRecordStore();
    }
  }

  public final void run() {
    try {
      synchronized (storeName) {
        this.writeBackup();
      }
    } catch (Exception e) {
      // Write errors print message 3 and show it to the user; nothing is thrown to the thread that
      // started the write.
      System.out.println(LocaleStrings.getInstance().getMessage(3));
      showWriteError();
    }
  }

  /**
   * Shows message 3 under "RMS Error" over the current screen, so a failed write is not taken for
   * a saved one.
   */
  public final static void showWriteError() {
    Alert alert = new Alert(LocaleStrings.getInstance().translate("RMS Error"));
    alert.setString(LocaleStrings.getInstance().getMessage(3));
    Display.getDisplay(MiniPadRus.getInstance()).setCurrent(alert);
  }
}
