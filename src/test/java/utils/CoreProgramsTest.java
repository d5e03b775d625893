/*
 * Checks small command-line tools and string and date utilities from the outside. Most tests run a
 * tool's main through MainRunner.run, which captures standard output, and search it for fixed
 * text. The date and name tests also call methods directly and compare values.
 */
package utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.progtools.DateParser;
import utils.progtools.FileToJavaByteArray;
import utils.progtools.RunOnSilentThread;
import utils.progtools.net.URLParser;
import utils.string.StringWordUtils;
import utils.vm.XmxLimitFinder;

public class CoreProgramsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Keeps only the hour of day (0-23) and the minute, so the checks do not depend on today's
	 * date.
	 */
	private static int[] hourMinute(String phrase) {
		GregorianCalendar gc = new DateParser().parseDate(phrase);
		return new int[] { gc.get(Calendar.HOUR_OF_DAY), gc.get(Calendar.MINUTE) };
	}

	@Test
	public void dateParserReadsTwelveOClockAndTheTwentyFourHourClock() {
		// 12am is hour 0 and 12pm is hour 12, while 3pm adds 12 to give 15.
		assertArrayEquals(new int[] { 0, 0 }, hourMinute(" 12am "));
		assertArrayEquals(new int[] { 12, 0 }, hourMinute(" 12pm "));
		assertArrayEquals(new int[] { 15, 0 }, hourMinute("3pm"));
		assertArrayEquals(new int[] { 15, 30 }, hourMinute(" 15:30 "));
		assertArrayEquals(new int[] { 0, 34 }, hourMinute(" 12:34am "));
		assertArrayEquals(new int[] { 12, 34 }, hourMinute(" 12:34:56pm "));
		// Seconds are dropped, and 1234hrs splits into 12 hours and 34 minutes.
		assertArrayEquals(new int[] { 12, 34 }, hourMinute(" 1234hrs "));
	}

	@Test
	public void dateParserKeepsTheDayAndYearThatOtherRulesSet() {
		// A day past the end of this month stays with the month named after it.
		GregorianCalendar gc = new DateParser().parseDate(" 31st aug ");
		assertEquals(Calendar.AUGUST, gc.get(Calendar.MONTH));
		assertEquals(31, gc.get(Calendar.DAY_OF_MONTH));
		gc = new DateParser().parseDate(" 2030hrs ");
		assertEquals(new GregorianCalendar().get(Calendar.YEAR), gc.get(Calendar.YEAR));
		assertEquals(20, gc.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void dateParserMainPrintsItsSamples() throws Exception {
		String out = MainRunner.run(DateParser.class);
		// 20/10/2010 is read day first and printed as Wed Oct 20.
		assertTrue(out, out.contains("Asked to parse [ 20/10/2010 ]\nWed Oct 20"));
	}

	@Test
	public void fileToJavaByteArrayConvertsAFileAndSplitsIt() throws Exception {
		File f = tmp.newFile("h.txt");
		Files.write(f.toPath(), "hi".getBytes("ASCII"));
		// With no arguments main generates 64 bytes of its own.
		assertTrue(MainRunner.run(FileToJavaByteArray.class).contains("Generating 64 bytes"));
		String out = MainRunner.run(FileToJavaByteArray.class, f.getPath());
		// The bytes of hi appear as 0x68 and 0x69, with a line break after the first.
		assertTrue(out, out.contains("new byte[]{(byte)0x68,\n(byte)0x69,};"));
		out = MainRunner.run(FileToJavaByteArray.class, "split", f.getPath());
		assertTrue(out, out.contains("statb.write(new byte[]{(byte)0x68,"));
	}

	@Test
	public void urlParserSplitsProtocolHostAndPort() throws Exception {
		String out = MainRunner.run(URLParser.class);
		assertTrue(out, out.contains("[https]://[google.com]:[123]"));
		// A URL without a protocol reports null for the protocol and port 80.
		assertTrue(out, out.contains("[null]://[google.com]:[80]"));
	}

	@Test
	public void stringWordUtilsCapitalisesNames() throws Exception {
		assertTrue(MainRunner.run(StringWordUtils.class).contains("Alice O'grady"));
		// Each word keeps only its first letter upper case, van stays lower case, and leading and
		// doubled spaces survive.
		assertEquals(" Anna  van Berg", StringWordUtils.capitalizeName(" anna  VAN berg"));
		assertEquals("A  B", StringWordUtils.capitalizeString("a  b"));
		assertEquals("", StringWordUtils.capitalizeName(""));
	}

	@Test(timeout = 30000)
	public void runOnSilentThreadRunsOnceAfterTheCallsGoQuiet() throws Exception {
		String out = MainRunner.run(4500, RunOnSilentThread.class);
		int done = out.indexOf("Done"), aye = out.indexOf("Aye");
		assertTrue(out, done > 0 && aye > done);
		// Aye must follow Done, and equal first and last indexes mean Aye was printed exactly
		// once.
		assertEquals(out, aye, out.lastIndexOf("Aye"));
	}

	@Test(timeout = 300000)
	public void xmxLimitFinderForksChildJvms() throws Exception {
		String out = MainRunner.run(XmxLimitFinder.class);
		assertTrue(out, out.contains("4096 = 0"));
		assertTrue(out, out.contains("8192 = 0"));
	}
}
