// Stand-in for the JVC-* Wi-Fi camera the app drives (not its firmware): it answers the /CGI calls, the
// Finder UDP probe, the icon/preview JPEGs, the album files and thumbnails as camera-protocol.md says the app reads them,
// and sends its preview as H.264 over RTP (encoded with jcodec).
// State lives in memory. Run: java -cp <classes>:<jcodec jar> standin.CameraStandIn [address] [ssid] [password]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

public class CameraStandIn {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	public static final byte[] FINDER_PROBE = { 0x00, 0x43, 0x45, 0x43, 0x00, 0x00, 0x00, 0x01 };
	public static final int FINDER_PORT = 43110;
	static final String[] VIDEO_RES = { "1080p30", "960p30", "720p60", "720p30", "WVGA" };
	static final String[] PHOTO_RES = { "16M", "5M", "3M" };
	static final List<String> NAMES = Arrays.asList("ZOOM_IN", "ZOOM_OUT", "LED_LIGHT", "VIDEO_START", "VIDEO_STOP",
			"VIDEO_PAUSE", "PHOTO", "SELF_TIMER", "INVERTER_ON", "INVERTER_OFF", "LOOP_ON", "LOOP_OFF", "AUDIO_ON",
			"AUDIO_OFF", "GOCLOUD", "4IN1_ON", "4IN1_OFF", "DEFAULT", "FORMATSD", "DELETE", "DIRECT_RESTART", "LOGOUT",
			"STREAM_CHANGE", "SUPER_AP", "PHOTO_TIMELAPSE_START", "PHOTO_TIMELAPSE_STOP",
			"VIDEO_RESOLUTION", "PHOTO_RESOLUTION", "WIFIID_PASSWORD", "DEFAULT_SETTING", "FORMAT_SD");
	static final Pattern LEAF = Pattern.compile("<([A-Za-z_][\\w]*)>(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))</\\1>", Pattern.DOTALL);

	final String address;
	volatile String ssid, password;
	public volatile String fwVersion = "700";
	final Map<String, String> status = new LinkedHashMap<>();
	final Map<String, String> settings = new LinkedHashMap<>();
	final List<Map<String, String>> videos = new ArrayList<>(), photos = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Map<String, String>> sites = new LinkedHashMap<>();
	final List<Map<String, String>> aps = new ArrayList<>();
	final List<CameraStandIn> peers = new ArrayList<>();
	final List<CameraStandIn> stations = new ArrayList<>();
	final Set<String> sessions = new HashSet<>();
	final List<String> actions = new ArrayList<>();
	long timeOffset, recordStart;
	boolean fileChanged;
	int fileNo, frame, audioPosts;
	byte[] lastAudio;
	String stationStatus = "0", stationSsid;
	String failPath;
	String failCode;
	int failTimes;
	HttpServer http;
	ExecutorService pool;
	DatagramSocket udp;
	InetAddress client;

	public CameraStandIn(String address, String ssid, String password) {
		this.address = address;
		this.ssid = ssid;
		this.password = password;
		status.put("RSSI", "3");
		status.put("Adaptor", "0");
		status.put("Battery", "3");
		status.put("OpticalZoom", "1");
		status.put("OpticalZoomMax", "1");
		status.put("DigitalZoom", "1.0");
		status.put("DigitalZoomMax", "4.0");
		status.put("LED", "0");
		status.put("Space", "30000");
		status.put("Recording", "0");
		status.put("RemoteStreamMode", "0");
		status.put("RemainingTime", "7200");
		status.put("RecordingTime", "0");
		status.put("SD", "1");
		status.put("Audio", "0");
		status.put("Inverter", "0");
		status.put("Loop", "0");
		status.put("FormatStatus", "0");
		status.put("Mode", "0");
		status.put("EnMotionDetection", "0");
		status.put("VoiceRecording", "0");
		status.put("PhotoTimeLapse", "0");
		status.put("DZoomEnable", "1");
		status.put("StreamType", "HTTP_JPEG_WQVGA");
		reset();
		Map<String, String> ap = new LinkedHashMap<>();
		ap.put("SSID", ssid);
		ap.put("PASSWORD", password);
		ap.put("CIPHER", "WPA2");
		ap.put("ACTIVE", "1");
		ap.put("CloudACTIVE", "0");
		aps.add(ap);
	}

