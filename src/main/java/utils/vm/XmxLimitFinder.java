package utils.vm;

import utils.progtools.ProcessPrinter;

public class XmxLimitFinder {

    public static void main(String[] args) 
	throws Exception {
	// Child mode: report the maximum heap size in MB and quit
	if (args.length > 0) {
	    // Divides by 10^6, not 2^20, so 2147483648 bytes prints 2147.
	    System.out.println(Runtime.getRuntime().maxMemory() / 1000000L);
	    System.exit(0);
	}
	// Fork child VMs with growing memory settings and print each exit code
	VMFork fork = new VMFork(XmxLimitFinder.class.getName(), new String[] { "test" });
	for (int i=1; i<50; i++) {
	    final int mem = 4096 * i;
	    fork.setJvmMemory(mem);
	    final Process p = fork.fork();
	    new ProcessPrinter(p, System.out, System.out);
	    int res = p.waitFor();
	    System.out.println(mem + " = " + res);
	}
    }
}
