package utils.stream;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

import utils.files.FileUtil;

/** Serves the files under a folder over HTTP GET, one request a connection, on a thread of its own. */
public class TinyWebServer implements Runnable
{
    private final ServerSocket ssock;
    private final File root;

    public TinyWebServer(int port, File root) throws IOException
    {
        this.ssock = new ServerSocket(port);
        this.root = root;
        Thread t = new Thread(this, "TinyWebServer " + port);
        t.setDaemon(true);
        t.start();
    }

    public void run()
    {
        while (true)
        {
            try
            {
                Socket sock = ssock.accept();
                try
                {
                    serve(sock);
                }
                finally
                {
                    sock.close();
                }
            }
            catch (IOException e)
            {
                if (ssock.isClosed()) return;
            }
        }
    }

    private void serve(Socket sock) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), "ISO-8859-1"));
        String[] request = String.valueOf(in.readLine()).split(" ");
        File f = request.length < 2 ? null : new File(root, URLDecoder.decode(request[1].split("\\?")[0], "UTF-8"));
        boolean ok = f != null && request[0].equals("GET") && f.isFile() && f.getCanonicalPath().startsWith(root.getCanonicalPath());
        byte[] body = ok ? FileUtil.readFile(f.getPath()) : "Not found".getBytes("ASCII");
        OutputStream out = sock.getOutputStream();
        out.write(((ok ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ASCII"));
        out.write(body);
        out.flush();
    }
}
