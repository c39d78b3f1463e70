/*
 * Holds one TCP connection: connect resolves the host, opens the socket, applies the receive
 * timeout and keep-alive flag and caches both streams; send writes text frames to the cached
 * output, replies are read through getInputStream, and close shuts the socket. Call connect first,
 * since the streams stay null until then.
 */
package com.torvavel.roomservice.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ClientSocket {

    private Socket socket;

    private OutputStream output;

    private InputStream input;

    public void connect(String adresse, int port, int soTimeoutEnSec,
            boolean isKeepAlive) throws UnknownHostException, IOException {
    	this.socket = new Socket(InetAddress.getByName(adresse), port);
    	// The timeout is given in seconds and set in milliseconds, so 5 becomes 5000, and 0 means
    	// reads never time out.
    	this.socket.setSoTimeout(soTimeoutEnSec * 1000);
    	this.socket.setKeepAlive(isKeepAlive);
    	this.output = this.socket.getOutputStream();
    	this.input = socket.getInputStream();
    }

    public Socket getSocket() {
        return this.socket;
    }

    public boolean close() {
        try {
            if (this.socket != null) {
                this.socket.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Synchronized so that frames from concurrent callers are each written and flushed whole.
     */
    public synchronized void send(String trame) throws IOException {

        this.output.write(trame.getBytes());
        this.output.flush();
    }

    public InputStream getInputStream() {
        return this.input;
    }

}
