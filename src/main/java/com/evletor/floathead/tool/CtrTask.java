package com.evletor.floathead.tool;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Sends one command, such as "#9020$", to the control server at host:port over TCP, off the main
 * thread. A server that can't be reached is logged.
 */
public class CtrTask extends AsyncTask<String, Void, Void> {
    private final String host;
    private final int port;

    public CtrTask(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    protected Void doInBackground(String... commands) {
        try (Socket socket = new Socket(host, port)) {
            OutputStream out = socket.getOutputStream();
            out.write(commands[0].getBytes());
            out.flush();
        } catch (IOException e) {
            Log.e("CtrTask", "send " + commands[0] + " to " + host + ":" + port + " failed", e);
        }
        return null;
    }
}
