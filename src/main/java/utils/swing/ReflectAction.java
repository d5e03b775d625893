/*
 * Calls a named no-argument method on an object when an action fires, or when Enter is pressed in
 * a component it listens to.
 */
package utils.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;

/** <p>This class allows Actions to be attached to components using reflection i.e.
 *  to invoke a no-argument method of the given object.</p>
 **/

public class ReflectAction implements ActionListener,KeyListener {
        static Object[] nullargs = new Object[0];
        Object obj;
        Method method;

		public ReflectAction(Object obj,String nullArgsMethod) {
            try {
                // getDeclaredMethod finds methods declared on the runtime class itself, private
                // ones included, but not inherited ones. On failure the trace is printed and
                // method stays null.
                method = obj.getClass().getDeclaredMethod(nullArgsMethod);
                this.obj = obj;
            } catch(Throwable t) {
                t.printStackTrace();
            }
        }

        public void actionPerformed(ActionEvent e) {
                invokeNow();
        }

        public void keyPressed(KeyEvent e) {
            // Only Enter on key press triggers the call; key released and key typed events are
            // ignored.
            if (e.getKeyCode()==KeyEvent.VK_ENTER) invokeNow();
        }
        public void keyReleased(KeyEvent e) {}
        public void keyTyped(KeyEvent e) {}

        void invokeNow() {
            try {
                // Lets private and other non-public methods be invoked.
                method.setAccessible(true);
                // Exceptions thrown by the target method arrive wrapped in
                // InvocationTargetException and are printed, not passed on.
                method.invoke(obj,nullargs);
            } catch(Throwable t) {
                t.printStackTrace();
            }
        }
}
