package app.settings;

import java.io.File;

/**
 * Base of a store kept in a file: the file holding the current state, a second file for a backup
 * copy, and the converter that maps the stored keys.
 */
public class PersistenceBase {
  public final File backingFile;
  public final File backupLocation;
  public final StringConverter converter;

  public PersistenceBase(File backingFile, File backupLocation, StringConverter converter) {
    this.backingFile = backingFile;
    this.backupLocation = backupLocation;
    this.converter = converter;
  }
}
