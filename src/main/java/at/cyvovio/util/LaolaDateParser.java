/*
 * Parses date strings with a fixed set of SimpleDateFormat patterns and turns the resulting Dates
 * into display strings, mostly German phrasing such as "Heute" for same-day values. Callers use
 * one lazily created shared instance, whose public instance methods are synchronized because they
 * share one cached input format and one cached output format. Each cached format is rebuilt only
 * when the requested pattern or locale differs from the last one. Parsing failures do not
 * propagate; methods return -1, null or an empty string instead. Same-day checks format both the
 * parsed value and the current time as yyyyMMdd in the default time zone and compare the strings.
 */
package at.cyvovio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class LaolaDateParser {

    /**
     * Day key for same-day checks: two instants fall on the same local calendar day exactly when
     * their yyyyMMdd strings are equal, and these strings sort in date order.
     */
    private static final String COMPARE_DAY_PATTERN = "yyyyMMdd";
    /**
     * Created lazily in getInstance; the static block sets it to null and creates the lock before
     * any call can happen.
     */
    private static LaolaDateParser instance;
    private static final Object lock;

    static {
        instance = null;
        lock = new Object();
    }

    /**
     * Holding lock while checking and creating makes concurrent first calls see and return the
     * same object; every later call still takes the lock.
     */
    public static LaolaDateParser getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new LaolaDateParser();
            return instance;
        }
    }

    /**
     * State of the single-entry input cache: the pattern and locale the cached format was built
     * with. The pattern starts null, so the first request always builds a format.
     */
    private String currentInPattern = null;
    private String currentOutPattern = null;

    private SimpleDateFormat currentInFormat = null;
    private SimpleDateFormat currentOutFormat = null;

    /**
     * Both start as US. getSQLDateString passes currentOutLocale as its output locale, so it
     * formats in US until another output format has been cached, then in whichever locale that
     * was.
     */
    private Locale currentInLocale = Locale.US;
    private Locale currentOutLocale = Locale.US;

    /**
     * Static and unsynchronized, so it builds its own formatter instead of touching the shared
     * cache. The current instant is formatted in GMT as 14 digits, yyyyMMddHHmmss, and handed to
     * LaolaConversion to become a long. Those digits spell the date and time rather than epoch
     * milliseconds, and because the width is fixed they order the same way as the times.
     */
    public static long getDeviceTimestamp() {
    	SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
    	fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		long deviceTime = LaolaConversion.makeSafeLongConversion(fmt.format(new Date()));
		return deviceTime;
    }

    /**
     * Input patterns in SimpleDateFormat syntax, where text in single quotes is matched literally.
     * PATTERN_FACEBOOK_INPUTFORMAT and PATTERN_RBS_MATCHFACTS_INPUTFORMAT carry the same pattern
     * string, and the cache compares pattern strings, so they share one cached format.
     */
    public enum LaolaInputDateFormat {
        // impire
        PATTERN_RFC1123("EEE, dd MMM yyyy HH:mm:ss zzz"), // Sun, 06 Nov 1994 08:49:37 GMT (RFC 822/1123)
        PATTERN_RFC1036("EEEE, dd-MMM-yy HH:mm:ss zzz"), // Sunday, 06-Nov-94 08:49:37 GMT (RFC 850/1036)
        PATTERN_ASCTIME("EEE MMM d HH:mm:ss yyyy"), // Sun Nov 6 08:49:37 1994 (ANSI C asctime())
        PATTERN_IMPIRE("yyyyMMdd'T'HHmmss"), // 20130120T191500
        PATTERN_JUST_DATE_WITH_DOTS("dd'.'MM'.'yyyy"), // 23.01.2013

        PATTERN_PFUSCHSIDDATUM("dd.MM.yyyy'T'HH.mm"), // 17.04.2013T19.00
        PATTERN_PFUSCHSIDDATUM_NOTIME("dd.MM.yyyy'T'"), // 07.09.2013T

        PATTERN_PFUSCHLIVEDATUM("dd.MM.yyyy'T'HH:mm"), // 14.06.2013T15:00
        PATTERN_VIDEO("yyyy'-'MM'-'dd'T'HH':'mm':'ss"), // 2013-05-30T15:25:00
        PATTERN_IMPIRE_ZONE("yyyyMMdd'T'HHmmssZ"), // 20130812T162000CET
    	PATTERN_NEWS_ALTERNATIVE_NODAY("d MMM yyyy HH:mm:ss Z"), // 16 Feb 2011 21:18:50 GMT
    	PATTERN_NEWS_ALTERNATIVE("EEE, d MMM yyyy HH:mm:ss z"), // Fri, 15 Aug 2014 00:41:16 +0200
    	PATTERN_NEWS_ERLI("EEE', 'd MMM yyyy HH:mm:ss z"), // Thu, 14 Aug 2014 08:41:17 GMT
    	PATTERN_NEWS_BEACH("EEE, dd MMM yyyy HH:mm:ss z"), // Sun, 20 Jul 2014 12:29:05 GMT
        PATTERN_NEWS("EEE, d MMM yyyy HH:mm:ss Z"), // Mi, 24 Apr 2013 16:54:33 +0000
        PATTERN_NEWS_TIMESTAMP("EEE, dd MMM yyyy HH:mm:ss"), // Thu, 22 Jan 2015 17:30:00
        PATTERN_DFBATEAM_PORTRAITS("yyyy'-'MM'-'dd"), // 2013-05-08

        // postings
        PATTERN_POSTINGS("yyyy-MM-dd HH:mm:ss"), // 2013-05-17 20:11:57

        // f1-input-daten
        PATTERN_F1INPUT("yyyy-MM-dd'T'HH:mm"), // 2013-05-31T15:25

        // Opta-Putt, mit Zeitzone
        PATTERN_OPTA_PUTTOGETHER("yyyy-MM-dd HH:mm:ss z"), // 2014-08-20 15:00:00 GMT
        // Opta-Putt, nur das datum ohne time und zeitzone
        PATTERN_OPTA_ONLY_DATE("yyyyMMdd"), // 20140819
        // facebook
        PATTERN_FACEBOOK_INPUTFORMAT("yyyy-MM-dd'T'HH:mm:ssZ"), //2010-04-22T15:44:16+0000
        
        // matchfacts
        PATTERN_RBS_MATCHFACTS_INPUTFORMAT("yyyy-MM-dd'T'HH:mm:ssZ"),

    	// twitter
    	PATTERN_TWITTER_INPUTFORMAT("EEE MMM dd HH:mm:ss zzzz yyyy"), // Tue Feb 16 19:10:17 +0000 2010
        /**
         * Same pattern string as PATTERN_POSTINGS, so parsing through either constant behaves
         * identically.
         */
        PATTERN_OPTA_PUTTOGETHER_NO_TZ("yyyy-MM-dd HH:mm:ss"), // 2014-08-20 15:00:00
        PATTERN_ONLY_DATE_WITHOUT_TIME("yyyy-MM-dd"), // 2015-01-21
        PATTERN_ONLY_DATE_WITHOUT_TIME2("yyyy/MM/dd") // 2015/01/21
        ;

        private String pattern;

        LaolaInputDateFormat(String pattern) {
            this.pattern = pattern;
        }
        public String getPattern() {
            return pattern;
        }

    }

    /**
     * Display patterns, most with German text in single quotes. EE and EEEE give abbreviated or
     * full weekday names in the locale the format is built with; the today-check methods build
     * these with the default locale, so there the names follow the device setting.
     */
    public enum LaolaOutputDateFormat {
        PATTERN_OUT_TIME("EE dd.MM. HH:mm 'Uhr'"),
        PATTERN_OUT("EE dd.MM."),
        PATTERN_OUT_LIVEITEM("EE, dd.MM.yyyy HH:mm"),
        PATTERN_OUT_SQL("yyyy'-'MM'-'dd'T'HH':'mm':'ss"),
        PATTERN_OUT_POSTINGS("dd.MM.yyyy, HH:mm"),
        PATTERN_OUT_POSTINGS_TODAY("'Heute,' HH:mm"),
        PATTERN_OUT_TIME_TODAY("'Heute,' HH:mm 'Uhr'"),
        PATTERN_OUT_TODAY("'Heute'"),
        PATTERN_OUT_PORTRAITS("dd.MM.yyyy"),
        PATTERN_OUT_TIME_LIVETICKER_TODAY("'Dieses Spiel beginnt heute um' HH:mm 'Uhr.'"),
        PATTERN_OUT_TIME_LIVETICKER("'Dieses Spiel beginnt am 'EEE dd.MM., 'um 'HH:mm 'Uhr.'"),
        PATTERN_OUT_TIME_LIVETICKER_CURRENT("'Dieses Spiel l\u00e4uft seit 'HH:mm 'Uhr.'"),
        PATTERN_OUT_MESSAGES("HH:mm"),
        PATTERN_OUT_YEAR("EE dd.MM.yyyy"),
        PATTERN_OUT_SORT("yyyyMMdd"),
        PATTERN_OUT_SHORT("dd.MM."),
        PATTERN_OUT_MEDIA("dd MMM yyyy"),
        PATTERN_OUT_SOCIAL("EE dd.MM.yyyy HH:mm"),
        PATTERN_OUT_SOCIAL_WITH_HYPHEN("EE dd.MM.yyyy - HH:mm"),
        PATTERN_OUT_WEEKDAYCOMPLETE("EEEE dd.MM.yyyy HH:mm"),
        PATTERN_OUT_POSTINGS_WITHOUT_COMMA("dd.MM.yyyy HH:mm"),
        PATTERN_OUT_LIVEITEM_WITHOUT_YEAR("EE, dd.MM. HH:mm");
        
        private String pattern;
        
        LaolaOutputDateFormat(String pattern) {
            this.pattern = pattern;
        }
        public String getPattern() {
            return pattern;
        }
    }

    /**
     * Returns epoch milliseconds from the cached input format for this pattern and locale. When
     * the text does not match, it prints the stack trace and returns -1 as the failure marker.
     */
    public synchronized long generateTimestamp(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {

        SimpleDateFormat inFormat = getInputFormat(inputPattern, inLocale);
        long time;

        try {
            // DateFormat.parse needs only a leading part of the text to match and ignores anything
            // that follows it.
            Date d = inFormat.parse(dateString);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = -1;
        }

        return time;
    }

    public synchronized Date generateDateFromTimestamp(long timestamp) {
        return new Date(timestamp);
    }

    /**
     * Formats with an input pattern through the input-format cache, so it replaces the cached
     * parser whenever its pattern or locale differs from the last parse.
     */
    public synchronized String formatDate(Date date, LaolaInputDateFormat inputPattern, Locale inLocale) {

        SimpleDateFormat inFormat = getInputFormat(inputPattern, inLocale);

        String s = inFormat.format(date);

        return s;

    }

    public synchronized Date createDate(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        return createDate(dateString, inputPattern.getPattern(), inLocale);
    }

    /**
     * Returns null when the text does not match, so callers must check for null.
     */
    public synchronized Date createDate(String dateString, String inputPattern, Locale inLocale) {

        SimpleDateFormat inFormat = getInputFormat(inputPattern, inLocale);

        Date date;

        try {
            date = inFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        return date;
    }

    public synchronized Date createDate(String dateString, LaolaInputDateFormat inputPattern, TimeZone timeZone) {
        return createDate(dateString, inputPattern.getPattern(), timeZone);
    }

    /**
     * Builds a fresh format on every call, with the default locale and the given time zone, so the
     * shared cached formats are neither used nor replaced. A pattern without a zone field is read
     * as local time in timeZone. Returns null when parsing fails.
     */
    public synchronized Date createDate(String dateString, String inputPattern, TimeZone timeZone) {

        Date date = null;

        SimpleDateFormat format = new SimpleDateFormat(inputPattern);
        format.setTimeZone(timeZone);

        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public synchronized String parseDate(String dateString, LaolaInputDateFormat inputPattern, LaolaOutputDateFormat outputPattern, Locale inLocale, Locale outLocale) {
        return parseDate(dateString, inputPattern.getPattern(), outputPattern.getPattern(), inLocale, outLocale);
    }

    /**
     * If the input does not parse, parseDateGetDate returns null and formatting null throws. The
     * catch-all turns that, like any other exception, into an empty string.
     */
    public synchronized String parseDate(String dateString, String inputPattern, String outputPattern, Locale inLocale, Locale outLocale) {

        String s = "";

        try {

            Date date = parseDateGetDate(dateString, inputPattern, inLocale);

            SimpleDateFormat outFormat = getOutputFormat(outputPattern, outLocale);

            s = outFormat.format(date);

        } catch (Exception e) {}

        return s;
    }

    public synchronized Date parseDateGetDate(String dateString, String inputPattern, Locale inLocale) {

        SimpleDateFormat inFormat = getInputFormat(inputPattern, inLocale);

        Date date;

        try {

            date = inFormat.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        return date;

    }

    /**
     * Uses the output-format cache, so calls that alternate between two patterns or locales
     * rebuild the format each time.
     */
    public synchronized String formatDateAsString(Date date, String outputPattern, Locale outLocale) {


        SimpleDateFormat outFormat = getOutputFormat(outputPattern, outLocale);

        String dateString = outFormat.format(date);

        return dateString;
    }

    /**
     * Produces the yyyyMMdd day key in US locale through the output cache, replacing whatever
     * output format was cached before.
     */
    public synchronized String getDateFromDate(Date date) {

        String pattern = COMPARE_DAY_PATTERN;
        // yyyyMMdd
        SimpleDateFormat outFormat = getOutputFormat(pattern, Locale.US);

        String dateString = outFormat.format(date);

        return dateString;
    }

    public synchronized String getMinuteTimeFromDate(Date date) {

        // HH:mm
        String pattern = LaolaOutputDateFormat.PATTERN_OUT_MESSAGES.getPattern();
        SimpleDateFormat outFormat = getOutputFormat(pattern, Locale.US);

        String timeString = outFormat.format(date);

        return timeString;
    }

    /**
     * Round-trips through text. The millis are formatted with the postings pattern in the default
     * time zone, which drops milliseconds. That string is then parsed again by
     * parseCommentsDateWithTodayCheck, which finds the same pattern and locale already cached.
     */
    public synchronized String parsePostingsDateWithMillis(long millis) {

        SimpleDateFormat inFormat = getInputFormat(LaolaInputDateFormat.PATTERN_POSTINGS, Locale.US);

        Date date = new Date(millis);

        String dateString = inFormat.format(date);

        return parseCommentsDateWithTodayCheck(dateString, LaolaInputDateFormat.PATTERN_POSTINGS, Locale.US);
    }


    /**
     * @return Mo. 17.06. 16:00 Uhr oder Heute oder Heute, 16:00 Uhr je nach datum.
     */
    public synchronized String parseDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        return parseDateWithTodayCheck(dateString, inputPattern, inLocale, false, true);
    }

    public synchronized String parseDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale, boolean addTime) {
        return parseDateWithTodayCheck(dateString, inputPattern, inLocale, false, addTime);

    }


    /**
     * Picks a display pattern from two facts: whether the value falls on today's date and whether
     * its time is something other than 00:00. Today gives "Heute, HH:mm Uhr" when year is false
     * and a time is present, otherwise just "Heute". Other days give the weekday-with-year pattern
     * when year is set. Otherwise they give the time pattern when addTime is set and a time is
     * present, and weekday with day.month. in every remaining case. Example: 00:15 yesterday with
     * addTime picks PATTERN_OUT_TIME, while 00:00 picks PATTERN_OUT.
     */
    public synchronized String parseDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale, boolean year, boolean addTime) {

        SimpleDateFormat inputFormat = getInputFormat(inputPattern, inLocale);

        String s;

        try {

            Date parsedDate = inputFormat.parse(dateString);

            Calendar c = Calendar.getInstance();
            Date today = c.getTime();

            Calendar date = new GregorianCalendar();
            date.setTime(parsedDate);

            // Both values are rendered through this one default-zone format, so the string
            // comparison below tests local calendar day only.
            SimpleDateFormat compareFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN);

            SimpleDateFormat outFormat;

            if (compareFormat.format(parsedDate).equals(compareFormat.format(today))) {

                // Exactly 00:00 counts as no time given, because date-only inputs parse to
                // midnight; 00:01 already counts as a time.
                if (!year && (date.isSet(Calendar.MINUTE) || date.isSet(Calendar.HOUR_OF_DAY)) && (!(date.get(Calendar.MINUTE) == 0 && date.get(Calendar.HOUR_OF_DAY) == 0))) {
                    outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_TODAY.getPattern());
                } else {
                    outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TODAY.getPattern());
                }

            } else {

                if (year) {
                    outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_YEAR.getPattern());
                } else if (addTime && (date.isSet(Calendar.MINUTE) || date.isSet(Calendar.HOUR_OF_DAY)) && (!(date.get(Calendar.MINUTE) == 0 && date.get(Calendar.HOUR_OF_DAY) == 0))) {
                    outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME.getPattern());
                } else {
                    outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT.getPattern());
                }

            }

            s = outFormat.format(parsedDate);

        } catch (ParseException e) {

            e.printStackTrace();

            s = "";

        }

        return s;

    }

    public synchronized String parseLivetickerDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        return parseLivetickerDateWithStatusCheck(dateString, inputPattern, inLocale, LaolaConstants.GAME_STATUS.PREEVENT);
    }

    /**
     * Status must not be null, because equals is called on it for every parsed value. A PREEVENT
     * game on today's date gets the starts-today phrase, and a MIDEVENT game gets the
     * running-since phrase whatever its date. Every other case, including PREEVENT on another day,
     * gets the starts-on-date phrase. Returns an empty string when parsing fails.
     */
    public synchronized String parseLivetickerDateWithStatusCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale, LaolaConstants.GAME_STATUS status) {

        SimpleDateFormat inputFormat = getInputFormat(inputPattern, inLocale);

        String s = "";

        try {

            Date parsedDate = inputFormat.parse(dateString);

            Calendar c = Calendar.getInstance();
            Date today = c.getTime();

            SimpleDateFormat compareFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN);

            SimpleDateFormat outFormat;

            if (compareFormat.format(parsedDate).equals(compareFormat.format(today)) && status.equals(LaolaConstants.GAME_STATUS.PREEVENT)) {
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER_TODAY.getPattern());
            } else if (status.equals(LaolaConstants.GAME_STATUS.MIDEVENT)) {
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER_CURRENT.getPattern());
            } else {
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER.getPattern());
            }

            s = outFormat.format(parsedDate);

        } catch (ParseException e) {

            e.printStackTrace();

        }

        return s;

    }

    /**
     * Today's postings get "Heute, HH:mm" and all others get day.month.year with the time; an
     * unparseable input yields an empty string.
     */
    public synchronized String parseCommentsDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {

        SimpleDateFormat inputFormat = getInputFormat(inputPattern, inLocale);

        String s = "";

        try {

            Date parsedDate = inputFormat.parse(dateString);

            Calendar c = Calendar.getInstance();
            Date today = c.getTime();

            SimpleDateFormat compareFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN);

            SimpleDateFormat outFormat;

            if (compareFormat.format(parsedDate).equals(compareFormat.format(today))) {
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_POSTINGS_TODAY.getPattern());
            } else {
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_POSTINGS.getPattern());
            }

            s = outFormat.format(parsedDate);

        } catch (ParseException e) {

            e.printStackTrace();

        }

        return s;

    }

    /**
     * Reuses the cached output format whenever PATTERN_OUT_SQL was also the last output pattern,
     * because it passes the current output locale. The result is a local yyyy-MM-ddTHH:mm:ss
     * string, or empty when parsing fails.
     */
    public synchronized String getSQLDateString(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        return parseDate(dateString, inputPattern, LaolaOutputDateFormat.PATTERN_OUT_SQL, inLocale, currentOutLocale);
    }

    /**
     * Returns the parsed Date itself, or null when the text does not match; nothing SQL-specific
     * is applied.
     */
    public synchronized Date getSQLDate(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        return parseDateGetDate(dateString, inputPattern.getPattern(), inLocale);
    }

    private SimpleDateFormat getInputFormat(LaolaInputDateFormat inputPattern, Locale inLocale) {
        return getInputFormat(inputPattern.getPattern(), inLocale);
    }

    /**
     * Single-entry cache. It reuses the last input format only when both the pattern string and
     * the locale equal those it was built with; otherwise it builds a new format and replaces the
     * cache. It is not synchronized itself and relies on its callers being synchronized methods of
     * this instance, because the returned SimpleDateFormat keeps parse state and is shared across
     * calls.
     */
    private SimpleDateFormat getInputFormat(String inputPattern, Locale inLocale) {

        SimpleDateFormat inFormat;

        if (currentInPattern == null || currentInFormat == null || currentInLocale == null
                || !currentInPattern.equals(inputPattern) || !currentInLocale.equals(inLocale)) {

            inFormat = new SimpleDateFormat(inputPattern, inLocale);

            currentInPattern = inputPattern;
            currentInFormat = inFormat;
            currentInLocale = inLocale;

        } else {

            inFormat = currentInFormat;

        }

        return inFormat;
    }

    /**
     * Works the same way as the input cache but is kept separate, so a parse followed by a format,
     * as in parseDate, evicts neither.
     */
    private SimpleDateFormat getOutputFormat(String outputPattern, Locale outLocale) {

        SimpleDateFormat outFormat;

        if (currentOutPattern == null || currentOutFormat == null || currentOutLocale == null
                || !currentOutPattern.equals(outputPattern) || !currentOutLocale.equals(outLocale)) {

            outFormat = new SimpleDateFormat(outputPattern, outLocale);

            currentOutPattern = outputPattern;
            currentOutFormat = outFormat;
            currentOutLocale = outLocale;

        } else {

            outFormat = currentOutFormat;

        }

        return outFormat;
    }

}
