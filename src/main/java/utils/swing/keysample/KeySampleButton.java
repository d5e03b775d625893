package utils.swing.keysample;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.JButton;

/** a button which, when clicked, waits for a key press and displays
   the name of the key */
@SuppressWarnings("serial")
public class  KeySampleButton
        extends     JButton
        implements  ActionListener, KeyListener{

    String  instructionText;
    String  pressToSampleText;
    String  sampledText;

    /**
     * Stays 0 until the first key press after a click.
     */
    int keycode = 0;

    /** try to find a "US" name for a give keycode, based on the VK_
        constants; might work ok...
    */
    public static String getUsKeyNameForKeycode(int keycode){
        // The reflected array holds every KeyEvent field, instance and non-numeric ones too. The
        // first field whose value equals keycode wins, so the result need not come from a VK_
        // name.
        Field   fields[] = KeyEvent.class.getDeclaredFields();

        for(int i=0; i<fields.length; i++){
            try{
                // get(null) throws for instance fields and the cast throws for non-numbers; the
                // catch below skips both.
                if( ((Number)fields[i].get(null)).intValue() == keycode ){
                    String text = fields[i].getName();

                    //prune command key prefix
                    if(text.startsWith("VK_")){
                        text = text.substring(3);
                    }

                    //this is a big disgusting. want to avoid using regular expressions to
                    //translate VK constants into text. basically converts
                    //"VK_ALT_GRAPH" -> "Alt Graph". might be better off just typing list of
                    //names manually and using that as the constants...
                    text = text.replace('_',' ').trim();
                    // Worked example: "VK_ALT_GRAPH" becomes "ALT GRAPH", then "alt graph", then
                    // "Alt Graph" after the loop below.
                    text = text.toLowerCase();
                    char cs[] = text.toCharArray();
                    boolean upper = false;
                    for(int k=0; k<cs.length; k++){
                        if(k==0){
                            cs[k] = Character.toUpperCase(cs[k]);
                        }
                        // Capitalises the character after each space; the space itself stays
                        // unchanged.
                        if(upper){
                            cs[k] = Character.toUpperCase(cs[k]);
                            upper = false;
                        }
                        if(cs[k]==' '){
                            upper = true;
                        }
                    }
                    text = new String(cs);
                    return text;
                }
            }
            catch(Exception e){
                //not a static numeric constant; never mind
            }
        }
        // Returned when no numeric KeyEvent constant has this value.
        return "?";
    }


    public KeySampleButton(){
        this(
                "Click to enter a key",
                "Press any key...",
                "Key Code: ");
    }

    public KeySampleButton(
            String instructionText,
            String pressToSampleText,
            String sampledText){
        this.instructionText    = instructionText;
        this.pressToSampleText  = pressToSampleText;
        this.sampledText        = sampledText;
        this.setText(instructionText);
        this.addActionListener(this);
    }

    /** on click, waits until key pressed, then stores that key */
    public void actionPerformed(ActionEvent e){
        // Key presses are only listened for after a click, so keys pressed earlier are ignored.
        this.addKeyListener(this);
        this.setText(pressToSampleText);
    }

    /** gets the most recently sampled keycode */
    public int getSampledKeycode(){
        return keycode;
    }

    //--KeyListener---------------------------------------------------------------------

    /** implements KeyListener interface; on once key press, stores that key.
        @see KeyEvent */
    public void keyPressed(KeyEvent e){
        // The listener is removed first so only the first press after a click is sampled.
        this.removeKeyListener(this);
        keycode = e.getKeyCode();
        this.setText(sampledText+ keycode +" (US "+getUsKeyNameForKeycode(keycode)+")");
    }
    public void keyTyped(KeyEvent e){}
    public void keyReleased(KeyEvent e){}
}
