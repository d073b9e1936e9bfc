package com.evletor.floathead;

import com.evletor.floathead.Service.CoreService;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** A control server socket on 127.0.0.1 that the app is pointed at, and a reset of app statics. */
class TestSupport extends ExternalResource {
    ServerSocket server;

    @Override
    protected void before() throws Exception {
        // The app keeps these in statics, which outlive a Robolectric test.
        setStatic(MyDBHelper.class, "instance", null);
        setStatic(CoreService.class, "mInstance", null);
        setStatic(AudioSetActivity.class, "MODE_TYPE", null);
        CoreService.isOpened = false;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        CtrActivity.serverUrl = AlarmReceiver.serverUrl = "127.0.0.1";
        CtrActivity.serverPort = AlarmReceiver.serverPort = server.getLocalPort();
    }

    /** The next command that the app sends, read until it closes the connection. */
    String nextCommand() throws IOException {
        try (Socket client = server.accept()) {
            ByteArrayOutputStream command = new ByteArrayOutputStream();
            client.getInputStream().transferTo(command);
            return command.toString("UTF-8");
        }
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Override
    protected void after() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }
}
