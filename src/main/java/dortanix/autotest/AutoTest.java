/*
 * Builds and runs an end-to-end installer test for a bundled test application. It writes a bundle
 * config to autotest/jwtest.xml, compiles it in a forked JVM, unpacks the launchers for the
 * current OS, then runs them under several scenarios: online and offline, clean and existing
 * install, with and without a pseudo-system JRE, and broken and working updates. Each launched app
 * connects back on local port 44444 and sends its version, which testAppLaunch checks before
 * inspecting the master install folder. Results become rows in RESULTS.html through dumpTest,
 * which ends the process with status 1 at the first failed row. main must set buildJRE and certs
 * before run, because the XML and JRE copies are built from them.
 */
package dortanix.autotest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import dortanix.allplatformwrapper.AllPlatformWrapper;
import dortanix.updater.VersionUtil;

import utils.files.FileUtil;
import utils.ostools.OS;
import utils.ostools.RunCommandGetOutput;
import utils.progtools.ProcessPrinter;
import utils.stream.StreamUtils;
import utils.stream.TinyWebServer;
import utils.vm.VMFork;

public class AutoTest implements Runnable {

	/**
	 * Pseudo-system JRE folder on Windows; run deletes and recreates it, then copies a Java 6 JRE
	 * into its jre6 subfolder.
	 */
	public static String TESTING_JREDIR_WIN = "C:\\Program Files (x86)\\Java_JWAutoTest";
	/**
	 * Linux counterpart; here the JRE contents are copied straight into this folder, with no
	 * subfolder.
	 */
	public static String TESTING_JREDIR_LIN = "/opt/JRE_JWAutoTest";

	// Definitions
	public static boolean NOPOPUPS = true; // Minimise popups
	
	/**
	 * When true, run stops after the first compile, sleeps for about 9999 seconds with the web
	 * server still serving build/, then exits with status 0.
	 */
	public static boolean TEST_APPLET_ONLY = false; // Build builds then wait for user to test applet (don't even try to test installers)
	
	/**
	 * Read only in testAppLaunch: when true, finding more than one JRE folder in the master folder
	 * ends the process with status 1; when false, it is only noted.
	 */
	public static boolean ACCEPT_ALL_JRES = false; // Whether the app accepts any JRE
	
	/**
	 * When true, run adds a MustFork element to the generated config.
	 */
	public static boolean TEST_MUST_FORK = false;

	/**
	 * Picks the InstallType written to the config and is also passed to getStandardMasterFolder,
	 * so the folder checked matches the install type built.
	 */
	public static boolean ALLUSERS = false; // Install to current user or all
											// users?

	PrintStream pout;

	/**
	 * Truncates any earlier RESULTS.html and opens the body and table; only dumpTest's failure
	 * path writes the closing tags.
	 */
	void clearTest() throws IOException {
		pout = new PrintStream(new FileOutputStream("RESULTS.html"));
		pout.println("<html><body style='font-family: sans-serif'>");
		pout.println("<table width='100%' cellpadding='4' border='1'>");
	}

	/**
	 * Counts the cells in the current status row so the notes row can span the same width;
	 * dumpTest resets it to 0 before each row.
	 */
	int cols = 0;

	/**
	 * s is written into the cell as-is, so any markup in it is kept.
	 */
	void td(String s) {
		pout.println("<td>" + s + "</td>");
		cols++;
	}


