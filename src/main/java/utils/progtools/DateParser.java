/*
 * Turns loose free text into a GregorianCalendar that starts at the current time and changes only
 * the fields the text mentions. parseDate runs a fixed sequence of regular expressions, compiled
 * once by the constructor, over the input. Each hit goes to matchString, which returns a
 * RegExpStack whose pop calls take the numbers off in order, and getInt clamps each number into
 * range. Later steps can override earlier ones, so the order of the steps decides which reading
 * wins. After each change the calendar's time is read and written back, so the next step works on
 * resolved fields.
 */
package utils.progtools;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

/**
 * Parses date-related strings
 *
 */

public class DateParser {

	private static boolean DEBUG = false;

	Pattern pattern_date; 
	Pattern pattern_apm;
	Pattern pattern_24hrs;
	Pattern pattern_hrsmins;
	Pattern pattern_hrsminssecs;
	Pattern pattern_month;
	Pattern pattern_monthyr;
	Pattern pattern_weekx;
	Pattern pattern_year;

	/**
	 * Indexes line up with Calendar.MONTH numbering, so position 0 sets January.
	 */
	String[] month_names = new String[] {
			"jan","feb","mar","apr","may","jun","jul","aug","sep","oct","nov","dec"
	};

	public DateParser()
	{
		initPatterns();
	}

	/**
	 * Holds one matched piece of text and consumes it from the front; each pop drops everything up
	 * to and including its match.
	 */
	class RegExpStack
	{
		String s;

		public RegExpStack(String s)
		{
			this.s = s.trim();
		}

		/**
		 * Returns the first text matching the pattern and keeps only
		 * what follows it for the next pop.
		 * 
		 * @param pattern
		 * @return the matched text, or null if nothing matched
		 */
		public String pop(String pattern)	
		{
			Pattern p = Pattern.compile(pattern);
			String[] strings = p.split(s,2);
			if(strings.length>1)
			{
				// The match lies between the text before it and the text after it. For s "12:34am"
				// and "[0-2]?[0-9]" the split gives "" and ":34am", so matched is "12" and s
				// becomes ":34am".
				String matched = s.substring(strings[0].length(), s.length()-strings[1].length());
				String remain = strings[1];
				s = remain;
				return matched;
			}
			// Null when nothing in the remaining text matches, including when it is already empty,
			// as happens when a time has no am or pm suffix.
			return null;
		}
	}

	private RegExpStack matchString(Pattern pattern, String date)
	{
		// Padding lets patterns that need a space before and after still match at the very start
		// or end of the input: "3pm" becomes " 3pm ", and the stack holds "3pm" once trimmed.
		date = " "+date+" ";
		String[] strings = pattern.split(date,2);
		if(strings.length>1)
		{
			String matched = date.substring(strings[0].length(), date.length()-strings[1].length());
			return new RegExpStack(matched);
		}
		return null;
	}

	/**
	 * Parses a decimal integer and clamps it to min..max; "45" with 1 and 31 gives 31. Text that
	 * is not a number throws NumberFormatException.
	 */
	public int getInt(String s, int min, int max)
	{
		int tmp = Integer.parseInt(s);
		if(tmp<min)tmp=min;
		if(tmp>max)tmp=max;
		return tmp;
	}

