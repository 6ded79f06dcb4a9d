// A stand-in for the app's web API (the SmartPhoneWebAPI addresses in the WEBAPI_* fields of the two
// EnumManager classes), written from the app's callers only: it takes the form fields they send and
// answers the JSON keys they read. Users, health cards and the accepted Basic credentials come from
// stubs/webapi/users.txt; access codes, sessions and profile links are kept in memory.
package webapi;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebApiServer {

	static final String DEFAULT_DATA_FILE = "stubs/webapi/users.txt";
	static final String ROOT = "/SmartPhoneWebAPI/";
	// The callers format the date of birth with SimpleDateFormat("dd/MM/yyyy"), as the file stores it.
	// "d/M/uuuu" reads that and also unpadded days and months.
	static final DateTimeFormatter DOB_FORMAT = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

	static class User {
		String id, password, name, emiratesId;
		boolean isSupplier, isFacility, isProfessional, isHIS;
	}

	static class Card {
		String number, firstName, ownerId;	// ownerId is null while the card is linked to no account
		LocalDate dob;
	}

	static class Session {
		String userId, deviceId;
	}

	private final int requestedPort;
	private final Path dataFile;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Card> cards = new LinkedHashMap<>();
	private final Map<String, String> pendingCodes = new HashMap<>();	// card -> code not used yet
	private final Map<String, String> outbox = new HashMap<>();	// card -> last code sent
	private final Map<String, Session> sessions = new HashMap<>();	// token -> session
	private final Set<String> links = new HashSet<>();	// linked profiles, see PairKey
	private volatile String credentials;	// "USERID:PASSWORD"
	private final Object state = new Object();	// guards the data above; requests run one at a time
	private HttpServer server;

	public WebApiServer(int port) {
		requestedPort = port;
		dataFile = Path.of(DEFAULT_DATA_FILE);
	}

	public synchronized void start() throws IOException {
		synchronized (state) {
			LoadData();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		server.createContext("/", this::Handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public synchronized String GetBaseAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	public String GetLastCode(String hcNumber) {
		synchronized (state) {
			return outbox.get(hcNumber);
		}
	}

	private void LoadData() throws IOException {
		users.clear(); cards.clear(); pendingCodes.clear(); outbox.clear(); sessions.clear(); links.clear();
		credentials = null;
		List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t", -1);
			if (f[0].equals("credentials") && f.length == 3) {
				credentials = f[1] + ":" + f[2];
			} else if (f[0].equals("user") && f.length == 9) {
				User u = new User();
				u.id = f[1]; u.password = f[2]; u.name = f[3]; u.emiratesId = f[4];
				u.isSupplier = Flag(f[5]); u.isFacility = Flag(f[6]); u.isProfessional = Flag(f[7]); u.isHIS = Flag(f[8]);
				users.put(u.id.toLowerCase(), u);
			} else if (f[0].equals("card") && f.length == 5) {
				Card c = new Card();
				c.number = f[1]; c.dob = ParseDate(f[2]); c.firstName = f[3];
				c.ownerId = f[4].isEmpty() || f[4].equals("-") ? null : f[4];
				if (c.dob == null)
					throw new IOException(dataFile + ":" + (i + 1) + ": date of birth is not dd/MM/yyyy");
				cards.put(c.number, c);
			} else {
				throw new IOException(dataFile + ":" + (i + 1) + ": not a credentials, user or card line");
			}
		}
		for (Card c : cards.values()) {
			if (c.ownerId != null && !users.containsKey(c.ownerId.toLowerCase()))
				throw new IOException(dataFile + ": card " + c.number + " belongs to unknown user " + c.ownerId);
		}
		if (credentials == null)
			throw new IOException(dataFile + ": no credentials line");
	}

	// Not synchronized on this: HttpServer.stop() waits for the handler thread.
	private void Handle(HttpExchange exchange) throws IOException {
		try {
			Headers headers = exchange.getRequestHeaders();
			if (!IsAuthorised(headers.getFirst("Authorization")) && !IsVersion2(headers)) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"SmartPhoneWebAPI\"");
				Send(exchange, 401, "text/plain", "Unauthorized");
				return;
			}
			String path = exchange.getRequestURI().getPath();
			String endpoint = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
			if (!exchange.getRequestMethod().equals("POST")) {
				Send(exchange, 404, "text/plain", "Not Found");
				return;
			}
			Map<String, String> form = ParseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String answer;
			synchronized (state) {
				answer = Route(endpoint, form);
			}
			if (answer == null)
				Send(exchange, 404, "text/plain", "Not Found");
			else
				Send(exchange, 200, "application/json; charset=utf-8", answer);
		} catch (RuntimeException e) {
			Send(exchange, 500, "text/plain", "Internal Server Error");
		} finally {
			exchange.close();
		}
	}

	private String Route(String endpoint, Map<String, String> form) {
		switch (endpoint) {
			case "HealthCardVerification/GenerateVerificationCode": return GenerateVerificationCode(form);
			case "HealthCardVerification/VerifyHealthCardCode": return VerifyHealthCardCode(form);
			case "Authentication/AuthenticateUser": return AuthenticateUser(form);
			case "Authentication/LogOut": return LogOut(form);
			case "UserProfileLinking/LinkUserProfile": return LinkUserProfile(form);
			case "UserProfileLinking/UnLinkUserProfile": return UnLinkUserProfile(form);
			default: return null;
		}
	}

	// Fields: HCNumber, DOB (dd/MM/yyyy), FirstName, APIKey, DeviceId, DeviceType; the linking
	// variant adds UserId and Linking=Y.
	private String GenerateVerificationCode(Map<String, String> form) {
		Card card = cards.get(Field(form, "HCNumber"));
		if (card == null)
			return Json("Status", "failure", "Message", "The health card number is not registered.");
		LocalDate dob = ParseDate(Field(form, "DOB"));
		String firstName = Field(form, "FirstName");
		if (dob == null || !dob.equals(card.dob) || (!firstName.isEmpty() && !firstName.equalsIgnoreCase(card.firstName)))
			return Json("Status", "failure", "Message", "The date of birth or first name does not match the health card.");
		String userId = Field(form, "UserId");
		if (Field(form, "Linking").equalsIgnoreCase("Y") && !userId.isEmpty() && card.ownerId != null) {
			User user = FindUser(userId);
			if (user == null || !user.id.equalsIgnoreCase(card.ownerId))
				return Json("Status", "HEALTHCARDEXIST", "Message", "The health card is already linked to another account.");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		pendingCodes.put(card.number, code);
		outbox.put(card.number, code);
		System.out.println("[webapi outbox] card " + card.number + " access code " + code);
		return Json("Status", "success", "Message", "An access code has been sent for health card " + card.number + ".");
	}

	// Fields: Code plus those of GenerateVerificationCode.
	private String VerifyHealthCardCode(Map<String, String> form) {
		String number = Field(form, "HCNumber");
		String code = Field(form, "Code");
		Card card = cards.get(number);
		if (card == null || code.isEmpty() || !code.equals(pendingCodes.get(number)))
			return Profile(null, null, null, "FAILURE", "The access code is not valid for this health card.");
		pendingCodes.remove(number);
		if (Field(form, "Linking").equalsIgnoreCase("Y") && card.ownerId == null) {
			User user = FindUser(Field(form, "UserId"));
			if (user != null)
				card.ownerId = user.id;
		}
		User owner = card.ownerId == null ? null : users.get(card.ownerId.toLowerCase());
		return Profile(owner, card, NewSession(owner, Field(form, "DeviceId")), "SUCCESS", "");
	}

	// Fields: UserId, Password, DeviceId, DeviceType; with IsMyID=Y also MyIdUserId, MyIdPassword and
	// optionally Linking=Y, in which case UserId/Password must be valid too and name the account.
	private String AuthenticateUser(Map<String, String> form) {
		User user;
		if (Field(form, "IsMyID").equalsIgnoreCase("Y")) {
			user = CheckPassword(Field(form, "MyIdUserId"), Field(form, "MyIdPassword"));
			if (user != null && Field(form, "Linking").equalsIgnoreCase("Y"))
				user = CheckPassword(Field(form, "UserId"), Field(form, "Password"));
		} else {
			user = CheckPassword(Field(form, "UserId"), Field(form, "Password"));
		}
		if (user == null)
			return Profile(null, null, null, "FAILURE", "The user id or password is not correct.");
		Card card = null;
		for (Card c : cards.values()) {
			if (card == null && user.id.equalsIgnoreCase(c.ownerId))
				card = c;
		}
		return Profile(user, card, NewSession(user, Field(form, "DeviceId")), "SUCCESS", "");
	}

	// Fields: UserId, DeviceId. Answers true when a session ended, false otherwise.
	private String LogOut(Map<String, String> form) {
		User user = FindUser(Field(form, "UserId"));
		String deviceId = Field(form, "DeviceId");
		boolean ended = sessions.values().removeIf(s -> (user != null && user.id.equals(s.userId))
				|| (!deviceId.isEmpty() && deviceId.equals(s.deviceId)));
		return ended ? "true" : "false";
	}

	// Fields: userId, linkedId. Answers a JSON string literal.
	private String LinkUserProfile(Map<String, String> form) {
		String userId = Field(form, "userId");
		String linkedId = Field(form, "linkedId");
		User user = FindUser(userId);
		User linked = FindUser(linkedId);
		if ((!userId.isEmpty() && userId.equalsIgnoreCase(linkedId)) || (user != null && user == linked))
			return Json("SAMEUSERLINKING");
		if (user == null || linked == null)
			return Json("FAILURE");
		if (!links.add(PairKey(user, linked)))
			return Json("ALREADYLINKED");
		return Json("SUCCESS");
	}

	private String UnLinkUserProfile(Map<String, String> form) {
		User user = FindUser(Field(form, "userId"));
		User linked = FindUser(Field(form, "linkedId"));
		if (user == null || linked == null || !links.remove(PairKey(user, linked)))
			return Json("ALREADYUNLINKED");
		return Json("SUCCESS");
	}

	// The keys GetUserProfileFromJSON reads; it reads the date of birth under the empty key "".
	private String Profile(User user, Card card, String token, String authMessage, String error) {
		boolean ok = token != null;
		String name = user != null ? user.name : (card != null ? card.firstName : "");
		return Json("Name", name,
				"", card != null ? card.dob.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) : "",
				"HCNumber", card != null ? card.number : "",
				"EmiratesId", user != null ? user.emiratesId : "",
				"Token", ok ? token : "",
				"IsAuthenticated", ok,
				"IsSupplier", user != null && user.isSupplier,
				"IsFacility", user != null && user.isFacility,
				"IsProfessional", user != null && user.isProfessional,
				"IsHIS", user != null && user.isHIS,
				"AuthMessage", authMessage,
				"ErrorDescription", error);
	}

	private String NewSession(User user, String deviceId) {
		byte[] bytes = new byte[24];
		random.nextBytes(bytes);
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
		Session session = new Session();
		session.userId = user != null ? user.id : null;
		session.deviceId = deviceId;
		sessions.put(token, session);
		return token;
	}

	private boolean IsAuthorised(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6))
			return false;
		try {
			byte[] decoded = Base64.getMimeDecoder().decode(header.substring(6).trim());
			return credentials.equals(new String(decoded, StandardCharsets.US_ASCII));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	// API version 2 callers (profile linking) send a token encrypted with the app's key, which the
	// stand-in does not hold: their device id header stands for it.
	private static boolean IsVersion2(Headers headers) {
		return "2.0".equals(headers.getFirst("APIVERSION")) && headers.getFirst("uid") != null;
	}

	private User CheckPassword(String id, String password) {
		User user = users.get(id.toLowerCase());
		return user != null && user.password.equals(password) ? user : null;
	}

	// The app sends a profile's Name where a user id is asked for, so a user is found by id or by name.
	private User FindUser(String idOrName) {
		if (idOrName.isEmpty())
			return null;
		User user = users.get(idOrName.toLowerCase());
		for (User u : users.values()) {
			if (user == null && u.name.equalsIgnoreCase(idOrName))
				user = u;
		}
		return user;
	}

	private static String PairKey(User a, User b) {
		return a.id.compareTo(b.id) < 0 ? a.id + "\n" + b.id : b.id + "\n" + a.id;
	}

	private static boolean Flag(String value) {
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y");
	}

	private static String Field(Map<String, String> form, String name) {
		String value = form.get(name);
		return value == null ? "" : value.trim();
	}

	// Reads d/M/yyyy; Arabic-Indic digits, which SimpleDateFormat may write in an Arabic locale, are
	// read as 0-9.
	static LocalDate ParseDate(String text) {
		StringBuilder digits = new StringBuilder();
		for (char c : text.trim().toCharArray()) {
			if (c >= '\u0660' && c <= '\u0669')
				c = (char) ('0' + c - '\u0660');
			else if (c >= '\u06F0' && c <= '\u06F9')
				c = (char) ('0' + c - '\u06F0');
			digits.append(c);
		}
		try {
			return LocalDate.parse(digits, DOB_FORMAT);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	static Map<String, String> ParseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			form.putIfAbsent(name, value);
		}
		return form;
	}

	// One argument gives a JSON string; pairs of key and value (String or Boolean) give an object.
	static String Json(Object... parts) {
		if (parts.length == 1)
			return Quote((String) parts[0]);
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < parts.length; i += 2) {
			json.append(i == 0 ? "" : ",").append(Quote((String) parts[i])).append(':');
			json.append(parts[i + 1] instanceof Boolean ? parts[i + 1].toString() : Quote((String) parts[i + 1]));
		}
		return json.append('}').toString();
	}

	static String Quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			switch (c) {
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				case '\b': out.append("\\b"); break;
				case '\f': out.append("\\f"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029')
						out.append(String.format("\\u%04x", (int) c));
					else
						out.append(c);
			}
		}
		return out.append('"').toString();
	}

	private static void Send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