	/**
	 * Writes a green or red row of six cells, then a second row whose single cell spans cols (six)
	 * and holds the notes. The stream is flushed so rows already written survive a later exit. On
	 * failure the page is closed and the JVM exits with status 1, so this call never returns, and
	 * run's catch depends on that to stop.
	 */
	void dumpTest(String os, boolean online, boolean existingInstall,
			boolean systemJreExists, boolean systemJreCompatible,
			boolean success, String notes) {
		// Dump results
		if (success)
			pout.println("<tr style='background-color: rgb(128,255,128)'>");
		else
			pout.println("<tr style='background-color: rgb(255,128,128)'>");
		// Reset here so the colspan below counts only this row's cells.
		cols = 0;
		td(os);
		td(online ? "Online" : "Offline");
		td(existingInstall ? "JW App Exists" : "Clean Install");
		td(systemJreExists ? "JRE Exists" : "No JRE");
		td(systemJreCompatible ? "JRE Compatible" : "JRE Not Compatible");
		td(success ? "Success" : "FAIL!");
		pout.println("</tr>");
		pout.println("<tr>");
		pout.println("<td colspan='" + cols + "'>");
		// notes must not be null; each newline is replaced by a paragraph tag so multi-line notes
		// stay readable in one cell.
		pout.println(notes.replaceAll("\\n", "<p>"));
		pout.println("</td>");
		pout.println("</tr>");
		pout.flush();
		// Finish up
		if (success == false) {
			pout.println("</table>");
			pout.println("<h2>FAILED</h2>");
			pout.println("</body></html>");
			pout.close();
			System.exit(1);
		}

	}

	/**
	 * Compiles autotest/jwtest.xml by running dortanix.DortaNixCompiler in a separate JVM, with an
	 * optional extra option placed before the XML path. If class SecureRunner1 can be loaded, the
	 * compiler is started through it, with the compiler class name as its first argument. The call
	 * blocks until the compiler exits, and a nonzero exit code throws; in run, that exception
	 * becomes a failed report row.
	 */
	public void compileNewBuild(String cmdlineOption) throws Exception {

		VMFork fork;
		
		boolean secure = false;
		try {
			// Probes for the runner class; any failure to load it leaves secure false and falls
			// back to starting the compiler directly.
			getClass().getClassLoader().loadClass("SecureRunner1");
			secure = true;
		} catch (Exception x) {
			secure = false;
		}
		
		// Create VM (to compile)
		if (cmdlineOption != null)
			if (secure)
				fork = new VMFork("SecureRunner1", new String[] {
					"dortanix.DortaNixCompiler", cmdlineOption,
					"autotest" + File.separator + "jwtest.xml" });
			else
				fork = new VMFork("dortanix.DortaNixCompiler", new String[] {
					cmdlineOption,
					"autotest" + File.separator + "jwtest.xml" });
		else
			if (secure)
				fork = new VMFork("SecureRunner1", new String[] {
					"dortanix.DortaNixCompiler",
					"autotest" + File.separator + "jwtest.xml" });
		else
			fork = new VMFork("dortanix.DortaNixCompiler", new String[] {
					"autotest" + File.separator + "jwtest.xml" });
		// Gives the compiler JVM a fixed 768 MB.
		fork.setJvmMemory(768);

		Process compiler = fork.fork();

		// Log it
		new ProcessPrinter(compiler, System.out,
				System.out);

		// Await completion
		if (compiler.waitFor() != 0)
			throw new Exception("JW Compiler failed");
	}

