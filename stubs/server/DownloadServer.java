// Stand-in for the game's download server: a small static file server (JDK com.sun.net.httpserver)
// that serves the files of one folder on a localhost port. Start it with
//   java stubs/server/DownloadServer.java FOLDER [PORT]
// PORT defaults to 8089, the port that the app's download URL strings name.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DownloadServer
{
    public static final int PORT = 8089;

    public final HttpServer server;

    public DownloadServer(File folder, int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
            exchange.sendResponseHeaders(found ? 200 : 404, found ? file.length() : -1);
            if (found)
                try (OutputStream out = exchange.getResponseBody())
                {
                    Files.copy(file.toPath(), out);
                }
            exchange.close();
        });
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        File folder = new File(args.length > 0 ? args[0] : ".");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        new DownloadServer(folder, port);
        System.out.println("Serving " + folder.getAbsolutePath() + " on http://localhost:" + port + "/");
    }
}
