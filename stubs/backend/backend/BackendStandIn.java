/*
 * Stands in for the app's own backend (WebManager's .../secureme/<Service>.svc/RESTEndPoint/<Method> calls), which
 * cannot be had: a loopback HTTP server keeping users, codes, circles, ShadowMe sessions, locations, places (fences)
 * and push queues.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Every reply and every push is worked out from the requests and the state kept here; pushes wait in the
 * recipient's queue until its PollPushMsg. It sends no SMS: a run reads the code it issued with
 * {@link #issuedCode}, as a user reads the text. It never acts for a user: a second user is a test sending that
 * user's own requests to {@link #baseUrl}. Numbers are kept as digits; a number not found as given is matched
 * on its last 10 digits, since picked contacts come without the country code.
 */
public final class BackendStandIn {

	/** A number that asked for a code; registered once it has signed up. */
	public static final class User {
		public String cellNo, name = "", regId, otp, verToken, accessToken, appVersion;
		public boolean verified, registered, locationShared = true;
		/** Last known location as sent (null until one is known); ts in milliseconds. */
		public String lat, lng, accuracy, address, ts;
		/** Every reported location as {lat, lng, ts}. */
		public final List<String[]> history = new ArrayList<String[]>();
		/** Pushes not yet acknowledged, each as PollPushMsg returns it. */
		public final List<JSONObject> queue = new ArrayList<JSONObject>();
	}

	/** A member of a circle or ShadowMe session. */
	public static final class Member {
		public String cellNo, name, lat, lng;
		public boolean accepted, removed, active = true, locationShared = true;
	}

	/** A circle, or (shadow) a ShadowMe session whose creator is the shadowee. */
	public static final class Group {
		public long id;
		public boolean shadow, isDefault, isSOS, active;
		public String name, creator, clientGroupId;
		public Object destLat, destLng;
		public final Map<String, Member> members = new LinkedHashMap<String, Member>();
	}

	private final HttpServer http;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	private final Map<String, JSONObject> fences = new LinkedHashMap<String, JSONObject>();
	/** "<FenceID>/<number>" for each trackant inside a fence. */
	private final Set<String> inside = new HashSet<String>();
	private final Map<String, String> lastBodies = new HashMap<String, String>();
	/** Feedback and device records, as posted. */
	public final List<JSONObject> records = new ArrayList<JSONObject>();
	private final Random random = new SecureRandom();
	private long nextGroupId = 1;
	private long nextPushId = 1;
	private long nextFenceId = 1;

	private BackendStandIn(HttpServer http) {
		this.http = http;
		http.createContext("/", this::exchange);
		http.start();
	}