	/**
	 * Returns the command that starts the online or offline build for this OS, first copying or
	 * extracting it from build/ into autotest/. Windows copies the exe and returns its path. MacOS
	 * mounts the dmg, copies the .app out, unmounts it and returns an open -a command. Linux
	 * untars into the working directory, then moves the result under autotest. Any other OS gets
	 * null, and the first testAppLaunch call then throws, which run reports as a failed row.
	 */
	public String[] getLaunchCommand(boolean online) throws Exception {

		System.out.println("Creating app Launch Command [" + online + "]");

		// Windows?
		if (OS.isWindows()) {
			if (online) {
				File dest = new File("autotest" + File.separator
						+ "JWTestApp-windows32-online.exe");
				FileUtil.copy(new File("build" + File.separator
						+ "JWTestApp-windows32-online.exe"), dest);
				return new String[] { dest.getCanonicalPath() };
			} else {
				File dest = new File("autotest" + File.separator
						+ "JWTestApp-windows32-offline.exe");
				FileUtil.copy(new File("build" + File.separator
						+ "JWTestApp-windows32-offline.exe"), dest);
				return new String[] { dest.getCanonicalPath() };
			}
		}

		// MacOS?
		if (OS.isMacOS()) {
			if (online) {
				// Just extract .app
				RunCommandGetOutput
						.runCommandGetOutput("rm -fr autotest/JWTestAppOnline.app");
				RunCommandGetOutput
						.runCommandGetOutput("hdiutil mount build/JWTestApp-macos64-online.dmg");
				RunCommandGetOutput
						.runCommandGetOutput("cp -r /Volumes/JWTestApp/JWTestApp.app autotest/JWTestAppOnline.app");
				RunCommandGetOutput
						.runCommandGetOutput("hdiutil unmount /Volumes/JWTestApp");
				return new String[] { "open", "-a",
						new File("autotest/JWTestAppOnline.app")
								.getCanonicalPath() };
			} else {
				// Just extract .app
				RunCommandGetOutput
						.runCommandGetOutput("rm -fr autotest/JWTestAppOffline.app");
				RunCommandGetOutput
						.runCommandGetOutput("hdiutil mount build/JWTestApp-macos64-offline.dmg");
				RunCommandGetOutput
						.runCommandGetOutput("cp -r /Volumes/JWTestApp/JWTestApp.app autotest/JWTestAppOffline.app");
				RunCommandGetOutput
						.runCommandGetOutput("hdiutil unmount /Volumes/JWTestApp");
				return new String[] { "open", "-a",
						new File("autotest/JWTestAppOffline.app")
								.getCanonicalPath() };
			}
		}

		// Linux?
		if (OS.isLinux()) {
			// Picks the 64- or 32-bit archive name, for example
			// build/JWTestApp-linux64-online.tar.
			String bit = OS.isLinux64bit() ? "64" : "32";
			System.out.println("For Linux " + bit);
			if (online) {
				System.out.println("For Online");
				System.out.println("Running tar -xf build/JWTestApp-linux" + bit
						+ "-online.tar");
				Object o[] = RunCommandGetOutput
						.runCommandGetOutput("tar -xf build/JWTestApp-linux" + bit
								+ "-online.tar");
				System.out.println(o[1]);
				o = RunCommandGetOutput
						.runCommandGetOutput("mv JWTestApp-linux" + bit
								+ "-online autotest/JWTestApp-linux"
								+ bit + "-online");
				System.out.println(o[1]);
				return new String[] { new File("autotest/JWTestApp-linux"
						+ bit + "-online").getCanonicalPath() };
			} else {
				System.out.println("For Offline");
				RunCommandGetOutput
						.runCommandGetOutput("tar -xf build/JWTestApp-linux" + bit
								+ "-offline.tar");
				RunCommandGetOutput
						.runCommandGetOutput("mv JWTestApp-linux" + bit
								+ "-offline autotest/JWTestApp-linux"
								+ bit + "-offline");
				return new String[] { new File("autotest/JWTestApp-linux"
						+ bit + "-offline").getCanonicalPath() };
			}
		}

		// Unknown
		return null;
	}

