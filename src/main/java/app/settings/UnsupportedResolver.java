package app.settings;

/** Implements {@link Converter} that throws {@link UnsupportedOperationException} for every input. */
public class UnsupportedResolver implements Converter {
  @Override
  public Object convert(String source) {
    convertUnsupported(source);
    // only reached if convertUnsupported is overridden and returns
    throw null;
  }

  /**
   * This default always throws, so convert returns normally only when an override returns.
   */
  public String convertUnsupported(String source) {
      throw new UnsupportedOperationException();
  }
}