	public GregorianCalendar parseDate(String date)
	{
		System.out.println("Asked to parse ["+date+"]");

		// Starting from now means every field the text does not mention keeps today's value.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(System.currentTimeMillis());

		String datel = date.toLowerCase();

		// Start with a simple date: " 31st "

		RegExpStack matched = matchString(pattern_date, date);
		// Kept so a month name found later can set the day again, in case this month is shorter.
		int dayOfMonth = 0;
		if(matched!=null)
		{
			int day = getInt(matched.pop("[0-3]?[0-9]"),1,31);
			dayOfMonth = day;
			gc.clear(Calendar.DAY_OF_MONTH);					
			gc.clear(Calendar.DATE);					
			gc.set(Calendar.DAY_OF_MONTH, day);
			// Reading the time and setting it back recomputes every field, so the next clear or
			// set starts from a resolved date rather than pending fields.
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// Day/month matching: " 9/11 "

		matched = matchString(pattern_month, date);
		// This pattern also finds the first two numbers of a full date, so the day/month/year step
		// must run after it to overwrite them.
		if(matched!=null)
		{
			int day = getInt(matched.pop("[0-3]?[0-9]"),1,31);
			matched.pop("/");
			int month = getInt(matched.pop("[0-1]?[0-9]"),1,12);
			gc.clear(Calendar.DAY_OF_MONTH);					
			gc.clear(Calendar.DATE);					
			gc.clear(Calendar.MONTH);					
			gc.set(Calendar.DAY_OF_MONTH, day);
			// Months are read as 1 to 12 and stored zero-based.
			gc.set(Calendar.MONTH, month-1);
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// Day/month/year matching: " 20/10/2010 "

		matched = matchString(pattern_monthyr, date);
		if(matched!=null)
		{
			int day = getInt(matched.pop("[0-3]?[0-9]"),1,31);
			matched.pop("/");
			int month = getInt(matched.pop("[0-1]?[0-9]"),1,12);
			matched.pop("/");
			// Two-digit years are accepted, but the clamp lifts anything below 1970 to 1970, so
			// "20/10/10" gives year 1970.
			int year = getInt(matched.pop("[0-9]?[0-9]?[0-9][0-9]"),1970,9999);
			gc.clear(Calendar.DAY_OF_MONTH);					
			gc.clear(Calendar.DATE);					
			gc.clear(Calendar.MONTH);					
			gc.clear(Calendar.YEAR);					
			gc.set(Calendar.DAY_OF_MONTH, day);
			gc.set(Calendar.MONTH, month-1);
			gc.set(Calendar.YEAR, year);
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// Only years 2000 to 2099 match, anywhere in the text but before "hrs", where the digits are a
		// time.
		matched = matchString(pattern_year, date);
		if(matched!=null)
		{
			int year = getInt(matched.pop("[0-9]?[0-9]?[0-9][0-9]"),1970,9999);
			gc.set(Calendar.YEAR, year);
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// Each abbreviation found anywhere in the lowercased text sets the month; when several
		// occur, the one latest in this array wins.
		for(int i=0;i<month_names.length;i++)
		{
			if(datel.indexOf(month_names[i])!=-1)
			{
				gc.set(Calendar.MONTH, i); 
				if(dayOfMonth>0) gc.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// Substring checks in this fixed order, so only the first weekday found is used. The
		// calendar places that weekday within the week it currently holds, so the result can fall
		// before today.
		if(datel.indexOf("mon")!=-1)
		{
			gc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); 
		} else if(datel.indexOf("tue")!=-1)	 {
			gc.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY); 
		} else if(datel.indexOf("wed")!=-1)	 {
			gc.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY); 
		} else if(datel.indexOf("thu")!=-1)	 {
			gc.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY); 
		} else if(datel.indexOf("fri")!=-1)	 {
			gc.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY); 
		} else if(datel.indexOf("sat")!=-1)	 {
			gc.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); 
		} else if(datel.indexOf("sun")!=-1)	 {
			gc.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); 
		}

		gc.setTimeInMillis(gc.getTimeInMillis());

