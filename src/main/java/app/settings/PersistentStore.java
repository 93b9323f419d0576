package app.settings;

import java.io.File;

/**
 * Passes both files and the converter unchanged to PersistenceBase; adds no behavior of its own.
 */
public class PersistentStore extends PersistenceBase {
  /**
   * @param backingFile    File to store the current store state on.
   * @param backupLocation Second file handed to the base store.
   * @param converter      String converter handed to the base store.
   */
  public PersistentStore(File backingFile, File backupLocation, StringConverter converter) {
    // Invoke super with the provided files and converter.
    super(backingFile, backupLocation, converter);
  }
}
