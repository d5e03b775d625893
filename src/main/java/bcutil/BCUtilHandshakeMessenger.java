package bcutil;

import java.io.IOException;

/** Called between the steps of a BCUtil handshake, for a transport that must pass each message on. */
public interface BCUtilHandshakeMessenger {
    /** The client has written its part and waits for the server's answer. */
    void clientSendAndReceive() throws IOException;

    /** The server waits for the client's next message. */
    void serverReceive() throws IOException;

    /** The server has written its answer. */
    void serverRespond() throws IOException;
}
