/*
 * Runs crypto programs from the default package through their main methods and checks the text
 * they print. Most go through MainRunner, which returns the captured output. BCUtilTester is
 * instead forked with a temporary folder, and its result's output is checked.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.MainRunner;

/** The default-package crypto programs, run from their mains. */
public class CryptoProgramsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void endToEndTlsCompletesAHandshakeAndPassesBytes() throws Exception {
		String out = MainRunner.run(8000, EndToEndTlsTest.class);
		// Passing the output as the message shows all of it when a check fails.
		assertTrue(out, out.contains("[Client] handshake complete, sent hello"));
		assertTrue(out, out.contains("[Server] handshake complete, received hello"));
	}

	@Test(timeout = 60000)
	public void bcTlsHelperHandshakesOnAnAnonSuite() throws Exception {
		// The build runs tests with tls-anon.security, as the README's run line does.
		String out = MainRunner.run(5000, BCTLSHelper.class);
		assertTrue(out, out.contains("\nTLSv1\nTLS_DH_anon_"));
		// (?s) lets the dot cross line breaks, so the whole output matches when Session( with
		// digits and an anonymous DH suite appears anywhere in it.
		assertTrue(out, out.matches("(?s).*Session\\(\\d+\\|TLS_DH_anon_.*"));
	}

	@Test
	public void jreCryptoInfoListsAesSuites() throws Exception {
		String out = MainRunner.run(JreCryptoInfo.class);
		assertTrue(out, out.startsWith(System.getProperty("java.home")));
		assertTrue(out, out.contains("TLS_AES_128_GCM_SHA256"));
	}

	@Test
	public void bcCipherRuns() throws Exception {
		// Passes as long as main returns without throwing.
		BCCipher.main(new String[0]);
	}

	@Test(timeout = 120000)
	public void bcUtilTesterTunnelsPacketsWhileSomeAreLost() throws Exception {
		MainRunner.Result r = MainRunner.fork(tmp.getRoot(), 25, new java.util.ArrayList<String>(), new java.util.HashMap<String, String>(), "BCUtilTester");
		assertTrue(r.out, r.out.contains("[BCUtil] Handshake complete"));
		assertTrue(r.out, r.out.contains("k/s (tested OK)"));
		assertFalse(r.out, r.out.contains("INVALID"));
		assertFalse(r.out, r.out.contains("Exception"));
		// The forked program must leave a ServerKeyStore file in the temporary folder.
		assertTrue(new java.io.File(tmp.getRoot(), "ServerKeyStore").exists());
	}
}
