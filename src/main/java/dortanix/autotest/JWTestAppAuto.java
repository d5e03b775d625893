package dortanix.autotest;

import java.io.DataInputStream;
import java.net.Socket;

import dortanix.jwutils.JWSystem;
import utils.stream.StreamUtils;

/** The app AutoTest builds and launches: it tells AutoTest its bundle version and ends. */
public class JWTestAppAuto
{
    public static void main(String[] args) throws Exception
    {
        Socket sock = new Socket("localhost", 44444);
        StreamUtils.writeString(sock.getOutputStream(), JWSystem.getAppBundleVersion());
        sock.getOutputStream().flush();
        new DataInputStream(sock.getInputStream()).readBoolean();
        sock.close();
        System.exit(0);
    }
}
