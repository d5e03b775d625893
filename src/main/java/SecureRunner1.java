import java.lang.reflect.Method;

/**
 * Runs the main of the class named by the first argument, loaded from this class's own class
 * loader, with the remaining arguments.
 */
public class SecureRunner1
{
    public static void main(String[] args) throws Throwable
    {
        Class target = SecureRunner1.class.getClassLoader().loadClass(args[0]);
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        Method main = target.getMethod("main", new Class[] { String[].class });
        main.invoke(null, new Object[] { rest });
    }
}
