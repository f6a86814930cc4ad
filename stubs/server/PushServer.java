package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the push kit's server, which can't be reached here. It listens on 127.0.0.1 at the
 * given port (the manifest's cocos_push_port), answers the init packet 1001 and the heartbeat
 * 1002, records the msgId of each packet it gets, and sends a given text as a message packet
 * (2001) to the clients that are connected.
 */
public class PushServer {
	public static final int MESSAGE = 2001;

	private final ServerSocket serverSocket;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	/** The msgId of each packet the clients sent, in order. */
	public final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());
	/** How many connections it accepted. */
	public volatile int accepted = 0;

	public PushServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket client = serverSocket.accept();
						clients.add(client);
						accepted++;
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(client);
							}
						}).start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			while (true) {
				int version = in.readInt();
				byte[] body = new byte[in.readInt()];
				int msgId = in.readInt();
				int seq = in.readInt();
				in.readInt();
				in.readInt();
				in.readFully(body);
				received.add(msgId);
				if (msgId == 1001) {
					write(client, packet(version, 1001, seq, "{\"status\":0}"));
				} else if (msgId == 1002) {
					write(client, packet(version, 1002, seq, ""));
				}
			}
		} catch (IOException e) {
			clients.remove(client);
		}
	}

	/** A packet: six big-endian ints (version, body length, msgId, seq, flags, reserved), then the UTF-8 body. */
	public static byte[] packet(int version, int msgId, int seq, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.writeInt(version);
		data.writeInt(bytes.length);
		data.writeInt(msgId);
		data.writeInt(seq);
		data.writeInt(0);
		data.writeInt(0);
		data.write(bytes);
		return out.toByteArray();
	}

	private static void write(Socket client, byte[] bytes) throws IOException {
		synchronized (client) {
			client.getOutputStream().write(bytes);
			client.getOutputStream().flush();
		}
	}

	/** Sends the bytes as they are to every connected client. */
	public void sendRaw(byte[] bytes) throws IOException {
		for (Socket client : new ArrayList<Socket>(clients)) {
			write(client, bytes);
		}
	}

	/** Sends the text as a message packet to every connected client. */
	public void send(String text) throws IOException {
		sendRaw(packet(1, MESSAGE, 0, text));
	}

	/** Closes the connections, as a server going away does. */
	public void closeClients() throws IOException {
		for (Socket client : new ArrayList<Socket>(clients)) {
			client.close();
		}
		clients.clear();
	}

	public void stop() throws IOException {
		closeClients();
		serverSocket.close();
	}
}