	/**
	 * Runs every scenario in a fixed order. The report is opened first, then the web server is
	 * started, the config written and compiled, and the launchers prepared. Next come the four
	 * no-JRE scenarios (skipped on MacOS) and the four JRE scenarios, and last the broken and
	 * working update tests. Any throwable becomes one failed row, and dumpTest then exits with
	 * status 1.
	 */
	public void run() {
		try {
			clearTest();

			// Launch build webserver
			new TinyWebServer(33333, new File("build"));

			// Build app XML
			System.out.println("[AutoTest] Building automated test app XML");
			File appXml = new File("autotest" + File.separator + "jwtest.xml");
			// This local pout hides the report stream field, so the config goes to jwtest.xml
			// while dumpTest keeps writing RESULTS.html.
			PrintStream pout = new PrintStream(new FileOutputStream(appXml));
			pout.println("<DortaNix>");
			pout.println("<AutoTesting>true</AutoTesting>");
			pout.println("<BundleName>JWTestApp</BundleName>");
			if (TEST_MUST_FORK)
				pout.println("<MustFork>true</MustFork>");
			// With NOPOPUPS set, the config has a single app; otherwise it has two visible apps
			// plus a post-install app.
			if (NOPOPUPS) {
				pout.println("<App>");
				pout.println("  <Name>JWTestApp Auto</Name>");
				pout.println("  <LogoPNG>autotest/one.png</LogoPNG>");
				pout.println("  <MainClass>dortanix.autotest.JWTestAppAuto</MainClass>");
				pout.println("  <Param>one</Param>");
				pout.println("</App>");
			} else {
				pout.println("<App>");
				pout.println("  <Name>JWTestApp One</Name>");
				pout.println("  <LogoPNG>autotest/one.png</LogoPNG>");
				pout.println("  <MainClass>dortanix.autotest.JWTestAppOne</MainClass>");
				pout.println("  <Param>one</Param>");
				pout.println("</App>");
				pout.println("<App>");
				pout.println("  <Name>JWTestApp Two</Name>");
				pout.println("  <LogoPNG>autotest/two.png</LogoPNG>");
				pout.println("  <MainClass>dortanix.autotest.JWTestAppTwo</MainClass>");
				pout.println("  <UserAccessible>true</UserAccessible>");
				pout.println("  <Param>two</Param>");
				pout.println("  <Param>two</Param>");
				pout.println("</App>");
				pout.println("<App>");
				pout.println("  <Name>DortaNixPostInstallApp</Name>");
				pout.println("  <LogoPNG>autotest/jwtest_logo.png</LogoPNG>");
				pout.println("  <MainClass>dortanix.autotest.JWTestPostInstall</MainClass>");
				pout.println("  <UserAccessible>false</UserAccessible>");
				pout.println("</App>");
			}
			if (NOPOPUPS)
				pout.println("<SupportedLanguages>en</SupportedLanguages>");
			else
				pout.println("<SupportedLanguages>en,de,jp</SupportedLanguages>");
			pout.println("<WindowsElevation>None</WindowsElevation>");
			pout.println("<WindowsElevationUiAccess>true</WindowsElevationUiAccess>"); 
			if (ALLUSERS)
				pout.println("<InstallType>AllUsers</InstallType>");
			else
				pout.println("<InstallType>CurrentUser</InstallType>");

            // Has to match the TinyWebServer port above.
            pout.println("<UpdateURL>http://localhost:33333/</UpdateURL>");
			pout.println("<DynamicUpdateURL>false</DynamicUpdateURL>");
			pout.println("<SplashPNG>autotest/jwtest_splash.png</SplashPNG>");
			pout.println("<BundleLogoPNG>autotest/jwtest_logo.png</BundleLogoPNG>");
			pout.println("<SplashMinTimeMS>700</SplashMinTimeMS>");

			pout.println("<JvmOptions>");
			pout.println(" <JvmOption>-Xmx256m</JvmOption>");
			pout.println(" <JvmOption>-Xss64m</JvmOption>");
			pout.println(" <JvmOption>-XX:MinHeapFreeRatio=15</JvmOption>");
			pout.println(" <JvmOption>-XX:MaxHeapFreeRatio=30</JvmOption>");
			pout.println("</JvmOptions>");

			// All JRE paths come from buildJRE; both Windows entries point at the same win32 JRE.
			pout.println("<Windows32JRE>" + buildJRE + "/win32/jre1.6.0_16</Windows32JRE>");
			pout.println("<Windows64JRE>" + buildJRE + "/win32/jre1.6.0_16</Windows64JRE>");
			pout.println("<Linux32JRE>" + buildJRE + "/linux/jre1.6.0_16</Linux32JRE>");
			pout.println("<Linux64JRE>" + buildJRE + "/linuxx64/jre1.6.0_16</Linux64JRE>");
			pout.println("<Mac64JRE>" + buildJRE + "/macos/jre1.7.0_25</Mac64JRE>");
			
			pout.println("<File classpath='yes'>autotest/jwautotest.jar</File>");

			// The keystore path comes from certs, and the password is read from
			// autotest/applet/devpass.txt and inserted as-is when the file is written.
			pout.println("<SignForWindowsAndApplet>");
			pout.println(" <KeyStore>" + certs + "/Thawte_Codesign/Final_Keystore/shcodesignkeystore</KeyStore>");
			pout.println(" <KeyStoreType>JKS</KeyStoreType>");
			pout.println(" <Alias>examplesign</Alias>");
			pout.println(" <Password>"
					+ FileUtil.readFileAsString("autotest"
							+ File.separator + "applet"
							+ File.separator + "devpass.txt") + "</Password>");
			pout.println(" <WinTimestampURL>http://timestamp.verisign.com/scripts/timstamp.dll</WinTimestampURL>");
			pout.println(" <AppletTimestampURL>https://timestamp.geotrust.com/tsa</AppletTimestampURL>");
			pout.println(" <JarSignerPath>C:\\Program Files\\Java\\jdk1.6.0_18\\bin\\jarsigner.exe</JarSignerPath>");
			pout.println(" <JarSignerPath>/usr/bin/jarsigner</JarSignerPath>");
			pout.println("</SignForWindowsAndApplet>");

			// Certificate paths come from certs; the alias and password are read from files under
			// autotest/mac.
			pout.println("<SignForMac>");
            pout.println(" <AppleRootCertificate>" + certs + "/Apple_Codesign/Sam's Certificates/AppleIncRootCertificate.cer</AppleRootCertificate>");
            pout.println(" <DeveloperIdCertificate>" + certs + "/Apple_Codesign/Sam's Certificates/DeveloperIDCA.cer</DeveloperIdCertificate>");
            pout.println(" <DeveloperIdP12>" + certs + "/Apple_Codesign/Sam's Certificates/DeveloperID.p12</DeveloperIdP12>");
            pout.println(" <DeveloperIdAlias>"+FileUtil.readFileAsString("autotest"+File.separator+"mac"+File.separator+"devalias.txt")+"</DeveloperIdAlias>");
            pout.println(" <DeveloperIdPassword>"+FileUtil.readFileAsString("autotest"+File.separator+"mac"+File.separator+"devpass.txt")+"</DeveloperIdPassword>");
            pout.println("</SignForMac>");
			
			pout.println("</DortaNix>");
			pout.close();

			// Build first version
			System.out.println("[AutoTest] Compiling");
			// Lower version bound for the first build's checks: the app must report a version
			// strictly greater than this. For example, if getVersionForNow returns 1000, this is
			// padVersion(999), and an app reporting 999 fails.
			String versionOriginal = VersionUtil
					.padVersion(VersionUtil.getVersionForNow()-1);
			compileNewBuild(null);
			
			if (TEST_APPLET_ONLY) {
				System.out.println("Just testing applet - go to http://localhost:33333/JWTestAppEmbedExample.html");
				Thread.sleep(9999999);
				System.exit(0);
			}
			
			System.out.println("\n[AutoTest] Removing master folder");
			// Stays null on MacOS; it is only used inside the block that skips MacOS.
			File systemJREs;
			if (OS.isWindows())
				systemJREs = new File(TESTING_JREDIR_WIN);
			else
				if (OS.isLinux())
					systemJREs = new File(TESTING_JREDIR_LIN);
				else
					systemJREs = null;
			// The installer's master folder; deleting it before a launch gives the clean-install
			// scenario, and keeping it gives the existing-install one.
			File master = AllPlatformWrapper.getStandardMasterFolder("JWTestApp",
						ALLUSERS);
			System.out.println("\n[AutoTest] Master folder is " + master);

			// Create launch command
			System.out.println("Launching file explorer...");
			String myOS;
			String[] online_exe;
			String[] offline_exe;
			// On Windows, opens the master folder in the file explorer. On every OS, the two
			// launchers made here are reused unchanged by all later scenarios, including those
			// after the recompiles.
			if (OS.isWindows()) {
				myOS = "Windows";
				Runtime.getRuntime().exec(
						"explorer \"" + master.getAbsolutePath() + "\"");
				online_exe = getLaunchCommand(true);
				offline_exe = getLaunchCommand(false);
			} else {
				if (OS.isMacOS()) {
					myOS = "MacOS";
					online_exe = getLaunchCommand(true);
					offline_exe = getLaunchCommand(false);
				} else {
					myOS = "Linux";
					online_exe = getLaunchCommand(true);
					offline_exe = getLaunchCommand(false);
				}
			}

			// Online and Offline testing
			String notes = "";

			// IF NOT MAC OS
			if (OS.isMacOS() == false) {

				// Clear system JREs
				System.out
						.println("\n[AutoTest] Clearing pseudo-system JREs");
				// mkdirs must recreate the folder empty; if it fails, the run exits with status 1
				// without writing a report row.
				FileUtil.deleteDir(systemJREs);
				systemJREs.mkdirs();
				if (systemJREs.exists() == false) {
					// And make sure it all worked
					System.out
							.println("[ERROR] Unable to create directory '"
									+ systemJREs + "'");
					System.exit(1);
				}

				// Online (no existing installation, no working JRE)
				System.out
						.println("\n[AutoTest] Testing Online (no system JRE)");
				System.out.println("\n[AutoTest] Removing master folder");
				FileUtil.deleteDir(master);
				System.out
						.println("\n[AutoTest] Launching Online (no existing installation)");
				// No upper bound is given, so only the lower bound from versionOriginal is
				// checked.
				notes = testAppLaunch(online_exe, master, versionOriginal, null);
				dumpTest(myOS, true, false, false, false, true, notes);

				// Online (existing installation, no working JRE)
				System.out
						.println("\n[AutoTest] Launching Online (with existing installation)");
				// Same launcher with the master folder left in place, which tests starting over an
				// existing install.
				notes = testAppLaunch(online_exe, master, versionOriginal, null);
				dumpTest(myOS, true, true, false, false, true, notes);

				// Offline (no existing installation, no working JRE)
				System.out
						.println("\n[AutoTest] Testing Offline (no system JRE)");
				System.out.println("\n[AutoTest] Removing master folder");
				FileUtil.deleteDir(master);
				System.out
						.println("\n[AutoTest] Launching Offline (no existing installation)");
				notes = testAppLaunch(offline_exe, master, versionOriginal, null);
				dumpTest(myOS, false, false, false, false, true, notes);

				// Offline (existing installation, no working JRE)
				System.out
						.println("\n[AutoTest] Launching Offline (with existing installation)");
				notes = testAppLaunch(offline_exe, master, versionOriginal, null);
				dumpTest(myOS, false, true, false, false, true, notes);

				// Setup JRE
				System.out.println("\n[AutoTest] Setting up a Java 6 system JRE");
				// Puts a Java 6 JRE in the pseudo-system folder so the scenarios below run with a
				// compatible JRE present.
				if (OS.isWindows()) {
					File jre = new File(buildJRE + "\\win32\\jre1.6.0_16");
					File njre = new File(systemJREs,"jre6");
					FileUtil.copyFileOrDir(jre, njre);
				}
				else
					if (OS.isLinux()) {
						if (OS.isLinux64bit()) {
							File jre = new File(buildJRE + "/linuxx64/jre1.6.0_16");
							FileUtil.copyFileOrDir(jre, systemJREs);
						}
						else {
							File jre = new File(buildJRE + "/linux/jre1.6.0_16");
							FileUtil.copyFileOrDir(jre, systemJREs);
						}
					}
						
			}

			// Online (no existing installation, working JRE)
			System.out.println("\n[AutoTest] Testing Online (compatible system JRE)");
			// On MacOS only these four scenarios and the update tests run, and their rows still
			// record a system JRE as present.
			System.out.println("\n[AutoTest] Removing master folder");
			FileUtil.deleteDir(master);
			System.out
					.println("\n[AutoTest] Launching Online (no existing installation)");
			notes = testAppLaunch(online_exe, master, versionOriginal, null);
			dumpTest(myOS, true, false, true, true, true, notes);

			// Online (existing installation, working JRE)
			System.out
					.println("\n[AutoTest] Launching Online (with existing installation)");
			notes = testAppLaunch(online_exe, master, versionOriginal, null);
			dumpTest(myOS, true, true, true, true, true, notes);

			// Offline (no existing installation, working JRE)
			System.out
					.println("\n[AutoTest] Testing Offline (compatible system JRE)");
			System.out.println("\n[AutoTest] Removing master folder");
			FileUtil.deleteDir(master);
			System.out
					.println("\n[AutoTest] Launching Offline (no existing installation)");
			notes = testAppLaunch(offline_exe, master, versionOriginal, null);
			dumpTest(myOS, false, false, true, true, true, notes);

			// Offline (existing installation, working JRE)
			System.out
					.println("\n[AutoTest] Launching Offline (with existing installation)");
			notes = testAppLaunch(offline_exe, master, versionOriginal, null);
			dumpTest(myOS, false, true, true, true, true, notes);

			// Compile broken update build
			String broken = VersionUtil
					.padVersion(VersionUtil.getVersionForNow());
			// broken is padVersion(getVersionForNow()) and is used as an upper bound: the app must
			// report a version strictly below it, which shows the broken update was not applied.
			System.out.println("[AutoTest] Compiling (BROKEN) Update Build >="
					+ broken);
			// Recompiles with -simulateBrokenGU, replacing what the web server serves from build/.
			compileNewBuild("-simulateBrokenGU");

			// Test update attempt (will abort)
			System.out
					.println("\n[AutoTest] Launching Broken Offline Update (with existing installation)");
			// The launch runs twice, and each run must pass the version check; only the second
			// run's notes reach the report.
			notes = testAppLaunch(offline_exe, master, null, broken);
			notes = testAppLaunch(offline_exe, master, null, broken);
			dumpTest(myOS, false, true, true, true, true, "(Broken Update Test) "
					+ notes);

			// Compile working update build
			String working = VersionUtil.padVersion(VersionUtil
					.getVersionForNow() - 1);
			// The working build is checked against the same lower bound as the first build,
			// getVersionForNow() minus one.
			System.out
					.println("[AutoTest] Compiling (WORKING) Update Build >="
							+ working);
			compileNewBuild(null);
			
			// Test update attempt (will not abort)
			System.out
					.println("\n[AutoTest] Launching Working Offline Update (with existing installation)");
			notes = testAppLaunch(offline_exe, master, working, null);
			// As in the broken test, both launches are checked and only the second run's notes are
			// reported.
			notes = testAppLaunch(offline_exe, master, working, null);
			dumpTest(myOS, false, true, true, true, true, "(Working Update Test) "
					+ notes);

		} catch (Throwable x) {
			x.printStackTrace();
			// A failed step ends the report with a failed row, and the run with status 1.
			dumpTest(System.getProperty("os.name"), false, false, false, false, false, x.toString());
		}

		// Reached only if every scenario passed, since dumpTest exits on the first failure.
		System.out.println("\n[AutoTest] ALL TESTS COMPLETED");
		System.exit(0);
	}

