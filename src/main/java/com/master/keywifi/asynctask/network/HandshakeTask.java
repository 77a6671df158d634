/*
 * Exchanges identifiers between two peers over one TCP connection on the file transfer port, one
 * side listening and the other connecting. The no-argument constructor makes the listening side,
 * which reads a "mac,ip" string from the peer and replies with its own P2P MAC. The constructor
 * taking an address makes the connecting side, which sends its MAC and local IP and reads back the
 * peer's MAC. Both sides read through an object stream that accepts only String. onPostExecute
 * then posts a sticky IpLocatedEvent pairing the peer's MAC with its IP.
 */
package com.master.keywifi.asynctask.network;

import android.os.AsyncTask;
import android.util.Log;

import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.constansts.WifiConstants;
import com.master.keywifi.events.network.IpLocatedEvent;
import com.master.keywifi.helper.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class HandshakeTask extends AsyncTask<Void, Void, Void> {
	String TAG = HandshakeTask.class.getSimpleName();
	/**
	 * Chooses the role: true makes the task listen and read first, false makes it connect and
	 * write first.
	 */
	private boolean isGroupOwner = false;
	private String groupOwnerIp;
	/**
	 * mac and ip are filled on the background thread and read in onPostExecute; if the exchange
	 * fails they stay null and the event is still posted with them.
	 */
	private String mac;
	private String ip;

	public HandshakeTask() {
		isGroupOwner = true;
	}

	public HandshakeTask(String groupOwnerIp) {
		this.groupOwnerIp = groupOwnerIp;
		this.isGroupOwner = false;
	}

	@Override
	protected Void doInBackground(Void... params) {

		if (isGroupOwner) {
			ServerSocket serverSocket = null;
			Socket client = null;
			try {
				serverSocket = new ServerSocket(WifiConstants.FILE_TRANSFER_PORT);
				Log.d(TAG, "Server: Socket opened");
				// Blocks until one client connects. Each task serves exactly one handshake, then
				// closes the server socket, also when it fails.
				client = serverSocket.accept();
				Log.d(TAG, "Server: connection done");
				ObjectOutputStream os = null;
				ObjectInputStream ins = openStringInput(client.getInputStream());
				String macIpString = (String) ins.readObject();
				Log.d(TAG, "server: get Data " + macIpString);
				if (StringUtils.isNonEmpty(macIpString)) {
					String[] macAndIp = macIpString.split(",");
					if (macAndIp != null && macAndIp.length == 2) {
						mac = macAndIp[0];
						ip = macAndIp[1];
					}
				}
				Log.d(TAG, "server: get Data done");
				String macAddreess = BaseApplication.getP2pMacAddress();
				// If the own MAC is unknown no reply is written, and the connecting side's read
				// ends in an exception once the socket closes, leaving its mac null.
				if (macAddreess != null) {
					os = new ObjectOutputStream(client.getOutputStream());
					os.writeObject(macAddreess);
					Log.d(TAG, "server: set Data " + macAddreess);
					ins.close();
					os.close();
				}
				serverSocket.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				// Closing the sockets also closes their streams.
				try {
					if (client != null) {
						client.close();
					}
					if (serverSocket != null) {
						serverSocket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Socket client = null;
			try {
				/**
				 * Create a client socket with the host, port, and timeout
				 * information.
				 */
				client = new Socket();
				// Binding to null picks an ephemeral local port on any local address before
				// connecting.
				client.bind(null);
				// The connect gives up after 5000 ms; the resulting exception is caught below and
				// the event is still posted with a null mac.
				client.connect((new InetSocketAddress(groupOwnerIp, WifiConstants.FILE_TRANSFER_PORT)), 5000);
				Log.d(TAG, "client: Socket opened");
				ObjectInputStream ios = null;
				Log.d(TAG, "client: set Data ");
				// The output stream is created and written before the input stream is opened.
				// ObjectInputStream's constructor blocks until it reads the peer's stream header,
				// and the listening side writes nothing until it has read this string.
				ObjectOutputStream os = new ObjectOutputStream(client.getOutputStream());
				// Builds the same "mac,ip" shape that the listening side splits on the comma.
				String macIpString = BaseApplication.getP2pMacAddress() + "," + WiFiUtils.getLocalIPAddress();
				os.writeObject(macIpString);
				Log.d(TAG, "client: set Data done");
				ios = openStringInput(client.getInputStream());
				mac = (String) ios.readObject();
				Log.d(TAG, "client: get Data done" + mac);
				ios.close();
				os.close();
				client.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				try {
					if (client != null) {
						client.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Any serialized class other than String is refused in resolveClass with
	 * InvalidClassException, so readObject throws and the handshake ends in the catch block.
	 */
	private static ObjectInputStream openStringInput(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!String.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in handshake");
				}
				return super.resolveClass(desc);
			}
		};
	}

	@Override
	protected void onPostExecute(Void s) {
		super.onPostExecute(s);
		// The listening side reports the IP the peer sent; the connecting side never receives an
		// IP, so it reports the address it connected to.
		if (isGroupOwner)
			EventBus.getDefault().postSticky(new IpLocatedEvent(mac, ip));
		else
			EventBus.getDefault().postSticky(new IpLocatedEvent(mac, groupOwnerIp));
	}
}
