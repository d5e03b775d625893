/*
 * Registers a method of an object as the handler of an application menu item. Each public setter
 * names a java.awt.desktop handler interface, builds a proxy for it that calls the method on the
 * target, and passes the proxy to the matching Desktop setter by reflection.
 */
package utils.ostools.osx;

import java.awt.Desktop;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a method of an object the handler of the macOS application menu's quit, about and
 * preferences items, through java.awt.Desktop (Java 9 and later).
 */
public class OSXAdapter
{
    public static void setQuitHandler(Object target, Method handler) throws Exception
    {
        set("setQuitHandler", "java.awt.desktop.QuitHandler", target, handler);
    }

    public static void setAboutHandler(Object target, Method handler) throws Exception
    {
        set("setAboutHandler", "java.awt.desktop.AboutHandler", target, handler);
    }

    public static void setPreferencesHandler(Object target, Method handler) throws Exception
    {
        set("setPreferencesHandler", "java.awt.desktop.PreferencesHandler", target, handler);
    }

    private static void set(String setter, String handlerType, final Object target, final Method handler) throws Exception
    {
        final Class type = Class.forName(handlerType);
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler()
        {
            public Object invoke(Object p, Method m, Object[] args) throws Throwable
            {
                // Object methods such as equals, hashCode and toString run on the invocation
                // handler itself, not on the target.
                if (m.getDeclaringClass() == Object.class) return m.invoke(this, args);
                handler.setAccessible(true);
                // A null argument array counts as no arguments, so a handler method that takes
                // parameters fails here.
                handler.invoke(target, (Object[]) null);
                // A quit handler lets the quit go on.
                if (args != null && args.length == 2) args[1].getClass().getMethod("performQuit").invoke(args[1]);
                return null;
            }
        });
        // Where Desktop has no setter by this name for this type, NoSuchMethodException reaches
        // the caller.
        Desktop.class.getMethod(setter, type).invoke(Desktop.getDesktop(), proxy);
    }
}