	/**
	 * Created on the first testAppLaunch and kept open for every later launch, so port 44444 is
	 * bound only once.
	 */
	static ServerSocket ssock;

	/**
	 * Launches the app, then blocks on accept with no timeout until the app connects. It reads the
	 * version string, replies false and checks the version bounds. After a 10 second wait it
	 * counts top-level master entries whose names contain JRE, then looks for leftover archives.
	 * It returns newline-separated notes; bound failures throw, while JRE-count failures exit the
	 * process directly without a report row.
	 */
	static String testAppLaunch(String launchCommand[], File master,
			String versionNotBefore, String versionNotAfter)
			throws Exception {

		// Setup server socket (first time)
		if (ssock == null) {
			ssock = new ServerSocket(44444);
		}

		String notes = "";

		// Waits after the caller's deleteDir before launching.
		Thread.sleep(1000); // Just to make sure directory is gone

		// Launch app
		System.out.println("Launching command:");
		for (int i = 0; i < launchCommand.length; i++) {
			System.out.println(i + " - "
					+ launchCommand[i]);
		}
		Process app = Runtime.getRuntime().exec(launchCommand);
		// Log it
		new ProcessPrinter(app, System.out,
				System.out);

		// Await connection
		Socket sock = ssock.accept();
		String appVersion = StreamUtils.readString(sock.getInputStream());
		// Sends the reply straight after reading the version, and the flush makes sure it leaves
		// before the 10 second wait.
		StreamUtils.writeBoolean(sock.getOutputStream(), false);
		sock.getOutputStream().flush();
		notes += "App version is " + appVersion + "\n";
		System.out
				.println("[AutoTest] App ("
						+ Arrays.toString(launchCommand)
						+ ") launched and ran OK (version: " + appVersion + ")");

		if (versionNotBefore != null) {
			System.out.println("[AutoTest] Checking app version is not before "
					+ versionNotBefore);
			// Both strings are parsed as Long and narrowed to int; the check is strict, so a bound
			// of 999 fails an app reporting 999 and passes one reporting 1000.
			int cv = new Long(appVersion).intValue();
			int nbv = new Long(versionNotBefore).intValue();
			if (cv <= nbv)
				throw new Exception("App version " + appVersion
						+ " is at or before " + versionNotBefore);
		}
		if (versionNotAfter != null) {
			System.out.println("[AutoTest] Checking app version is not after "
					+ versionNotAfter);
			int cv = new Long(appVersion).intValue();
			int nav = new Long(versionNotAfter).intValue();
			// Also strict: with a bound of 1000, the app must report 999 or lower.
			if (cv >= nav)
				throw new Exception("App version " + appVersion
						+ " is at or after " + versionNotAfter);
		}

		// Sleep to allow test app to die
		System.out.println("[AutoTest] Waiting 10s to allow test app to die...");
		Thread.sleep(10000);
		sock.close();

		// Check for only ONE JRE flavour in master
		File files[] = master.listFiles();
		System.out.println("Checking master folder for multiple JVMs (" + master
				+ ")");
		// Matches JRE anywhere in the name, case-sensitively, and looks only at the top level.
		// listFiles returns null if master is missing, which throws here and becomes a failed row
		// in run.
		int jreCount = 0;
		for (int i = 0; i < files.length; i++) {
			// Check name
			if (files[i].getName().indexOf("JRE") != -1)
				jreCount++;
		}
		// Exactly one JRE is always fine; several are judged by ACCEPT_ALL_JRES; zero is accepted
		// only on MacOS.
		if (jreCount == 1)
			notes += "Only one JRE found (good)\n";
		else
			if (jreCount > 0)
			{
				if (ACCEPT_ALL_JRES == false)
					notes += "Multiple JREs found (Reasonable since App does not accept all JREs)\n";
				else {
					notes += "Multiple JREs found (Maybe BAD - if App accepts all JREs)\n";
					System.out.println(notes);
					System.exit(1);
				}
			}
			else
				if (jreCount == 0) {
					if (OS.isMacOS())
						notes += "Zero JREs found (good - on MacOS)\n";
					else
					{
						notes += "Zero JREs found? (BAD and CONFUSING)\n";
						System.out.println(notes);
						System.exit(1);
					}
				}

		// Check for archives
		String archives = checkForArchives(master);
		// Leftover archives are only added to the notes and never fail the test.
		if (archives.length() == 0)
			notes += "No archives found lying around (good)";
		else
			notes += archives;

		// Return notes
		return notes;
	}

