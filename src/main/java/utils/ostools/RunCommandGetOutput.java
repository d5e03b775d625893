package utils.ostools;

import java.io.IOException;

import utils.stream.StreamReader;

/** Runs a command and waits for it. */
public class RunCommandGetOutput {
	/**
	 * @return { Integer exit code, String standard output and errors }
	 */
	public static Object[] runCommandGetOutput(String command) throws IOException, InterruptedException {
		Process p = Runtime.getRuntime().exec(command);
		p.getOutputStream().close();
		StreamReader out = new StreamReader(p.getInputStream(), false);
		StreamReader err = new StreamReader(p.getErrorStream(), false);
		int code = p.waitFor();
		out.join();
		err.join();
		return new Object[] { new Integer(code), out.getAsString() + err.getAsString() };
	}
}
