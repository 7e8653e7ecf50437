package at.cyvovio.util;

import android.content.Context;

import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

public class LaolaConversion  {

	/*****************************************************************************************************
	 * Display density, read once on first use
	 *****************************************************************************************************/
	public static float scale = -1;

	/**
	 * Null or unparsable input yields -1, which can't be told apart from a real "-1".
	 */
	public final static int makeSafeIntegerConversion(String input)
	{
		int val = -1;
		try
		{
			val = Integer.parseInt(input);
		}
		catch(Exception e)
		{

		}

		return val;
	}

	public final static long makeSafeLongConversion(String input)
	{
		long val = -1;
		try
		{
			val = Long.parseLong(input);
		}
		catch(Exception e)
		{

		}

		return val;
	}

	/**
	 * Null or unparsable input yields 0.
	 */
	public final static float makeSafeFloatConversion(String input)
	{
		float val = 0;
		try
		{
			val = Float.parseFloat(input);
		}
		catch(Exception e)
		{

		}

		return val;
	}
	
	public final static double makeSafeDoubleConversion(String input)
	{
		double val = 0;
		try
		{
			val = Double.parseDouble(input);
		}
		catch(Exception e)
		{

		}

		return val;
	}

	/**
	 * CRC32 of the string's bytes in the default charset. The value lies in 0..2^32-1, which fits
	 * a long without sign issues.
	 */
	public final static long makeCRC(String value)
	{
		CRC32 crc = new CRC32();
		crc.update(value.getBytes());
		long res = crc.getValue();
		crc.reset();
		return res;
	}

	public final static long makeImageHash(String url, int dim)
	{
		// URL "a.png" at dim 100 hashes "a.png_100", so each size gets its own key.
		return makeCRC(url+"_"+dim);
	}

	/**
	 * Only int range counts, so "2147483648", "1.5" and null all give false.
	 */
	public final static boolean isNumeric(String value)
	{
		boolean result = false;
		try {
			Integer.parseInt(value);
			result = true;
		} catch(NumberFormatException e) { }

		return result;
	}

	/* STATIC WRAPPERS FOR UNIX CONVERSION
	 * 
	 * @property input timestamp
	 * @return String(date)
	 * */
	public static String getDateStringFromUNIXTime(long timestamp)
	{
		long millifactor = 1000;
		// Input is in seconds, e.g. 1500000000 becomes 1500000000000 ms. Date.toString formats it
		// in the default time zone.
		long ts = timestamp*millifactor;

		return new Date(ts).toString();
	}

	
	/* STATIC WRAPPERS FOR UNIX CONVERSION
	 * 
	 * @property input timestamp
	 * @return Date
	 * */
	public static Date getDateFromUNIXTime(long timestamp)
	{
		long millifactor = 1000;
		long ts = timestamp*millifactor;

		return new Date(ts);
	}


	/**
	 * This method converts dp unit to equivalent pixels, depending on
	 * device density.
	 * 
	 * @param ctx
	 *            Context to get resources and device specific display metrics
	 * @param dip
	 *            A value in dp (density independent pixels) unit. Which we need
	 *            to convert into pixels
	 * @return The rounded px value equivalent to dp depending on
	 *         device density
	 */
	public static int getPixelsFromDIP(Context ctx, float dip){
		// Density is read once from the first context passed, and later ctx values are ignored. At
		// density 1.5, 15 dp is 22.5 and rounds to 23 px.
		if(scale < 0)
			scale = ctx.getResources().getDisplayMetrics().density;
		
		return Math.round(scale * dip);
	}
	
	/* PARSE INTO OTHER DATE STRING BY INPUT FORMAT AND LOCALE
	 * 
	 * @property String(Date)
	 * @property LaolaInputDateFormat
	 * @return String(Date)
	 * */
	public static String parseDate(String dateString,
			LaolaDateParser.LaolaInputDateFormat inFormat, Locale loc) {

		
		LaolaDateParser dateParser = LaolaDateParser.getInstance();
		return dateParser.parseDateWithTodayCheck(dateString, inFormat, loc);

	}

}