	// factory settings (also DEFAULT_SETTING)
	void reset() {
		status.put("VideoResolution", "0");
		status.put("PhotoResolution", "0");
		settings.put("Sound", "ON");
		settings.put("TVSystem", "60HZ");
		settings.put("VIDEO_MODE", "NORMAL");
		settings.put("PHOTO_MODE", "SINGLE");
		settings.put("RESOLUTION", "0");
		settings.put("LIGHT", "0");
		settings.put("NIGHT_MODE", "0");
		settings.put("SLOW_MOTION", "0");
		settings.put("TIME_LAPSE", "0");
		settings.put("SELF_TIMER", "0");
		settings.put("AUTO_RECORDING", "0");
		settings.put("MOTION_DETECTOR", "0");
		settings.put("VOICE_RECORDING", "0");
		settings.put("RECORD_INTERVAL", "0");
		settings.put("DELAY_SHUTDOWN", "0");
		settings.put("GoCloudStatus", "0");
		for (String name : new String[] { "Ustream", "Sensr" }) {
			Map<String, String> site = new LinkedHashMap<>();
			site.put("USERNAME", "");
			site.put("PASSWORD", "");
			site.put("ACTIVE", "0");
			sites.put(name, site);
		}
	}

	public static void main(String[] args) throws IOException {
		CameraStandIn camera = new CameraStandIn(args.length > 0 ? args[0] : "127.0.0.1",
				args.length > 1 ? args[1] : "JVC-12345678", args.length > 2 ? args[2] : "12345678");
		camera.start();
		System.out.println("camera " + camera.ssid + " on http://" + camera.address + "/ and udp " + FINDER_PORT);
	}