	/**
	 * Walks dir recursively and adds one line for each file at any depth whose name ends in .l2 or
	 * .p2; it returns an empty string when there are none.
	 */
	private static String checkForArchives(File dir) {
		String tmp = "";
		File files[] = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				tmp += checkForArchives(files[i]);
			} else {
				if (files[i].getName().endsWith(".l2")
						|| files[i].getName().endsWith(".p2"))
					tmp += "File " + files[i].getName()
							+ " still exists (NOT IDEAL)\n";
			}
		}
		return tmp;
	}

	/**
	 * Defaults that main always replaces with its two arguments.
	 */
	static String buildJRE = "../BuildJRE";
	static String certs    = "../Certificates";

	/**
	 * Needs two arguments, the BuildJRE path and the Certificates path; with fewer it prints usage
	 * and exits with status 1.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println("DortaNix AutoTest");
		
		if (args.length < 2) {
			System.out.println("Usage: autotest <BuildJRE path> <Certificates path>");
			System.exit(1);
		}
		
		buildJRE = args[0];
		// Removes one trailing separator, so "/opt/BuildJRE/" becomes "/opt/BuildJRE" and joined
		// paths such as buildJRE + "/linux/..." get no doubled slash.
		if (buildJRE.endsWith(File.separator))
			buildJRE = buildJRE.substring(0,buildJRE.length()-1);
		certs    = args[1];
		if (certs.endsWith(File.separator))
			certs = certs.substring(0,certs.length()-1);
		new AutoTest().run();
	}

}
