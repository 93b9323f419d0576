/*
 * Formats and parses dates as ISO-8601 strings in UTC with millisecond precision, turning a null
 * argument or a parse failure into a JSONException.
 */
package app.settings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * Some utility methods for working with {@link Date}s
 */
public final class DateUtils {

  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the trailing Z is a
   * literal, which is correct only because the zone is fixed to UTC.
   */
  public static final ThreadLocal<DateFormat> ISO_FORMAT =
      new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
          DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
          dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
          return dateFormat;
        }
      };

  public static void checkNotNull(Object date) throws JSONException {
    if (date == null) {
      throw new JSONException("date cannot be null");
    }
  }

  public static String format(Date date) throws JSONException {
    checkNotNull(date);

    return ISO_FORMAT.get().format(date);
  }

  public static Date parse(String date) throws JSONException {
    checkNotNull(date);
    try {
      return ISO_FORMAT.get().parse(date);
    } catch (ParseException e) {
      // Only the parser's message survives; the original exception is not chained.
      throw new JSONException(e.getMessage());
    }
  }
}
