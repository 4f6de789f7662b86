package com.brameza.offcodesdk;

import java.net.URI;

/**
 * The pay-code push socket. With the system property pku.server set, it connects to that server's
 * host on the port after the server's own (where its push listener runs), keeping the path.
 */
public class SocketClient extends SocketManager {

    public SocketClient(String url, SocketManagerCallBack callBack) {
        super(route(url), callBack);
    }

    static String route(String url) {
        String server = System.getProperty("pku.server");
        if (server == null || server.isEmpty()) return url;
        URI to = URI.create(server);
        int port = to.getPort() != -1 ? to.getPort()
                : ("https".equalsIgnoreCase(to.getScheme()) || "wss".equalsIgnoreCase(to.getScheme()) ? 443 : 80);
        return "ws://" + to.getHost() + ":" + (port + 1) + URI.create(url).getRawPath();
    }
}
