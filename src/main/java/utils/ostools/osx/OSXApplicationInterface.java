package utils.ostools.osx;

/** An application whose quit and about menu items on macOS call these methods. */
public interface OSXApplicationInterface
{
    void quit();

    void about();
}
