/*
 * Converts between RFC 1123 date strings, epoch milliseconds and a date-time text split at a T,
 * handing the RFC 1123 work to the shared date parser with US locale. A single shared instance
 * keeps one mutable Date, which formatApacheDate replaces when it parses. formatLongToApache
 * reuses that object, so it only succeeds after a parse has stored one.
 */
package at.cyvovio.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LaolaDate 
{

	private static LaolaDate singleton = new LaolaDate();

	private LaolaDateParser dateParser;
	
	private Date date;

	private LaolaDate()
	{
		this.dateParser = LaolaDateParser.getInstance();
	}

	public static LaolaDate getInstance()
	{
		if (singleton == null)
		{
			singleton = new LaolaDate();
		}
		return singleton;
	}

	public final long formatApacheDate(String apache)
	{
		long result = 0;
		try
		{
			date = dateParser.getSQLDate(apache, LaolaDateParser.LaolaInputDateFormat.PATTERN_RFC1123, Locale.US);
			result = date.getTime();
		}
		catch (Exception e){}

		return result;
	}

	public String formatLongToApache(long input)
	{
		String result = "-";
		try
		{			
			// Overwrites the stored Date in place, which is the same object getDate returns; while
			// none is stored this throws and the method returns "-".
			date.setTime(input);
			result = dateParser.formatDate(date, LaolaDateParser.LaolaInputDateFormat.PATTERN_RFC1123, Locale.US);
		}
		catch (Exception e){}
		
		return result;
	}
	
	public Date formatBetradarDate(String betradarDate)
	{
		String datum = null;
		String zeit = null;
		
		String[] split1 = betradarDate.split("T");
		datum = split1[0];
		zeit = split1[1];
		
		int jahr = 0;
		int monat = 0;
		int tag = 0;
		
		String[] datumsplit = datum.split("-");
		jahr = LaolaConversion.makeSafeIntegerConversion(datumsplit[0]);
		monat = LaolaConversion.makeSafeIntegerConversion(datumsplit[1]);
		tag = LaolaConversion.makeSafeIntegerConversion(datumsplit[2]);
		
		int stunde = 0;
		int minute = 0;
		
		String[] zeitsplit = zeit.split(":");
		stunde = LaolaConversion.makeSafeIntegerConversion(zeitsplit[0]);
		minute = LaolaConversion.makeSafeIntegerConversion(zeitsplit[1]);
		
		// Calendar months are zero-based, so a month field of 05 becomes index 4. The default time
		// zone applies, and seconds are dropped.
		Calendar d = new GregorianCalendar(jahr,(monat-1),tag,stunde,minute);
		
		return d.getTime();
	}
	
	protected Date getDate() 
	{
		return date;
	}

	protected void setDate(Date date) 
	{
		this.date = date;
	}

}
