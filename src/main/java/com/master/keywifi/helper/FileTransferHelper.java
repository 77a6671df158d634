/*
 * Moves files between two devices over one TCP connection. send connects and writes a count, then
 * each file's name, length and bytes; receive reads the same framing on the socket opened by
 * listen, saves the files in a folder and confirms with one byte. cancel or close from another
 * thread closes the current socket, so a blocked read or write fails and the transfer reports
 * CANCELLED. copy moves each file's bytes for both sides and reports progress to the listener.
 */
package com.master.keywifi.helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Sends and receives files over TCP: the count, then per file its name, length and bytes; the receiver
 * answers one byte once all are saved. Closing the socket on either side (cancel) stops both.
 */
public class FileTransferHelper {

    /**
     * Result codes: DONE after the receiver's confirmation, CANCELLED when the stream breaks or is
     * closed, NO_ANSWER when the sender cannot connect within 5000 ms.
     */
    public static final int DONE = 0;
    public static final int CANCELLED = 1;
    public static final int NO_ANSWER = 2;

    /** Called on the transfer thread. */
    public interface Listener {
        void onProgress(int percent);
    }

    public interface Source {
        InputStream open(int index) throws IOException;
    }

    private final Listener mListener;
    private ServerSocket mServerSocket;
    /**
     * Volatile because cancel reads it from a thread other than the transfer thread; it holds the
     * socket of the latest send or receive.
     */
    private volatile Socket mSocket;

    public FileTransferHelper(Listener listener) {
        mListener = listener;
    }

    /**
     * names and lengths are matched by index, and each stream from source must yield at least its
     * length in bytes, or copy throws and the result is CANCELLED.
     */
    public int send(String ip, int port, String[] names, long[] lengths, Source source) {
        Socket socket = new Socket();
        mSocket = socket;
        try {
            socket.connect(new InetSocketAddress(ip, port), 5000);
        } catch (IOException e) {
            close(socket);
            return NO_ANSWER;
        }
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(names.length);
            for (int i = 0; i < names.length; i++) {
                out.writeUTF(names[i]);
                out.writeLong(lengths[i]);
                InputStream in = source.open(i);
                try {
                    copy(in, out, lengths[i]);
                } finally {
                    in.close();
                }
            }
            // The receiver writes 1 only after it has saved all files; end of stream (-1) or any
            // other byte counts as CANCELLED.
            return socket.getInputStream().read() == 1 ? DONE : CANCELLED;
        } catch (IOException e) {
            return CANCELLED;
        } finally {
            close(socket);
        }
    }

    /** Opens the server socket; on the handshake's port, only after the handshake closed its own. */
    public void listen(int port) throws IOException {
        mServerSocket = new ServerSocket();
        // Address reuse must be set before bind to take effect; it lets the port be bound again
        // right after another socket on it was closed.
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new InetSocketAddress(port));
    }

    /** Takes one sender and saves its files in dir; a file cut short is deleted. Throws once closed. */
    public int receive(File dir) throws IOException {
        Socket socket = mServerSocket.accept();
        mSocket = socket;
        File file = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int count = in.readInt();
            dir.mkdirs();
            for (int i = 0; i < count; i++) {
                // The name alone, so a file never lands outside dir.
                file = new File(dir, new File(in.readUTF()).getName());
                long length = in.readLong();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out, length);
                } finally {
                    out.close();
                }
                // Cleared once a file is complete, so the catch deletes only a file cut short and
                // never one already saved.
                file = null;
            }
            socket.getOutputStream().write(1);
            return DONE;
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            return CANCELLED;
        } finally {
            close(socket);
        }
    }

    public void cancel() {
        close(mSocket);
    }

    public void close() {
        cancel();
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int percent = -1;
        while (done < length) {
            // Never reads past this file's length, so the next file's name and length stay in the
            // stream for the following reads.
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, length - done));
            if (read < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
            done += read;
            // Reports only when the whole percent changes: a 20000-byte file read in full
            // 8192-byte chunks reports 40, 81 and 100. A zero-length file skips the loop and
            // reports nothing.
            if (percent != (int) (done * 100 / length)) {
                percent = (int) (done * 100 / length);
                mListener.onProgress(percent);
            }
        }
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
