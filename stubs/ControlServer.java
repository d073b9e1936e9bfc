// Stand-in for the control server, which commands other machines and is not rebuilt here: it
// listens on a TCP port of this machine (4660 unless given another) and prints each command that
// a connection sends, such as #9020$, one a line.
// Run: java stubs/ControlServer.java [port]

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ControlServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4660;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on 127.0.0.1:" + port);
            while (true) {
                try (Socket client = server.accept()) {
                    ByteArrayOutputStream command = new ByteArrayOutputStream();
                    client.getInputStream().transferTo(command);
                    System.out.println(command.toString("UTF-8"));
                }
            }
        }
    }
}