	/** Starts the server on a free loopback port. */
	public static BackendStandIn start() throws IOException {
		return new BackendStandIn(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
	}

	/** The scheme, host and port that stand for the backend's host in the app's URLs. */
	public String baseUrl() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The verification code last issued for a number, as its user would read it from the SMS. */
	public synchronized String issuedCode(String number) {
		User u = user(number);
		return u == null ? null : u.otp;
	}

	/** The pushes waiting for a number's PollPushMsg. */
	public synchronized List<JSONObject> pushes(String number) {
		User u = user(number);
		return u == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(u.queue);
	}

	/** The last body posted to a method (any case), or for a GET its path; null if never called. */
	public synchronized String lastBody(String method) {
		return lastBodies.get(method.toLowerCase(Locale.ROOT));
	}

	public synchronized User user(String number) {
		String no = digits(number);
		if (users.containsKey(no)) {
			return users.get(no);
		}
		for (User u : users.values()) {
			if (same(u.cellNo, no)) {
				return u;
			}
		}
		return null;
	}

	public synchronized Group group(long id) {
		return groups.get(id);
	}

	public synchronized List<Group> groups() {
		return new ArrayList<Group>(groups.values());
	}

	private void exchange(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		if (!path.startsWith("/secureme/")) {
			// not the backend (an outside service pointed here, such as the URL shortener): not found
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		// "", secureme, <Service>.svc, RESTEndPoint, <Method>, then the path arguments (empty ones kept)
		String[] parts = path.split("/", -1);
		String method = parts.length > 4 ? parts[4].toLowerCase(Locale.ROOT) : "";
		String[] args = Arrays.copyOfRange(parts, Math.min(5, parts.length), parts.length);
		String reply;
		try {
			String text = decode(exchange.getRequestBody().readAllBytes());
			JSONObject body = text.trim().length() == 0 ? new JSONObject() : new JSONObject(text);
			JSONObject payload = body.optJSONObject("Payload") != null ? body.optJSONObject("Payload") : body;
			synchronized (this) {
				lastBodies.put(method, text.length() == 0 ? path : text);
				reply = answer(method, args, payload).toString();
			}
		} catch (Exception e) {
			reply = "{\"IsError\":\"true\",\"Result\":\"FAIL\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	/** Un-gzips (UpdateUserLocationV3) and decodes as UTF-8, else as ISO-8859-1 (the app's StringEntity). */
	private static String decode(byte[] bytes) throws IOException {
		if (bytes.length > 1 && bytes[0] == (byte) 0x1f && bytes[1] == (byte) 0x8b) {
			bytes = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	private Object answer(String method, String[] args, JSONObject p) throws JSONException {
		switch (method) {
		case "getserverclock":
			return obj("IsError", "false", "epochTime", String.format(Locale.ROOT, "%.3f", System.currentTimeMillis() / 1000.0));
		case "sendsmsv2":
		case "getotp": {
			String no = digits(p.optString("NumberForVerification"));
			if (no.length() == 0) {
				return fail();
			}
			User u = user(no) != null ? user(no) : newUser(no);
			u.otp = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
			u.verToken = Long.toHexString(random.nextLong());
			u.verified = false;
			return ok(u.verToken);
		}
		case "verify":
		case "checkverificationstatus": {
			User u = user(p.optString("NumberForVerification"));
			boolean verified = u != null && u.otp != null && u.otp.equals(p.optString("OTP"))
					&& u.verToken.equals(p.optString("VerToken"));
			if (verified) {
				u.verified = true;
			}
			return ok(verified ? "1" : "2");
		}
		case "register":
			return register(p);
		case "savegcmregid": {
			User u = user(p.optString("CellNo"));
			if (u == null || !u.registered) {
				return fail();
			}
			setRegId(u, p.optString("GCMRegID"));
			return ok();
		}
		case "pollpushmsg":
		case "deletepushmsg": {
			User u = user(p.optString("CellNo"));
			if (u == null) {
				return fail();
			}
			List<String> acked = Arrays.asList(str(p, "AckMsgIDs").split(","));
			for (int i = u.queue.size() - 1; i >= 0; i--) {
				if (acked.contains(u.queue.get(i).getString("ID"))) {
					u.queue.remove(i);
				}
			}
			return method.equals("pollpushmsg") ? ok(new JSONArray(u.queue)) : ok();
		}
		case "sendpushmessage":
		case "pushmessagetocontacts": {
			// a relay: the message goes as it came to each reg id (or number) listed, "null" standing for none
			for (String to : str(p, method.equals("sendpushmessage") ? "regIds" : "contacts").split(",")) {
				if (!to.trim().equals("null")) {
					push(byRegId(to.trim()) != null ? byRegId(to.trim()) : user(to), p.optString("request_type"),
							p.optString("request_code"), p.optString("message"));
				}
			}
			return ok();
		}
		case "creategroup":
		case "createshadowgroup":
			return createGroup(method.equals("createshadowgroup"), p);
		case "addmemberstogroup":
		case "addmemberstoshadowgroup": {
			Group g = groups.get(p.optLong("GroupID"));
			if (g == null) {
				return fail();
			}
			List<Member> old = others(g, null);
			List<Member> added = addMembers(g, p.optJSONArray("Members"));
			for (Member m : added) {
				if (g.shadow) {
					push(user(m.cellNo), "shadowme", "10002", invite(g, user(g.creator).lat, user(g.creator).lng));
				} else {
					push(user(m.cellNo), "shadowme", "3008", circlePush(g, others(g, g.creator)));
				}
			}
			for (Member m : g.shadow || added.isEmpty() ? new ArrayList<Member>() : old) {
				push(user(m.cellNo), "shadowme", "3011", circlePush(g, added));
			}
			return ok("OK");
		}
		case "removemembersfromgroup": {
			Group g = groups.get(p.optLong("GroupID"));
			JSONArray nos = p.optJSONArray("CellNos");
			if (g == null || nos == null) {
				return fail();
			}
			for (int i = 0; i < nos.length(); i++) {
				Member m = member(g, nos.getString(i));
				if (m != null) {
					for (Member to : others(g, p.optString("RequesterCellNo"))) {
						push(user(to.cellNo), "shadowme", "3010", obj("GroupID", String.valueOf(g.id), "CellNos", new JSONArray().put(m.cellNo)));
					}
					g.members.remove(m.cellNo);
				}
			}
			return ok();
		}
		case "deletegroup": {
			Group g = groups.remove(parseLong(arg(args, 1)));
			if (g == null) {
				return fail();
			}
			for (Member m : others(g, g.creator)) {
				push(user(m.cellNo), "shadowme", "3012", obj("GroupID", String.valueOf(g.id), "GroupName", g.name, "Timestamp", seconds()));
			}
			return ok();
		}
		case "sendgroupreinvite": {
			Group g = groups.get(p.optLong("GroupID"));
			if (g == null || member(g, p.optString("ToCellNo")) == null) {
				return fail();
			}
			push(user(p.optString("ToCellNo")), "shadowme", "3050", obj("CreatorCellNo", p.optString("CellNo"), "GroupID", String.valueOf(g.id)));
			return ok();
		}
		case "setisaccepted":
			return setAccepted(p);
		case "removememberfromshadowgroup": {
			Group g = groups.get(p.optLong("GroupID"));
			String no = p.has("CellNos") ? p.getJSONArray("CellNos").getString(0) : p.optString("CellNo");
			Member m = g == null ? null : member(g, no);
			if (m == null || m.cellNo.equals(g.creator)) {
				return fail();
			}
			m.removed = true;
			push(user(g.creator), "shadowme", "10006", obj("GroupID", String.valueOf(g.id), "CellNo", m.cellNo, "Timestamp", seconds() + ".0"));
			return ok();
		}
		case "deleteshadowgroup": {
			Group g = groups.get(parseLong(arg(args, 1)));
			if (g == null || !g.shadow || !g.active) {
				return fail();
			}
			endSession(g);
			return ok();
		}
		case "deleteshadowgroupbycellno":
			for (Group g : groups.values()) {
				if (g.shadow && g.active && same(g.creator, p.optString("CellNo"))) {
					endSession(g);
				}
			}
			return ok();
		case "setshadowmedestination": {
			// Timestamp carries the sender's number (the app's builder takes its arguments in another order): ignored
			Group g = groups.get(p.optLong("GroupID"));
			if (g == null || !g.shadow) {
				return fail();
			}
			g.destLat = p.opt("Lat");
			g.destLng = p.opt("Lng");
			for (Member m : others(g, g.creator)) {
				push(user(m.cellNo), "shadowme", "3030", obj("GroupID", String.valueOf(g.id), "Lat", g.destLat, "Lng", g.destLng));
			}
			return ok();
		}
		case "updateuserlocationv3": {
			User u = user(p.optString("SenderNo"));
			if (u == null) {
				return fail();
			}
			setLocation(u, p.optString("Latitude"), p.optString("Longitude"), p.optString("Accuracy"), p.optString("Address"), p.optString("Timestamp"));
			for (User to : watchers(u)) {
				push(to, p.optString("RequestType"), p.optString("RequestCode"), p.optString("Message"));
			}
			crossFences(u);
			return ok();
		}
		case "showuserlocationforapp": {
			// CCNo shares its location (M, shaped as a 3002 payload) with CNo, a member of session GID
			User u = user(p.optString("CCNo"));
			Group g = groups.get(p.optLong("GID"));
			if (u == null || g == null || member(g, u.cellNo) == null || member(g, p.optString("CNo")) == null) {
				return fail();
			}
			setLocation(u, p.optString("Lat"), p.optString("Lon"), p.optString("Acc"), p.optString("Add"), p.optString("T"));
			push(user(p.optString("CNo")), p.optString("ReqType"), "3002", p.optString("M"));
			return ok();
		}
		case "getgroupmemberscurrentlocation": {
			// rows as LocationRecord.parseFromArray reads them: longitude, address, number, time, latitude, provider, trusted devices
			Group g = groups.get(parseLong(arg(args, 1)));
			JSONArray rows = new JSONArray();
			Member me = g == null ? null : member(g, arg(args, 2));
			for (Member m : me == null || me.removed ? new ArrayList<Member>() : others(g, me.cellNo)) {
				User u = user(m.cellNo);
				if (m.accepted && m.locationShared && u != null && u.lat != null && (g.shadow || u.locationShared)) {
					rows.put(new JSONArray(Arrays.asList(u.lng, u.address, u.cellNo, u.ts, u.lat, "", "")));
				}
			}
			return rows;
		}
		case "getlocationhistorygrouphide": {
			Group g = groups.get(parseLong(arg(args, 3)));
			Member other = g == null ? null : member(g, arg(args, 1));
			Member me = g == null ? null : member(g, arg(args, 2));
			JSONArray rows = new JSONArray();
			if (other != null && me != null && !other.removed && !me.removed && other.locationShared && user(other.cellNo) != null) {
				for (String[] h : user(other.cellNo).history) {
					rows.put(new JSONArray(Arrays.asList(h)));
				}
			}
			// no track: an empty reply, which the app reads as "could not fetch history"
			return rows.length() == 0 ? "" : rows;
		}
		case "getlatlongbycellinfo": {
			User u = user(p.optString("CellNo"));
			return u == null || u.lat == null ? fail() : obj("IsError", "false", "Latitude", u.lat, "Longitude", u.lng);
		}
		case "toggleislocationsharedforgroup":
		case "toggleisactive": {
			Group g = groups.get(p.optLong("GroupID"));
			Member m = g == null ? null : member(g, p.optString("CellNo"));
			if (m == null) {
				return fail();
			}
			if (method.equals("toggleisactive")) {
				m.active = p.optBoolean("IsActive");
			} else {
				m.locationShared = p.optBoolean("IsLocationShared");
			}
			return ok();
		}
		case "setislocationsharedglobally": {
			JSONArray flags = p.optJSONArray("IsLocationShared");
			for (int i = 0; flags != null && i < flags.length(); i++) {
				Group g = groups.get(flags.getJSONObject(i).optLong("GroupID"));
				Member m = g == null ? null : member(g, p.optString("CellNo"));
				if (m != null) {
					m.locationShared = flags.getJSONObject(i).optBoolean("Flag");
				}
			}
			return ok();
		}
		case "toggleislocationshared": {
			User u = user(p.optString("CellNo"));
			if (u == null) {
				return fail();
			}
			u.locationShared = p.optBoolean("IsLocationShared");
			return ok();
		}
		case "getuserprofilepic":
			// no request uploads a picture, so none is ever stored
			return fail();
		case "updateuserappversion": {
			User u = user(p.optString("CellNo"));
			if (u == null) {
				return fail();
			}
			u.appVersion = p.optString("AppVersionName") + " (" + p.optString("AppVersionCode") + ")";
			return ok();
		}
		case "createfeedbackrecord":
		case "createbtdevicerecord":
			records.add(p);
			return ok();
		case "savefence": {
			// a new fence (no FenceID) or a new centre and radius for one the sender saved; Result is its id
			JSONObject f = str(p, "FenceID").length() == 0 ? obj("FenceID", String.valueOf(nextFenceId++), "SenderNo",
					p.optString("SenderNo"), "FenceType", p.optInt("FenceType"), "IsActive", false) : fences.get(p.optString("FenceID"));
			if (f == null || !same(f.optString("SenderNo"), p.optString("SenderNo"))) {
				return fail();
			}
			fences.put(f.getString("FenceID"), f.put("Lat", p.getDouble("Lat")).put("Lng", p.getDouble("Lng"))
					.put("Radius", p.getDouble("Radius")));
			return ok(f.getString("FenceID"));
		}
		case "savefenceconfig":
		case "activatefence":
		case "deactivatefence":
		case "deletefence": {
			JSONObject f = fences.get(p.optString("FenceID"));
			if (f == null || !same(f.optString("SenderNo"), p.optString("SenderNo"))) {
				return fail();
			}
			if (method.equals("deletefence")) {
				fences.remove(p.optString("FenceID"));
			} else if (method.equals("savefenceconfig")) {
				// its name and members (Notificants, Trackants); its centre, radius and active flag stay
				for (Iterator<String> keys = p.keys(); keys.hasNext();) {
					String key = keys.next();
					f.put(key, p.get(key));
				}
			} else {
				f.put("IsActive", method.equals("activatefence"));
			}
			return ok("OK");
		}
		case "getappusers":
		case "getappuserspre": {
			// the contacts' numbers, as sent, that are signed-up users'
			JSONArray list = new JSONArray();
			JSONArray contacts = p.optJSONArray("Contacts");
			for (int i = 0; contacts != null && i < contacts.length(); i++) {
				User u = user(contacts.getJSONObject(i).optString("CellNo"));
				if (u != null && u.registered) {
					list.put(contacts.getJSONObject(i).optString("CellNo"));
				}
			}
			return ok(list);
		}
		case "getfences": {
			JSONArray list = new JSONArray();
			for (JSONObject f : fences.values()) {
				if (same(f.optString("SenderNo"), p.optString("CellNo")) || listed(f, "Notificants", p.optString("CellNo"))
						|| listed(f, "Trackants", p.optString("CellNo"))) {
					list.put(f);
				}
			}
			return ok(list);
		}
		default:
			return fail();
		}
	}

	/**
	 * Registers a (verified) number with its three circles (3008 to their registered members, and to it for the
	 * circles it is in); the reply maps each GroupClientID to its GroupID.
	 */
	private JSONObject register(JSONObject p) throws JSONException {
		JSONObject creator = p.optJSONObject("Creator");
		User u = creator == null ? null : user(creator.optString("CellNo"));
		if (creator == null || digits(creator.optString("CellNo")).length() == 0
				|| u != null && u.verToken != null && !(u.verified && u.verToken.equals(creator.optString("VerToken")))) {
			return fail();
		}
		if (u == null) {
			u = newUser(digits(creator.optString("CellNo")));
		}
		u.name = creator.optString("Name");
		u.registered = true;
		u.accessToken = Long.toHexString(random.nextLong());
		setRegId(u, p.optString("GcmRegID"));
		JSONArray in = p.optJSONArray("Groups");
		JSONArray ids = new JSONArray();
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject info = in.getJSONObject(i);
			Group g = null;
			for (Group c : groups.values()) {
				if (!c.shadow && c.creator.equals(u.cellNo) && c.clientGroupId.equals(info.optString("GroupClientID"))) {
					g = c;
				}
			}
			g = g != null ? g : newGroup(false, u, info);
			for (Member m : addMembers(g, info.optJSONArray("Members"))) {
				push(user(m.cellNo), "shadowme", "3008", circlePush(g, others(g, g.creator)));
			}
			ids.put(obj("GroupClientID", g.clientGroupId, "GroupID", String.valueOf(g.id)));
		}
		for (Group g : groups.values()) {
			// the circles others had already put this number in
			if (!g.shadow && !g.creator.equals(u.cellNo) && member(g, u.cellNo) != null) {
				push(u, "shadowme", "3008", circlePush(g, others(g, g.creator)));
			}
		}
		return obj("IsError", "false", "Result", obj("AccessToken", u.accessToken, "Groups", ids));
	}

	/**
	 * A new circle (3008 to its registered members) or ShadowMe session (10002 to its registered invitees, and an
	 * invite link for each of the others). Result is JSON text, as the app parses it again.
	 */
	private JSONObject createGroup(boolean shadow, JSONObject p) throws JSONException {
		JSONObject creator = p.optJSONObject("Creator");
		JSONObject info = p.optJSONObject("Group");
		User u = creator == null ? null : user(creator.optString("CellNo"));
		if (u == null || !u.registered || info == null) {
			return fail();
		}
		JSONObject at = p.has("CreatorLocation") ? p.optJSONObject("CreatorLocation") : info.optJSONObject("CreatorLocation");
		if (at != null) {
			setLocation(u, at.optString("Lat"), at.optString("Lng"), "", "", String.valueOf(System.currentTimeMillis()));
		}
		Group g = newGroup(shadow, u, info);
		JSONArray links = new JSONArray();
		for (Member m : addMembers(g, info.optJSONArray("Members"))) {
			User to = user(m.cellNo);
			if (!shadow) {
				push(to, "shadowme", "3008", circlePush(g, others(g, g.creator)));
			} else if (to != null && to.registered) {
				push(to, "shadowme", "10002", invite(g, u.lat, u.lng));
			} else {
				links.put(obj("CellNo", m.cellNo, "Url", baseUrl() + "/t/" + g.id + "/" + m.cellNo));
			}
		}
		return ok(obj("GroupServerID", String.valueOf(g.id), "IsActive", g.active, "WebViewInviteLinks", links.toString()).toString());
	}

	/**
	 * A member accepts or declines. In a session: 10005 to the shadowee and 10001 (the members) to the accepted
	 * shadowers; in a circle nothing more, as the accepting app relays its own 3015.
	 */
	private JSONObject setAccepted(JSONObject p) throws JSONException {
		Group g = groups.get(p.optLong("GroupID"));
		Member m = g == null ? null : member(g, p.optString("CellNo"));
		if (m == null) {
			return fail();
		}
		m.accepted = p.optBoolean("IsAccepted");
		m.lat = p.has("Lat") && !p.isNull("Lat") ? p.optString("Lat") : m.lat;
		m.lng = p.has("Lng") && !p.isNull("Lng") ? p.optString("Lng") : m.lng;
		if (!g.shadow) {
			// the accepting app tells the circle itself (its 3015 relay through SendPushMessage)
			return ok();
		}
		push(user(g.creator), "shadowme", "10005", obj("GroupID", String.valueOf(g.id), "CellNo", m.cellNo,
				"Timestamp", seconds() + ".0", "Lat", m.lat, "Lng", m.lng, "IsAccepted", m.accepted,
				"AuthInfo", name(m) + (m.accepted ? " accepted" : " declined")));
		JSONArray receivers = new JSONArray();
		for (Member r : others(g, null)) {
			receivers.put(receiver(r));
		}
		for (Member to : others(g, g.creator)) {
			if (to.accepted) {
				push(user(to.cellNo), "shadowme", "10001", obj("GroupID", String.valueOf(g.id), "GroupName", g.name,
						"IsActive", g.active, "Timestamp", seconds(), "Receivers", receivers));
			}
		}
		return ok();
	}

	/** The shadowee's session ends: 10007 to each shadower still in it. */
	private void endSession(Group g) throws JSONException {
		g.active = false;
		for (Member m : others(g, g.creator)) {
			push(user(m.cellNo), "shadowme", "10007", obj("GroupID", String.valueOf(g.id), "GroupName", g.name,
					"ShadoweeCellNo", g.creator, "ShadoweeName", user(g.creator).name, "Timestamp", seconds()));
		}
	}

	/** Those a location report of u goes to: the others in u's sessions, and in u's circles where u shares it. */
	private Set<User> watchers(User u) {
		Set<User> to = new LinkedHashSet<User>();
		for (Group g : groups.values()) {
			Member me = member(g, u.cellNo);
			if (me == null || me.removed || !me.accepted || (g.shadow ? !g.active : !(me.locationShared && u.locationShared))) {
				continue;
			}
			for (Member m : others(g, u.cellNo)) {
				if (m.accepted && user(m.cellNo) != null) {
					to.add(user(m.cellNo));
				}
			}
		}
		return to;
	}

	/**
	 * A location report of u that takes u, a trackant, into or out of an active fence: 8001 to each of its
	 * notificants but u, once each.
	 */
	private void crossFences(User u) throws JSONException {
		for (JSONObject f : fences.values()) {
			if (!f.optBoolean("IsActive") || !listed(f, "Trackants", u.cellNo)) {
				continue;
			}
			// a crossing changes the set: in and not yet inside, or out and inside before
			String key = f.getString("FenceID") + "/" + u.cellNo;
			boolean entered = metres(u, f) <= f.getDouble("Radius");
			if (!(entered ? inside.add(key) : inside.remove(key))) {
				continue;
			}
			Set<String> told = new HashSet<String>(Arrays.asList(u.cellNo));
			JSONArray to = f.getJSONArray("Notificants");
			for (int i = 0; i < to.length(); i++) {
				User n = user(to.getJSONObject(i).optString("CellNo"));
				if (n != null && told.add(n.cellNo)) {
					push(n, "geofencing", "8001", obj("Message", u.name + (entered ? " has entered " : " has left ")
							+ f.optString("FenceName"), "ClientGroupID", to.getJSONObject(i).optString("ClientGroupID"),
							"Timestamp", System.currentTimeMillis()));
				}
			}
		}
	}

	/** Metres from u's last location to the fence's centre (haversine). */
	private static double metres(User u, JSONObject f) throws JSONException {
		double lat = Math.toRadians(Double.parseDouble(u.lat)), centre = Math.toRadians(f.getDouble("Lat"));
		double h = Math.pow(Math.sin((centre - lat) / 2), 2) + Math.cos(lat) * Math.cos(centre)
				* Math.pow(Math.sin(Math.toRadians(f.getDouble("Lng") - Double.parseDouble(u.lng)) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** A new reg id for u, told (3021) to everyone who shares a group with u. */
	private void setRegId(User u, String regId) throws JSONException {
		boolean changed = u.regId != null && !u.regId.equals(regId);
		u.regId = regId;
		Set<User> coMembers = new LinkedHashSet<User>();
		for (Group g : groups.values()) {
			if (changed && member(g, u.cellNo) != null && !member(g, u.cellNo).removed) {
				for (Member m : others(g, u.cellNo)) {
					coMembers.add(user(m.cellNo));
				}
			}
		}
		for (User to : coMembers) {
			push(to, "shadowme", "3021", obj("CellNo", u.cellNo, "UserName", u.name, "GcmRegID", regId));
		}
	}

	private void setLocation(User u, String lat, String lng, String accuracy, String address, String ts) {
		u.lat = lat;
		u.lng = lng;
		u.accuracy = accuracy;
		u.address = address;
		u.ts = ts;
		u.history.add(new String[] { lat, lng, ts });
	}

	/** Queues a push for a registered user (others have no app to poll); never 99999, which wipes the app's data. */
	private void push(User to, String type, String code, Object message) throws JSONException {
		if (to != null && to.registered && !code.equals("99999")) {
			to.queue.add(obj("RequestCode", code, "ID", String.valueOf(nextPushId++), "RequestType", type, "Message", message.toString()));
		}
	}

	/** The 3008/3011 payload: the circle, its creator as Sender and the given members as Receivers. */
	private JSONObject circlePush(Group g, List<Member> receivers) throws JSONException {
		JSONArray list = new JSONArray();
		for (Member m : receivers) {
			list.put(receiver(m));
		}
		return obj("GroupName", g.name, "GroupID", String.valueOf(g.id), "IsShadow", g.shadow, "Timestamp", seconds(),
				"Sender", receiver(g.members.get(g.creator)), "Receivers", list);
	}

	/** The 10002 payload: the session, its shadowee as Sender and where the shadowee is ("0.0" if unknown). */
	private JSONObject invite(Group g, String lat, String lng) throws JSONException {
		return obj("GroupID", String.valueOf(g.id), "GroupName", g.name, "IsActive", g.active, "Timestamp", seconds(),
				"IsSOS", g.isSOS, "Sender", receiver(g.members.get(g.creator)),
				"ShadoweeLocation", obj("Lat", lat == null ? "0.0" : lat, "Lng", lng == null ? "0.0" : lng));
	}

	private JSONObject receiver(Member m) throws JSONException {
		if (m == null) {
			return null;
		}
		User u = user(m.cellNo);
		return obj("CellNo", m.cellNo, "Name", name(m), "GcmRegID", u != null && u.registered ? u.regId : "",
				"IsAccepted", m.accepted, "IsLocationShared", m.locationShared);
	}

	private String name(Member m) {
		User u = user(m.cellNo);
		return u != null && u.registered ? u.name : m.name;
	}

	private User newUser(String no) {
		User u = new User();
		u.cellNo = no;
		users.put(no, u);
		return u;
	}

	private Group newGroup(boolean shadow, User creator, JSONObject info) {
		Group g = new Group();
		g.id = nextGroupId++;
		g.shadow = shadow;
		g.creator = creator.cellNo;
		g.name = info.optString("GroupName");
		g.clientGroupId = info.optString("GroupClientID");
		g.isDefault = info.optBoolean("IsDefault");
		g.isSOS = info.optBoolean("IsSOS");
		g.active = info.optBoolean("IsActive");
		Member m = new Member();
		m.cellNo = creator.cellNo;
		m.name = creator.name;
		m.accepted = true;
		g.members.put(m.cellNo, m);
		groups.put(g.id, g);
		return g;
	}

	/** Adds the {CellNo, Name} entries not in the group yet (or back after leaving it); returns those added. */
	private List<Member> addMembers(Group g, JSONArray list) {
		List<Member> added = new ArrayList<Member>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject entry = list.optJSONObject(i);
			String no = entry == null ? "" : digits(entry.optString("CellNo"));
			Member m = member(g, no);
			if (no.length() == 0 || m != null && !m.removed) {
				continue;
			}
			m = m != null ? m : new Member();
			m.cellNo = m.cellNo != null ? m.cellNo : no;
			m.name = entry.optString("Name");
			m.removed = false;
			m.accepted = false;
			g.members.put(m.cellNo, m);
			added.add(m);
		}
		return added;
	}

	/** The members still in the group, but for the given number. */
	private List<Member> others(Group g, String number) {
		List<Member> list = new ArrayList<Member>();
		for (Member m : g.members.values()) {
			if (!m.removed && (number == null || !same(m.cellNo, number))) {
				list.add(m);
			}
		}
		return list;
	}

	private Member member(Group g, String number) {
		for (Member m : g.members.values()) {
			if (same(m.cellNo, digits(number))) {
				return m;
			}
		}
		return null;
	}

	private User byRegId(String regId) {
		for (User u : users.values()) {
			if (u.registered && regId.length() > 0 && regId.equals(u.regId)) {
				return u;
			}
		}
		return null;
	}

	private static boolean listed(JSONObject fence, String key, String number) {
		JSONArray list = fence.optJSONArray(key);
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optJSONObject(i) != null && same(list.optJSONObject(i).optString("CellNo"), number)) {
				return true;
			}
		}
		return false;
	}

	private static boolean same(String a, String b) {
		a = digits(a);
		b = digits(b);
		return a.length() > 0 && (a.equals(b) || a.length() >= 10 && b.length() >= 10
				&& a.substring(a.length() - 10).equals(b.substring(b.length() - 10)));
	}

	private static String digits(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}

	private static String str(JSONObject o, String key) {
		return o.isNull(key) ? "" : o.optString(key);
	}

	private static String arg(String[] args, int i) {
		return i < args.length ? args[i] : "";
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static long seconds() {
		return System.currentTimeMillis() / 1000;
	}

	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	private static JSONObject ok() throws JSONException {
		return obj("IsError", "false");
	}

	private static JSONObject ok(Object result) throws JSONException {
		return obj("IsError", "false", "Result", result);
	}

	private static JSONObject fail() throws JSONException {
		return obj("IsError", "true", "Result", "FAIL");
	}
}