		// Runs after the weekday step, so " sat x2 " lands on the Saturday one week after the one
		// set above.
		matched = matchString(pattern_weekx, date);
		if(matched!=null)
		{
			matched.pop("x");
			int weekx = getInt(matched.pop("[0-9]?[0-9]"),1,99);
			weekx--; // need to add (weekx-1), 0 for first week
			gc.add(Calendar.WEEK_OF_YEAR, weekx);
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// A/PM users: " 12am "
		matched = matchString(pattern_apm, date);
		// Anything but an "am" suffix counts as pm, and 12 counts as 0. For "3pm", HOUR is set to 15
		// with AM_PM at AM, and the lenient calendar resolves that to 15:00.
		if(matched!=null)
		{
			int hour = getInt(matched.pop("[0-1]?[0-9]"),1,12);
			boolean am = "am".equalsIgnoreCase(matched.pop("([ap][m])?"));
			// For "12pm" the hour goes 12, then 0, then 12, which is noon.
			hour%=12;
			if(!am) hour+=12;
			gc.clear(Calendar.HOUR);
			gc.clear(Calendar.HOUR_OF_DAY);
			gc.clear(Calendar.MINUTE);
			gc.clear(Calendar.SECOND);
			gc.set(Calendar.AM_PM, Calendar.AM);
			gc.set(Calendar.HOUR, hour);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// 24hrs Users: " 1234hrs "
		matched = matchString(pattern_24hrs, date);
		if(matched!=null)
		{
			// Up to four digits are read as HHMM and clamped to 0..2400. 1234 gives hour 12 and
			// minute 34; the calendar is lenient, so an overflowing minute such as 1299 rolls over
			// to 13:39.
			int hrs = getInt(matched.pop("[0-2]?[0-9]?[0-9]?[0-9]"),0,2400);
			gc.clear(Calendar.HOUR);
			gc.clear(Calendar.HOUR_OF_DAY);
			gc.clear(Calendar.MINUTE);
			gc.clear(Calendar.SECOND);
			gc.set(Calendar.AM_PM, Calendar.AM);
			gc.set(Calendar.HOUR, hrs/100);
			gc.set(Calendar.MINUTE, hrs%100);
			gc.set(Calendar.SECOND, 0);
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// Hrs mins Users: " 12:34am "
		matched = matchString(pattern_hrsmins, date);
		// This pattern also matches the first two parts of a time with seconds, so the seconds
		// step after it must override it.
		if(matched!=null)
		{
			int hour = getInt(matched.pop("[0-2]?[0-9]"),0,24);
			matched.pop(":");
			int min = getInt(matched.pop("[0-5]?[0-9]"),0,59);
			String apm = matched.pop("([ap][m])?");
			// Without am or pm the hour is read on the 24 hour clock.
			if(apm!=null) hour%=12;
			// 12:34am gives hour 0, 12:34pm gives 12, and 15:34 stays 15.
			if("pm".equalsIgnoreCase(apm)) hour+=12;
			gc.clear(Calendar.HOUR);
			gc.clear(Calendar.HOUR_OF_DAY);
			gc.clear(Calendar.MINUTE);
			gc.clear(Calendar.SECOND);
			gc.set(Calendar.AM_PM, Calendar.AM);
			gc.set(Calendar.HOUR, hour);
			gc.set(Calendar.MINUTE, min);
			gc.set(Calendar.SECOND, 0);
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// Hrs mins secs Users: " 12:34:56am "
		matched = matchString(pattern_hrsminssecs, date);
		if(matched!=null)
		{
			int hour = getInt(matched.pop("[0-2]?[0-9]"),0,24);
			matched.pop(":");
			int min = getInt(matched.pop("[0-5]?[0-9]"),0,59);
			matched.pop(":");
			int sec = getInt(matched.pop("[0-5]?[0-9]"),0,59);
			String apm = matched.pop("([ap][m])?");
			// Without am or pm the hour is read on the 24 hour clock.
			if(apm!=null) hour%=12;
			if("pm".equalsIgnoreCase(apm)) hour+=12;
			gc.clear(Calendar.HOUR);
			gc.clear(Calendar.HOUR_OF_DAY);
			gc.clear(Calendar.MINUTE);
			gc.clear(Calendar.SECOND);
			gc.set(Calendar.AM_PM, Calendar.AM);
			gc.set(Calendar.HOUR, hour);
			gc.set(Calendar.MINUTE, min);
			gc.set(Calendar.SECOND, sec);
			gc.setTimeInMillis(gc.getTimeInMillis());
		}

		// Resolves once more, so the fields of the returned calendar agree with its time.
		gc.setTimeInMillis(gc.getTimeInMillis());

		return gc;
	}

	private void initPatterns()
	{
		// Patterns with a leading and a trailing space match only whole words, which the padding
		// in matchString allows at the ends of the input; the time, slash and week patterns match
		// anywhere, even inside longer numbers.
		pattern_date = Pattern.compile(" [0-3]?[0-9]([r-t][d-t])? ", Pattern.CASE_INSENSITIVE);
		pattern_apm = Pattern.compile(" [0-1]?[0-9]([ap][m])? ", Pattern.CASE_INSENSITIVE); // match: 12am
		pattern_24hrs = Pattern.compile(" [0-2]?[0-9]?[0-9]?[0-9]hrs ", Pattern.CASE_INSENSITIVE); // match: 1234hrs
		pattern_hrsmins = Pattern.compile("[0-2]?[0-9]:[0-5]?[0-9]([ap][m])?", Pattern.CASE_INSENSITIVE); // match: 11:15am
		pattern_hrsminssecs = Pattern.compile("[0-2]?[0-9]:[0-5]?[0-9]:[0-5]?[0-9]([ap][m])?", Pattern.CASE_INSENSITIVE); // match: 11:15:56am
		pattern_month = Pattern.compile("[0-3]?[0-9]/[0-1]?[0-9]", Pattern.CASE_INSENSITIVE); // match: 20/12
		pattern_monthyr = Pattern.compile("[0-9]?[0-9]/[0-9]?[0-9]/[0-9]?[0-9]?[0-9][0-9]", Pattern.CASE_INSENSITIVE); // match: 20/12/2010
		pattern_weekx = Pattern.compile("[x][0-9]?[0-9]", Pattern.CASE_INSENSITIVE); // match: x13
		pattern_year = Pattern.compile("[2][0][0-9][0-9](?!hrs)", Pattern.CASE_INSENSITIVE); // match: 2010
	}

	/**
	 * Prints a fixed set of sample parses; each result depends on the date and time at which it
	 * runs.
	 */
	public static void main(String[] args)
	{
		DateParser.DEBUG = true;
		DateParser dp = new DateParser();
		GregorianCalendar date = null;

		// Date only tests by itself

		date = dp.parseDate(" 31st ");
		System.out.println(new Date(date.getTimeInMillis()));

		// A/PM users: "3pm"
		date = dp.parseDate("3pm");
		System.out.println(new Date(date.getTimeInMillis()));

		// 24hrs Users: " 1234hrs "
		date = dp.parseDate(" 1234hrs ");
		System.out.println(new Date(date.getTimeInMillis()));

		// Hrs mins Users: " 12:34am "
		date = dp.parseDate(" 12:34am ");
		System.out.println(new Date(date.getTimeInMillis()));

		// Hrs mins secs Users: " 12:34:56pm "
		date = dp.parseDate(" 12:34:56pm ");
		System.out.println(new Date(date.getTimeInMillis()));

		// Date month tests

		date = dp.parseDate(" 9/11 ");
		System.out.println(new Date(date.getTimeInMillis()));

		date = dp.parseDate(" 20/10/2010 ");
		System.out.println(new Date(date.getTimeInMillis()));

		date = dp.parseDate(" sat ");
		System.out.println(new Date(date.getTimeInMillis()));

		date = dp.parseDate(" jan ");
		System.out.println(new Date(date.getTimeInMillis()));

		date = dp.parseDate(" sat x2 ");
		System.out.println(new Date(date.getTimeInMillis()));

		date = dp.parseDate(" sat x2 ");
		System.out.println(new Date(date.getTimeInMillis()));

		// combinations

		date = dp.parseDate(" fri 27th aug 10:01:55am");
		System.out.println(new Date(date.getTimeInMillis()));

	}


}
