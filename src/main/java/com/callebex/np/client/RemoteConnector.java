/*
 * Posts one request over HTTP and returns the server's reply. The current user from
 * ClientUserManager (an empty record before login) goes with every call. A status other than 200,
 * or a body that is not a ServerResponse, ends in an exception, and the connection is released in
 * every case.
 */
package com.callebex.np.client;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request to the np server: an HTTP POST of the serialized
 * Object[]{current user, request}; the reply body is the serialized ServerResponse.
 */
public class RemoteConnector {

    public RemoteConnector() {
    }

    public ServerResponse submitRequest(String url, ClientRequest req) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(15000);
            // Connecting gives up after fifteen seconds, but reading waits up to thirty minutes,
            // since the reply comes only once the server has finished the operation.
            con.setReadTimeout(30 * 60 * 1000);
            con.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
            out.writeObject(new Object[] {ClientUserManager.getCurrentUser(), req});
            // Closing flushes the buffered body, so all of it is written before getResponseCode()
            // waits for the reply.
            out.close();
            int code = con.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("服务器返回错误 " + code + " " + con.getResponseMessage());
            }
            try (InputStream in = con.getInputStream(); ObjectInputStream oin = new ObjectInputStream(in)) {
                return (ServerResponse) oin.readObject();
            }
        } finally {
            con.disconnect();
        }
    }
}
