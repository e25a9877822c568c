/*
 * Stand-in for the Wi-Fi toy, a device that is not rebuilt here. On 127.0.0.1 it takes the app's
 * command connection and prints what it receives, as text and as byte values, keeping it for a
 * test to read; on the video port it serves its camera as HTTP: GET /?action=stream is an endless
 * multipart MJPEG stream of frames it draws and encodes itself (javax.imageio), a frame counter in
 * each, and GET /?action=command&command=resolution&value=WxH switches the frame size.
 *
 * Run: java stubs/toy/ToyDevice.java [commandPort] [videoPort]    (8150 and 8196 by default)
 */
package toy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ToyDevice {
	private final ServerSocket cmdServer, videoServer;
	private final Thread cmdAccept, videoAccept;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private volatile int width = 320, height = 240;
	private int frames = 0;

	public ToyDevice(int cmdPort, int videoPort) throws IOException {
		InetAddress local = InetAddress.getLoopbackAddress();
		cmdServer = new ServerSocket(cmdPort, 50, local);
		videoServer = new ServerSocket(videoPort, 50, local);
		cmdAccept = serve(cmdServer, true);
		videoAccept = serve(videoServer, false);
	}

	public static void main(String[] args) throws Exception {
		ToyDevice toy = new ToyDevice(args.length > 0 ? Integer.parseInt(args[0]) : 8150,
				args.length > 1 ? Integer.parseInt(args[1]) : 8196);
		System.out.println("Toy stand-in on 127.0.0.1: commands " + toy.getCmdPort() + ", video "
				+ toy.getVideoPort());
		Thread.currentThread().join();
	}

	public int getCmdPort() {
		return cmdServer.getLocalPort();
	}

	public int getVideoPort() {
		return videoServer.getLocalPort();
	}

	/** The current frame size, as WxH. */
	public String getResolution() {
		return width + "x" + height;
	}

	/** All the command bytes received so far. */
	public synchronized byte[] received() {
		return received.toByteArray();
	}

	public String receivedText() {
		return new String(received(), StandardCharsets.ISO_8859_1);
	}

	public synchronized void clear() {
		received.reset();
	}

	public void close() throws IOException {
		cmdServer.close();
		videoServer.close();
		// a port still takes connections until its thread has left accept()
		try {
			cmdAccept.join();
			videoAccept.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private Thread serve(final ServerSocket server, final boolean commands) {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread c = new Thread(() -> {
						try (Socket client = s) {
							if (commands)
								readCommands(client.getInputStream());
							else
								answerHttp(client);
						} catch (IOException e) {
							// the app went away
						}
					});
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void readCommands(InputStream in) throws IOException {
		byte[] buf = new byte[256];
		int n;
		while ((n = in.read(buf)) != -1) {
			byte[] got = Arrays.copyOf(buf, n);
			synchronized (this) {
				received.write(got);
			}
			int[] values = new int[n];
			for (int i = 0; i < n; i++)
				values[i] = got[i] & 0xFF;
			System.out.println("command: " + new String(got, StandardCharsets.ISO_8859_1) + " "
					+ Arrays.toString(values));
		}
	}

	private void answerHttp(Socket client) throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
		String request = reader.readLine();
		for (String line = request; line != null && !line.isEmpty(); line = reader.readLine())
			;
		OutputStream out = client.getOutputStream();
		Matcher size = Pattern.compile("command=resolution&value=(\\d+)x(\\d+)")
				.matcher(request == null ? "" : request);
		if (request != null && request.contains("action=stream")) {
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=frame"
					+ "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			while (true) {
				byte[] jpeg = nextFrame();
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
						+ "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		} else if (size.find()) {
			width = Integer.parseInt(size.group(1));
			height = Integer.parseInt(size.group(2));
			System.out.println("resolution: " + getResolution());
			out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		} else {
			out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		out.flush();
	}

	/** A frame of the current size: its counter is drawn as a row of bits, white for 1. */
	private byte[] nextFrame() throws IOException {
		int count;
		synchronized (this) {
			count = ++frames;
		}
		int w = width, h = height;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(40, 90, 160));
		g.fillRect(0, 0, w, h);
		int bit = w / 16;
		for (int i = 0; i < 16; i++) {
			g.setColor((count >> (15 - i) & 1) == 1 ? Color.WHITE : Color.BLACK);
			g.fillRect(i * bit, h / 2 - bit / 2, bit, bit);
		}
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}
}
