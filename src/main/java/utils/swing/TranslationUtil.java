package utils.swing;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** Translated messages with arguments. */
public class TranslationUtil
{
    /** The bundle's message for the key, with {0}, {1}... replaced by the arguments. */
    public static String getString(ResourceBundle bundle, String key, Object[] args)
    {
        return MessageFormat.format(bundle.getString(key), args);
    }
}
