/*
 * Formats timestamps, durations and zone offsets for display. Date output goes through format,
 * which uses the application's locale and time zone from ApplicationBase and returns an empty
 * string for a zero timestamp. formatUtc instead fixes the zone to UTC, and the hour-slot rounding
 * uses the Calendar default zone. Duration helpers use plain arithmetic with no zone.
 */
package app.settings;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import team.anterra.player.ApplicationBase;

public class TimeFormat {
  /**
   * Fields cleared by startOfSlot, which truncates a time to the start of its hour; e.g.
   * 10:47:12.500 becomes 10:00:00.000.
   */
  public static final int[] CLEAR_FIELDS = new int[]{Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};

  public static String format(long millisecondsUtc) {
    return format(millisecondsUtc, "dd.MM.yyyy HH:mm (z)");
  }

  public static String formatTime(long millisecondsUtc) {
    return format(millisecondsUtc, "HH:mm");
  }

  public static long startOfSlot(long millisecondsUtc) {
    return clearFields(millisecondsUtc, CLEAR_FIELDS);
  }

  /**
   * for given offset in millis return string in format
   * in case positive offset:     (GMT+4:00)
   * in case negative offset:     (GMT-4:00)
   * in case offset is zero:      (GMT0:00)
   *
   * @param offset in milliseconds
   */
  public static String formatOffset(long offset) {
    // Both conversions truncate toward zero, so the minute remainder keeps the sign of the offset
    // and abs drops it: for +5h30m hours is 5 and minutes 330 - 300 = 30, giving "(GMT+5:30)"; for
    // -4h30m hours is -4 and minutes -270 + 240 = -30, giving "(GMT-4:30)" because %d prints the
    // minus sign.
    long hours = TimeUnit.MILLISECONDS.toHours(offset);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(offset);
    minutes = Math.abs(minutes - TimeUnit.HOURS.toMinutes(hours));

    return hours > 0 ?
        String.format("(GMT+%d:%02d)", hours, minutes) :
        String.format("(GMT%d:%02d)", hours, minutes);
  }

  public static String formatUtc(long millisecondsUtc) {
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm (z)", ApplicationBase.getInstance().getLocale());
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

    return sdf.format(millisecondsUtc);
  }


  public static String format(long timestamp, String dateFormat) {
    // A zero timestamp is treated as unset and yields "", which makes the substring calls in
    // formatShortDate throw and use their fallback.
    if (timestamp == 0) {
      return "";
    }

    ApplicationBase app = ApplicationBase.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, app.getLocale());
    sdf.setTimeZone(ApplicationBase.getTimeZone(app.getApplicationContext()));

    return sdf.format(timestamp);
  }

  /**
   * Converts milliseconds to seconds
   */
  public static Long toSeconds(final long milliseconds) {
    return milliseconds / 1000;
  }

  /**
   * Converts milliseconds to minutes
   */
  public static Long toMinutes(final long milliseconds) {
    return milliseconds / (1000 * 60);
  }

  /**
   * Hours are not wrapped at 24, and a null argument throws on unboxing; e.g. 3723000 ms gives
   * "01:02:03".
   */
  public static String formatDuration(final Long milliseconds) {
    return String.format("%02d:%02d:%02d",
        milliseconds / (1000 * 60 * 60),
        milliseconds / (1000 * 60) % 60,
        milliseconds / 1000 % 60);
  }

  public static String formatShortDate(long millisecondsUtc, String delimiter) {
    Context context = ApplicationBase.getContext();
    String date;

    try {
      // Day names are cut to two characters and month names to three; a shorter name throws
      // StringIndexOutOfBoundsException and the catch rebuilds the text untrimmed.
      date = TextUtil.capitalize(format(millisecondsUtc, "EE").substring(0, 2))
          .concat(delimiter).concat(format(millisecondsUtc, "dd"))
          .concat(" ").concat(format(millisecondsUtc, "MMM").substring(0, 3));
      date = CapsText.capsIfEnabled(context, date);
    } catch (Exception ex) {
      ex.printStackTrace();
      // fall back to the untrimmed day and month names
      date = TextUtil.capitalize(format(millisecondsUtc, "EE"))
          .concat(delimiter).concat(format(millisecondsUtc, "dd"))
          .concat(" ").concat(format(millisecondsUtc, "MMM"));
      date = CapsText.capsIfEnabled(context, date);
    }

    return date;
  }

  public static String formatDate(long millisecondsUtc) {
    return formatShortDate(millisecondsUtc, " \u2022 ");
  }

  public static String formatDateTimeRange(long millisecondsFromUtc, long millisecondsToUtc) {
    return formatDate(millisecondsFromUtc)
        .concat(" \u2022 ")
        .concat(formatTime(millisecondsFromUtc))
        .concat(" - ")
        .concat(formatTime(millisecondsToUtc));
  }

  public static Calendar now() {
    return Calendar.getInstance();
  }

  public static long clearFields(long timeInMillis, int[] fields) {
    // Calendar.clear zeroes each field before the time is recomputed, in the device's default time
    // zone.
    Calendar calendar = now();
    calendar.setTimeInMillis(timeInMillis);

    for (int field : fields) {
      calendar.clear(field);
    }

    return calendar.getTimeInMillis();
  }

  public static String formatTimeRange(long millisecondsFromUtc, long millisecondsToUtc) {
    return formatTime(millisecondsFromUtc)
        .concat(" - ")
        .concat(formatTime(millisecondsToUtc));
  }

  /**
   * Formats the given number of whole seconds as "HH:mm", counting the minutes one higher
   *
   * @param seconds number of seconds left until the end
   */
  public static String formatHourMinuteOffset(Long seconds) {
    // Rounds the minutes up by one and carries into hours at 60: 125 s gives "00:03", and 3599 s
    // gives 0 h with 59 + 1 = 60 min, so "01:00".
    int hours = (int) (seconds / (60 * 60));
    int minutes = (int) ((seconds % (60 * 60)) / 60) + 1;
    if (minutes == 60) {
      hours++;
      minutes = 0;
    }

    return String.format("%02d:%02d", hours, minutes);
  }

  /**
   * A length in whole seconds, as "HH:mm".
   */
  public static String formatLength(Long seconds) {
    return formatHourMinute(seconds);
  }

  /**
   * Formats the given number of whole seconds as "HH:mm"
   *
   * @param seconds number of seconds left until the end
   */
  public static String formatHourMinute(Long seconds) {
    int hours = (int) (seconds / (60 * 60));
    // Minutes are truncated, so 3599 s gives "00:59".
    int minutes = (int) ((seconds % (60 * 60)) / 60);

    return String.format("%02d:%02d", hours, minutes);
  }
}