	// +++++++++++++++++++++++++++++++++++
	// Test API
	// +++++++++++++++++++++++++++++++++++

	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		udp = new DatagramSocket(new InetSocketAddress(address, FINDER_PORT));
		Thread finder = new Thread(this::finderLoop, "finder-" + address);
		finder.setDaemon(true);
		finder.start();
		Thread rtp = new Thread(this::rtpLoop, "rtp-" + address);
		rtp.setDaemon(true);
		rtp.start();
	}

	public synchronized void stop() {
		http.stop(0);
		pool.shutdownNow();
		udp.close();
	}

	/** The next {@code times} /CGI calls or icon requests whose path contains {@code path} (null: any) answer {@code <ErrorCode>errorCode</ErrorCode>}. */
	public synchronized void failNext(String path, int errorCode, int times) {
		failPath = path;
		failCode = String.valueOf(errorCode);
		failTimes = times;
	}

	/** Another camera this one sees as an access point (Quadview/ScanAP); once it has joined (Quadview/APtoStation) it also answers the finder probes sent here. */
	public synchronized void addPeer(CameraStandIn peer) {
		peers.add(peer);
	}

	public synchronized String addPhoto() {
		String name = String.format("PIC_%04d.JPG", ++fileNo);
		byte[] data = jpeg(640, 480, name);
		Map<String, String> p = item(name, data, "16M");
		files.put(p.get("URI"), data);
		photos.add(p);
		return name;
	}

	public synchronized String addVideo(int seconds) {
		String name = String.format("MOV_%04d.MP4", ++fileNo);
		byte[] data = new byte[64 * 1024 + seconds];
		byte[] head = { 0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' };
		System.arraycopy(head, 0, data, 0, head.length);
		Map<String, String> v = item(name, data, VIDEO_RES[Integer.parseInt(status.get("VideoResolution"))]);
		v.put("Length", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		files.put(v.get("URI"), data);
		videos.add(v);
		return name;
	}

	/** Takes a file off the card without touching the album lists: the camera then answers 404 for it. */
	public synchronized void removeFile(String uri) {
		files.remove(uri);
	}

	public synchronized String getStatus(String field) {
		updateRecordingTime();
		return status.get(field);
	}

	public synchronized void setStatus(String field, String value) {
		status.put(field, value);
	}

	public synchronized String getSetting(String field) {
		return settings.get(field);
	}

	public synchronized void setSetting(String field, String value) {
		settings.put(field, value);
	}

	public synchronized boolean isRecording() {
		return "1".equals(status.get("Recording"));
	}

	public synchronized float getZoom() {
		return Float.parseFloat(status.get("DigitalZoom"));
	}

	public synchronized List<Map<String, String>> getPhotos() {
		return copy(photos);
	}

	public synchronized List<Map<String, String>> getVideos() {
		return copy(videos);
	}

	public synchronized List<Map<String, String>> getApProfiles() {
		return copy(aps);
	}

	public synchronized Map<String, String> getSite(String name) {
		return new LinkedHashMap<>(sites.get(name));
	}

	/** RemoteControl actions received, in order. */
	public synchronized List<String> getActions() {
		return new ArrayList<>(actions);
	}

	public synchronized byte[] getLastAudio() {
		return lastAudio;
	}

	public synchronized int getAudioPosts() {
		return audioPosts;
	}

	/** SSID of the peer joined by the last good Quadview/APtoStation, else null. */
	public synchronized String getStationSsid() {
		return stationSsid;
	}

	public String getAddress() {
		return address;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPassword() {
		return password;
	}

	// +++++++++++++++++++++++++++++++++++
	// UDP finder
	// +++++++++++++++++++++++++++++++++++

	void finderLoop() {
		byte[] buf = new byte[64];
		while (!udp.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				if (Arrays.equals(Arrays.copyOf(p.getData(), p.getLength()), FINDER_PROBE)) {
					byte[] id = ("<ID>" + ssid + "</ID>").getBytes(StandardCharsets.UTF_8);
					udp.send(new DatagramPacket(id, id.length, p.getSocketAddress()));
					// the peers joined to this camera's AP hear the same broadcast and answer from their own address
					List<CameraStandIn> joined;
					synchronized (this) {
						joined = new ArrayList<>(stations);
					}
					for (CameraStandIn peer : joined) {
						byte[] peerId = ("<ID>" + peer.ssid + "</ID>").getBytes(StandardCharsets.UTF_8);
						peer.udp.send(new DatagramPacket(peerId, peerId.length, p.getSocketAddress()));
					}
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	// H.264 over RTP (PT 96) to the logged-in phone's port 5004 while the stream is RTP_H264_WQVGA: the preview picture
	// at 432x240 (the BMP size ItemCamerView's header names), 10 frames a second with a key frame (SPS, PPS, IDR)
	// each second, one timestamp an access unit.
	// NAL headers carry nal_ref_idc 1 as the camera's do (SPS 0x27, as ItemCamerView waits for); a NAL larger than
	// a 4096-byte datagram goes as FU-A fragments (indicator 0x3C)
	void rtpLoop() {
		H264Encoder encoder = H264Encoder.createH264Encoder();
		encoder.setKeyInterval(10);
		Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
		Picture rgb = Picture.create(432, 240, ColorSpace.RGB), yuv = Picture.create(432, 240, ColorSpace.YUV420J);
		int seq = 0;
		for (int n = 0; !udp.isClosed(); n++) {
			try {
				Thread.sleep(100);
				InetAddress to;
				synchronized (this) {
					to = sessions.isEmpty() || !"RTP_H264_WQVGA".equals(status.get("StreamType")) ? null : client;
				}
				if (to == null)
					continue;
				int[] pixels = picture(432, 240, previewText()).getRGB(0, 0, 432, 240, null, 0, 432);
				byte[] rgbData = rgb.getPlaneData(0);
				for (int i = 0; i < rgbData.length; i++)
					rgbData[i] = (byte) ((pixels[i / 3] >> (16 - 8 * (i % 3)) & 0xFF) - 128);
				toYuv.transform(rgb, yuv);
				ByteBuffer au = encoder.encodeFrame(yuv, ByteBuffer.allocate(200000)).getData().slice();
				// Annex-B: each NAL follows a 00 00 00 01 start code
				for (int at = 4, next; at < au.limit(); at = next + 4) {
					for (next = at; next < au.limit() && (next + 4 > au.limit() || au.getInt(next) != 1); next++)
						;
					byte[] nal = new byte[next - at];
					au.position(at);
					au.get(nal);
					nal[0] = (byte) (nal[0] & 0x9F | 0x20);
					if (nal.length <= 4084)
						rtp(to, seq++, n * 9000, nal);
					else
						for (int off = 1; off < nal.length; off += 4082) {
							byte[] fu = new byte[2 + Math.min(4082, nal.length - off)];
							fu[0] = 0x3C;
							fu[1] = (byte) ((off == 1 ? 0x80 : 0) | (off + fu.length - 2 == nal.length ? 0x40 : 0) | nal[0] & 0x1F);
							System.arraycopy(nal, off, fu, 2, fu.length - 2);
							rtp(to, seq++, n * 9000, fu);
						}
				}
			} catch (IOException | InterruptedException e) {
				// stopped
			}
		}
	}

	void rtp(InetAddress to, int seq, int ts, byte[] payload) throws IOException {
		byte[] p = new byte[12 + payload.length];
		p[0] = (byte) 0x80;
		p[1] = 96;
		p[2] = (byte) (seq >> 8);
		p[3] = (byte) seq;
		p[4] = (byte) (ts >> 24);
		p[5] = (byte) (ts >> 16);
		p[6] = (byte) (ts >> 8);
		p[7] = (byte) ts;
		System.arraycopy(payload, 0, p, 12, payload.length);
		udp.send(new DatagramPacket(p, p.length, to, 5004));
	}

	// +++++++++++++++++++++++++++++++++++
	// HTTP
	// +++++++++++++++++++++++++++++++++++

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out;
		String type = "text/xml";
		int code = 200;
		try {
			if (path.startsWith("/CGI/")) {
				String xml = cgi(ex, path.substring(5), body);
				out = xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/C/CAM_ICON.JPG") || path.startsWith("/mjpeg/amba")) {
				out = path.equals("/C/CAM_ICON.JPG") && failing(path) ? error(failCode).getBytes(StandardCharsets.UTF_8) : preview();
				type = "image/jpeg";
			} else if (path.equals("/mjpeg/ulaw")) {
				out = ulaw();
				type = "application/octet-stream";
			} else {
				synchronized (this) {
					out = files.get(path);
				}
				if (out == null && path.matches("/icons/[VP]\\d+\\.JPG")) {
					String[] res = path.charAt(7) == 'V' ? VIDEO_RES : PHOTO_RES;
					out = jpeg(64, 48, res[Integer.parseInt(path.substring(8, path.length() - 4))]);
				}
				type = path.endsWith(".JPG") ? "image/jpeg" : path.endsWith(".MP4") ? "video/mp4" : "application/octet-stream";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = null;
		}
		if (out == null) {
			code = 404;
			out = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	synchronized String cgi(HttpExchange ex, String cmd, byte[] body) {
		String text = new String(unshift(body), StandardCharsets.UTF_8);
		Map<String, String> params = params(ex.getRequestURI().getRawQuery(), text);
		List<String> tokens = new ArrayList<>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (NAMES.contains(e.getKey()) || e.getValue().isEmpty())
				tokens.add(e.getKey());
			if (!e.getValue().isEmpty())
				tokens.add(e.getValue());
		}
		Matcher wrapper = Pattern.compile("<(\\w+)[ />]").matcher(text);
		while (firstName(tokens) < 0 && wrapper.find())
			if (NAMES.contains(wrapper.group(1)))
				tokens.add(0, wrapper.group(1));
		if (failing(cmd)) {
			if (cmd.equals("CameraLogin"))
				ex.getResponseHeaders().set("Server", "CameraStandIn");
			return error(failCode);
		}
		if (cmd.equals("Finder"))
			return "<ID>" + ssid + "</ID>";
		if (cmd.equals("CameraLogin")) {
			ex.getResponseHeaders().set("Server", "CameraStandIn");
			if (!tokens.contains(password) && !password.equals(text.trim()))
				return error("-1");
			String key = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8).toUpperCase();
			sessions.add(key);
			client = ex.getRemoteAddress().getAddress();
			ex.getResponseHeaders().set("Server", "Session=" + key);
			if (params.containsKey("Stream"))
				status.put("StreamType", params.get("Stream"));
			return "<Login>OK</Login><HWVER>1</HWVER><FWVER>" + fwVersion + "</FWVER><MODEL>GC-XA2</MODEL><PN>A02</PN>"
					+ "<CameraID>" + ssid.substring(ssid.indexOf('-') + 1) + "</CameraID>";
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null || !cookie.contains("Session=") ? "" : cookie.replaceAll(".*Session=([^;]*).*", "$1").trim();
		if (!sessions.contains(session))
			return error("-2");
		StringBuilder sb = new StringBuilder();
		switch (cmd) {
		case "CameraStatus":
			updateRecordingTime();
			status.forEach((k, v) -> tag(sb, k, v));
			return "<CameraStatus>" + sb + "</CameraStatus>";
		case "GoCloudStatus":
			return tag(sb, "GoCloudStatus", settings.get("GoCloudStatus")).toString();
		case "CameraSetting":
			List<String> keys = new ArrayList<>();
			for (String k : params.keySet()) {
				String name = k.equals("SOUND") ? "Sound" : k.equals("TV_SYSTEM") ? "TVSystem" : k;
				if (settings.containsKey(name) || name.equals("TIME"))
					keys.add(name);
			}
			if (keys.isEmpty())
				keys.addAll(settings.keySet());
			keys.remove("GoCloudStatus");
			for (String k : keys) {
				if (k.equals("TIME")) {
					String[] t = new SimpleDateFormat("yyyy M d H m", Locale.US).format(new Date(System.currentTimeMillis() + timeOffset)).split(" ");
					sb.append("<TIME>");
					String[] names = { "Year", "Month", "Day", "Hour", "Minute" };
					for (int i = 0; i < names.length; i++)
						tag(sb, names[i], t[i]);
					sb.append("</TIME>");
				} else {
					tag(sb, k, settings.get(k));
				}
			}
			return "<CameraSetting>" + sb + "</CameraSetting>";
		case "CameraSetup":
			Map<String, String> leaves = leaves(text + String.join("", params.values()));
			for (Map.Entry<String, String> e : leaves.entrySet())
				if (settings.containsKey(e.getKey()))
					settings.put(e.getKey(), e.getValue());
			if (leaves.containsKey("Year")) {
				try {
					Date d = new SimpleDateFormat("yyyy M d H m", Locale.US).parse(leaves.get("Year") + " " + leaves.get("Month") + " "
							+ leaves.get("Day") + " " + leaves.get("Hour") + " " + leaves.get("Minute"));
					timeOffset = d.getTime() - System.currentTimeMillis();
				} catch (java.text.ParseException e) {
					return error("-4");
				}
			}
			return "<CameraSetup>OK</CameraSetup>";
		case "RemoteCameraSetup":
			return remoteCameraSetup(tokens);
		case "RemoteControl":
			return remoteControl(tokens, leaves(text + String.join("", params.values())), session);
		case "TotalFileNumber":
			if (isRecording())
				return error("-10");
			tag(sb, "TotalVideo", "" + videos.size());
			tag(sb, "TotalPhoto", "" + photos.size());
			tag(sb, "FileChanged", fileChanged ? "1" : "0");
			fileChanged = false;
			return sb.toString();
		case "VideoList":
		case "PhotoList":
			boolean video = cmd.equals("VideoList");
			List<Map<String, String>> list = video ? videos : photos;
			List<Integer> range = new ArrayList<>();
			for (String t : tokens)
				if (t.matches("\\d{1,9}"))
					range.add(Integer.parseInt(t));
			int from = range.size() > 1 ? Math.max(1, range.get(0)) : 1;
			int to = range.size() > 1 ? Math.min(list.size(), range.get(1) - 1) : list.size();
			tag(sb, video ? "TotalVideo" : "TotalPhoto", "" + list.size());
			for (int i = from; i <= to; i++) {
				sb.append('<').append(i).append('>');
				list.get(i - 1).forEach((k, v) -> tag(sb, k, v));
				sb.append("</").append(i).append('>');
			}
			return "<" + cmd + ">" + sb + "</" + cmd + ">";
		case "CameraVideoRList":
		case "CameraPhotoRList":
			boolean v = cmd.equals("CameraVideoRList");
			String[] res = v ? VIDEO_RES : PHOTO_RES;
			for (int i = 0; i < res.length; i++) {
				sb.append('<').append(i + 1).append('>');
				tag(sb, v ? "Vindex" : "Pindex", "" + i);
				tag(sb, "String", res[i]);
				tag(sb, "IconUrl", "http://" + address + "/icons/" + (v ? "V" : "P") + i + ".JPG");
				sb.append("</").append(i + 1).append('>');
			}
			return sb.toString();
		case "MobileAudio":
			lastAudio = body;
			audioPosts++;
			return "<MobileAudio>OK</MobileAudio>";
		case "APmodeInfo":
		case "CloudmodeInfo":
			return apSetting();
		case "CloudmodeSetup":
			setApSetting(text + String.join("", params.values()));
			return "<CloudmodeSetup>OK</CloudmodeSetup>";
		case "ScanAP":
		case "Quadview/ScanAP":
			for (int i = 0; i < peers.size(); i++) {
				sb.append('<').append(i + 1).append('>');
				tag(sb, "SSID", peers.get(i).ssid);
				tag(sb, "RSSI", "" + (-40 - 5 * i));
				tag(sb, "CIPHER", "WPA2");
				tag(sb, "MODE", "11n");
				sb.append("</").append(i + 1).append('>');
			}
			return "<ScanAP>" + sb + "</ScanAP>";
		case "Quadview/APtoStation":
			Map<String, String> req = leaves(text + String.join("", params.values()));
			String peerSsid = req.get("SSID");
			stationSsid = null;
			stationStatus = "-12";
			for (CameraStandIn peer : peers) {
				if (peer.ssid.equals(peerSsid)) {
					stationStatus = peer.password.equals(req.get("Password")) ? "1" : "-1";
					stationSsid = stationStatus.equals("1") ? peerSsid : null;
					if (stationSsid != null && !stations.contains(peer))
						stations.add(peer);
				}
			}
			return "<APtoStation>OK</APtoStation>";
		case "Quadview/APtoStationStatus":
			if (stationStatus.startsWith("-"))
				return error(stationStatus);
			return tag(sb, "APtoStationStatus", stationStatus).toString();
		default:
			return null;
		}
	}

	String remoteCameraSetup(List<String> tokens) {
		int i = firstName(tokens);
		String item = i < 0 ? "" : tokens.get(i);
		String v1 = i + 1 < tokens.size() ? tokens.get(i + 1) : null, v2 = i + 2 < tokens.size() ? tokens.get(i + 2) : null;
		switch (item) {
		case "VIDEO_RESOLUTION":
		case "PHOTO_RESOLUTION":
			int index = Arrays.asList(item.startsWith("V") ? VIDEO_RES : PHOTO_RES).indexOf(v1);
			if (index < 0)
				return error("-4");
			status.put(item.startsWith("V") ? "VideoResolution" : "PhotoResolution", "" + index);
			break;
		case "WIFIID_PASSWORD":
			if (v1 == null || v2 == null)
				return error("-4");
			ssid = v1;
			password = v2;
			break;
		case "DEFAULT_SETTING":
			reset();
			password = "0000";
			break;
		case "FORMAT_SD":
			formatSd();
			break;
		default:
			return error("-4");
		}
		return "<RemoteCameraSetup>OK</RemoteCameraSetup>";
	}

	String remoteControl(List<String> tokens, Map<String, String> leaves, String session) {
		int i = firstName(tokens);
		if (i < 0)
			return error("-4");
		String action = tokens.get(i);
		actions.add(action);
		float zoom = Float.parseFloat(status.get("DigitalZoom"));
		switch (action) {
		case "ZOOM_IN":
			status.put("DigitalZoom", "" + Math.min(zoom + 0.5f, Float.parseFloat(status.get("DigitalZoomMax"))));
			break;
		case "ZOOM_OUT":
			status.put("DigitalZoom", "" + Math.max(zoom - 0.5f, 1f));
			break;
		case "VIDEO_START":
		case "LOOP_ON": // loop recording
			if (!"1".equals(status.get("SD")))
				return error("-8");
			if (!isRecording()) {
				status.put("Recording", "1");
				status.put("Loop", action.equals("LOOP_ON") ? "1" : "0");
				recordStart = System.currentTimeMillis();
			}
			break;
		case "VIDEO_STOP":
		case "LOOP_OFF":
			if (isRecording()) {
				status.put("Recording", "0");
				status.put("Loop", "0");
				addVideo((int) ((System.currentTimeMillis() - recordStart) / 1000));
			}
			break;
		case "PHOTO":
			if (!"1".equals(status.get("SD")))
				return error("-8");
			addPhoto();
			break;
		case "INVERTER_ON":
		case "INVERTER_OFF":
		case "AUDIO_ON":
		case "AUDIO_OFF":
			String field = action.charAt(0) + action.substring(1, action.indexOf('_')).toLowerCase();
			status.put(field, action.endsWith("_ON") ? "1" : "0");
			break;
		case "PHOTO_TIMELAPSE_START":
		case "PHOTO_TIMELAPSE_STOP":
			status.put("PhotoTimeLapse", action.endsWith("START") ? "1" : "0");
			break;
		case "STREAM_CHANGE":
			if (leaves.get("STREAM") == null)
				return error("-4");
			status.put("StreamType", leaves.get("STREAM"));
			break;
		case "DELETE":
			String uri = leaves.get("File");
			if (uri == null || !(videos.removeIf(f -> uri.equals(f.get("URI"))) | photos.removeIf(f -> uri.equals(f.get("URI")))))
				return error("-3");
			files.remove(uri);
			fileChanged = true;
			break;
		case "FORMATSD":
			formatSd();
			break;
		case "DEFAULT":
			reset();
			break;
		case "LOGOUT":
			sessions.remove(session);
			break;
		default:
			// LED_LIGHT, VIDEO_PAUSE, SELF_TIMER, GOCLOUD, 4IN1_ON/OFF, DIRECT_RESTART, SUPER_AP: accepted
		}
		return "<RemoteControl>OK</RemoteControl>";
	}

	// +++++++++++++++++++++++++++++++++++
	// AP / cloud profiles
	// +++++++++++++++++++++++++++++++++++

	String apSetting() {
		StringBuilder sb = new StringBuilder("<APSetting>");
		sites.forEach((name, site) -> {
			sb.append('<').append(name).append("><NEW>0</NEW><STATUS>0</STATUS>");
			site.forEach((k, v) -> {
				if (!k.equals("ACTIVE") && !k.equals("NEW") && !k.equals("STATUS"))
					tag(sb, k, v.isEmpty() ? " " : v); // a blank keeps the parsed value non-null
			});
			tag(sb, "ACTIVE", site.get("ACTIVE")).append("</").append(name).append('>');
		});
		sb.append("<APList><STATUS>0</STATUS>");
		for (int i = 0; i < aps.size(); i++) {
			String el = i == 0 ? "DefaultAP" : "AP";
			sb.append('<').append(el).append('>');
			aps.get(i).forEach((k, v) -> {
				if (!k.equals("CloudACTIVE"))
					tag(sb, k, v);
			});
			tag(sb, "CloudACTIVE", aps.get(i).get("CloudACTIVE")).append("</").append(el).append('>');
		}
		return sb.append("</APList></APSetting>").toString();
	}

	void setApSetting(String xml) {
		Matcher m = Pattern.compile("<(Ustream|Sensr|Youtube)>(.*?)</\\1>", Pattern.DOTALL).matcher(xml);
		while (m.find()) {
			Map<String, String> site = sites.computeIfAbsent(m.group(1), k -> new LinkedHashMap<>());
			site.putAll(leaves(m.group(2)));
			site.putIfAbsent("ACTIVE", "0");
		}
		Matcher list = Pattern.compile("<APList>(.*?)</APList>", Pattern.DOTALL).matcher(xml);
		if (list.find()) {
			aps.clear();
			Matcher a = Pattern.compile("<(DefaultAP|AP)>(.*?)</\\1>", Pattern.DOTALL).matcher(list.group(1));
			while (a.find()) {
				Map<String, String> ap = new LinkedHashMap<>();
				ap.put("SSID", "");
				ap.put("PASSWORD", "");
				ap.put("CIPHER", "WPA2");
				ap.putAll(leaves(a.group(2)));
				ap.putIfAbsent("CloudACTIVE", "0");
				aps.add(ap);
			}
		}
	}

	// +++++++++++++++++++++++++++++++++++
	// Helpers
	// +++++++++++++++++++++++++++++++++++

	void formatSd() {
		videos.clear();
		photos.clear();
		files.clear();
		fileChanged = true;
	}

	void updateRecordingTime() {
		status.put("RecordingTime", isRecording() ? "" + (System.currentTimeMillis() - recordStart) / 1000 : "0");
	}

	Map<String, String> item(String name, byte[] data, String resolution) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("Name", name);
		m.put("Size", String.format(Locale.US, "%.1fKB", data.length / 1024f));
		m.put("Resolution", resolution);
		m.put("Thumbnail", "/THUMB/" + name.replace('.', '_') + ".JPG");
		m.put("URI", "/DCIM/100MEDIA/" + name);
		m.put("Time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + timeOffset)));
		files.put(m.get("Thumbnail"), jpeg(160, 120, name));
		fileChanged = true;
		return m;
	}

	static int firstName(List<String> tokens) {
		for (int i = 0; i < tokens.size(); i++)
			if (NAMES.contains(tokens.get(i)))
				return i;
		return -1;
	}

	// query keys (bare or k=v), then a form-encoded or XML body; first value of each key wins, "t" is the cache-buster
	static Map<String, String> params(String query, String text) {
		Map<String, String> params = new LinkedHashMap<>();
		String form = text.trim().startsWith("<") ? "" : text.trim();
		for (String part : ((query == null ? "" : query) + "&" + (form.contains("=") ? form : "")).split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
			params.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
		if (!form.contains("="))
			leaves(text).forEach(params::putIfAbsent);
		params.remove("t");
		return params;
	}

	static Map<String, String> leaves(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		Matcher matcher = LEAF.matcher(text);
		while (matcher.find())
			m.putIfAbsent(matcher.group(1), (matcher.group(2) != null ? matcher.group(2) : unescape(matcher.group(3))).trim());
		return m;
	}

	// postXML bodies are sent with every byte +128 and a 2-byte sum of the original bytes
	static byte[] unshift(byte[] b) {
		if (b.length < 3 || (b[0] != 0 && (b[0] & 0x80) == 0))
			return b;
		byte[] plain = new byte[b.length - 2];
		int sum = 0;
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) (b[i] - 128);
			sum += plain[i] & 0xFF;
		}
		return (sum & 0xFFFF) == ((b[b.length - 2] & 0xFF) << 8 | (b[b.length - 1] & 0xFF)) ? plain : b;
	}

	static StringBuilder tag(StringBuilder sb, String name, String value) {
		return sb.append('<').append(name).append('>')
				.append(value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	static String unescape(String s) {
		return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	synchronized boolean failing(String path) {
		if (failTimes > 0 && (failPath == null || path.contains(failPath))) {
			failTimes--;
			return true;
		}
		return false;
	}

	static String error(String code) {
		return "<ErrorCode>" + code + "</ErrorCode>";
	}

	static List<Map<String, String>> copy(List<Map<String, String>> list) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : list)
			out.add(new LinkedHashMap<>(m));
		return out;
	}

	byte[] preview() {
		return jpeg(432, 240, previewText());
	}

	synchronized String previewText() {
		updateRecordingTime();
		return ssid + " #" + (++frame) + (isRecording() ? " REC " + status.get("RecordingTime") + "s" : "") + " x" + status.get("DigitalZoom");
	}

	static byte[] jpeg(int w, int h, String text) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(picture(w, h, text), "jpg", bos);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	static BufferedImage picture(int w, int h, String text) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x20, 0x50, 0x80 + (text.hashCode() & 0x7F)));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, Math.max(8, h / 12)));
		g.drawString(text, 4, h / 2);
		g.dispose();
		return img;
	}

	// 0.1 s of a 1 kHz tone as 8-bit mu-law at 48 kHz (the rate of the app's AudioTrack)
	static byte[] ulaw() {
		byte[] out = new byte[4800];
		for (int i = 0; i < out.length; i++) {
			int s = (int) (8000 * Math.sin(2 * Math.PI * 1000 * i / 48000.0));
			int sign = s < 0 ? 0x80 : 0;
			int mag = Math.min(Math.abs(s), 32635) + 0x84;
			int exp = 7;
			while (exp > 0 && (mag & (0x4000 >> (7 - exp))) == 0)
				exp--;
			out[i] = (byte) ~(sign | exp << 4 | (mag >> (exp + 3)) & 0x0F);
		}
		return out;
	}
}
