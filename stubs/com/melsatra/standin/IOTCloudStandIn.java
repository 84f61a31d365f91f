/*
 * Stand-in for the IoT REST cloud, which can't be had here: a small HTTP server on loopback that
 * the library reaches as its HTTP proxy (http.proxyHost / http.proxyPort). It keeps users, tokens,
 * devices with their units, and shares in memory and answers the REST paths that
 * com.melsatra.iot.client.impl.DefaultClient calls; the Host names the API ("r<region>u" for the
 * user API, "r<region>d" for the device API).
 */
package com.melsatra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsatra.iot.common.model.NVRegion;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IOTCloudStandIn {

    static final long TOKEN_LIFETIME_MS = 3600 * 1000L;
    private static final Pattern HOST = Pattern.compile("r(\\d+)([ud])\\..*");
    private static final Pattern PATH = Pattern.compile("/api/v1(/.*)");

    static class User {
        String password;
        long uid;
    }

    static class Token {
        String username;
        long expires;
    }

    static class Device {
        String owner;
        String dtag;
        int region;
        /**
         * Nothing in this stub ever clears this flag, so liveinfo reports every registered device
         * as online, whereas the real cloud reports whether each device is actually connected.
         */
        boolean online = true;
        Map<String, byte[]> units = new LinkedHashMap<>();
        Map<Long, Boolean> shares = new LinkedHashMap<>();
    }

    /** An answer that ends a request with an error status. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private HttpServer server;

    public synchronized long addUser(String username, String password) {
        User user = new User();
        user.password = password;
        user.uid = users.size() + 1;
        users.put(username, user);
        return user.uid;
    }

    /** A device registers with its owner and reports its units (each a whole encoded unit). */
    public synchronized void addDevice(String owner, String did, String dtag, NVRegion region, byte[]... units) {
        Device device = new Device();
        device.owner = owner;
        device.dtag = dtag;
        device.region = region.ordinal();
        devices.put(did, device);
        for (byte[] unit : units) {
            device.units.put(unitTag(unit), unit);
        }
    }

    /** Ends every session, as a server does when its tokens are revoked. */
    public synchronized void expireTokens() {
        for (Token token : tokens.values()) {
            token.expires = 0;
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String unitTag(byte[] unit) {
        return String.format("%d:%d", unit[0] & 0xFF, unit[1] & 0x0F);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String body;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Matcher h = HOST.matcher(host == null ? "" : host);
            Matcher p = PATH.matcher(ex.getRequestURI().getPath());
            if (!h.matches() || !p.matches()) {
                throw new Refusal(404, "unknown endpoint");
            }
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                body = route(Integer.parseInt(h.group(1)), h.group(2), ex.getRequestMethod(), p.group(1),
                        ex.getRequestURI().getQuery(), ex.getRequestHeaders().getFirst("x-nvs-token"), in);
            }
            status = body == null ? 204 : 200;
        } catch (Refusal r) {
            status = r.status;
            JsonObject err = new JsonObject();
            err.addProperty("code", r.status);
            err.addProperty("msg", r.getMessage());
            body = err.toString();
        } catch (RuntimeException e) {
            status = 400;
            JsonObject err = new JsonObject();
            err.addProperty("code", 400);
            err.addProperty("msg", String.valueOf(e.getMessage()));
            body = err.toString();
        }
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("content-type", "application/json");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** Returns the JSON answer of a 200, or null for a 204. */
    private String route(int region, String api, String method, String path, String query, String auth, String in)
            throws Refusal {
        String[] seg = path.substring(1).split("/");
        if (api.equals("d") && path.equals("/token") && method.equals("POST")) {
            return login(auth, in);
        }
        String user = session(auth);
        String key = api + " " + method + " " + seg[0] + "/" + (seg.length - 1);
        switch (key) {
            case "d DELETE token/0":
                tokens.remove(auth);
                return null;
            case "d GET time/0": {
                JsonObject o = new JsonObject();
                // This stub answers with its own clock, which on loopback is the client's own
                // machine clock, so any clock offset the client derives from this call comes out
                // near zero; the real cloud answers with its server's clock.
                o.addProperty("time", System.currentTimeMillis());
                return o.toString();
            }
            case "d GET devices/0":
                return listDevices(user, query == null ? "" : query.replace("dt=", ""));
            case "d POST devices/1":
                if (seg[1].equals("liveinfo")) {
                    return liveInfo(user, JsonParser.parseString(in).getAsJsonObject().getAsJsonArray("dids"));
                }
                break;
            case "d GET devices/1":
                return deviceUnits(seg[1], visible(user, seg[1]));
            case "d GET devices/2":
                if (seg[2].equals("region")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("region", NVRegion.values()[visible(user, seg[1]).region].getName());
                    return o.toString();
                }
                break;
            case "d PUT devices/2":
                if (seg[2].equals("units")) {
                    writeUnits(controllable(user, seg[1]), JsonParser.parseString(in).getAsJsonObject().getAsJsonArray("units"));
                    return null;
                }
                break;
            case "d GET devices/3": {
                byte[] unit = visible(user, seg[1]).units.get(seg[3]);
                if (unit == null) {
                    throw new Refusal(404, "no unit " + seg[3]);
                }
                return unitJson(seg[3], unit).toString();
            }
            case "d GET share/1":
                return listShares(owned(user, seg[1]));
            case "u POST devices/0": {
                JsonObject o = JsonParser.parseString(in).getAsJsonObject();
                String did = o.get("did").getAsString();
                if (devices.containsKey(did)) {
                    throw new Refusal(409, "device exists " + did);
                }
                addDevice(user, did, o.get("dtag").getAsString(), NVRegion.values()[region]);
                return null;
            }
            case "u PUT devices/1":
                owned(user, seg[1]).dtag = JsonParser.parseString(in).getAsJsonObject().get("dtag").getAsString();
                return null;
            case "u DELETE devices/1":
                owned(user, seg[1]);
                devices.remove(seg[1]);
                return null;
            case "u POST share/4":
            case "u PUT share/4":
            case "u DELETE share/4":
                return share(user, method, seg[2], Long.parseLong(seg[4]), in);
        }
        throw new Refusal(404, "no such call: " + method + " " + path);
    }

    private String login(String auth, String in) throws Refusal {
        JsonObject o = JsonParser.parseString(in).getAsJsonObject();
        String username = o.get("username").getAsString();
        User user = users.get(username);
        String expected = Base64.getEncoder().encodeToString(username.getBytes(StandardCharsets.UTF_8));
        if (user == null || !user.password.equals(o.get("password").getAsString()) || !expected.equals(auth)) {
            throw new Refusal(403, "wrong user name or password");
        }
        Token token = new Token();
        token.username = username;
        token.expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        String value = UUID.randomUUID().toString();
        tokens.put(value, token);
        JsonObject out = new JsonObject();
        out.addProperty("token", value);
        out.addProperty("expires", token.expires);
        return out.toString();
    }

    private String session(String auth) throws Refusal {
        Token token = auth == null ? null : tokens.get(auth);
        if (token == null || token.expires <= System.currentTimeMillis()) {
            throw new Refusal(401, "unknown or expired token");
        }
        return token.username;
    }

    private Device find(String did) throws Refusal {
        Device device = devices.get(did);
        if (device == null) {
            throw new Refusal(404, "no device " + did);
        }
        return device;
    }

    private Device owned(String user, String did) throws Refusal {
        Device device = find(did);
        if (!device.owner.equals(user)) {
            throw new Refusal(403, "not the owner of " + did);
        }
        return device;
    }

    private Device visible(String user, String did) throws Refusal {
        Device device = find(did);
        if (!device.owner.equals(user) && !device.shares.containsKey(users.get(user).uid)) {
            throw new Refusal(403, "no access to " + did);
        }
        return device;
    }

    private Device controllable(String user, String did) throws Refusal {
        Device device = visible(user, did);
        if (!device.owner.equals(user) && !device.shares.get(users.get(user).uid)) {
            throw new Refusal(403, "no control of " + did);
        }
        return device;
    }

    private String listDevices(String user, String relation) throws Refusal {
        if (!relation.equals("own") && !relation.equals("share") && !relation.equals("all")) {
            throw new Refusal(400, "bad relation " + relation);
        }
        long uid = users.get(user).uid;
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Device> e : devices.entrySet()) {
            boolean own = e.getValue().owner.equals(user);
            boolean shared = e.getValue().shares.containsKey(uid);
            if ((own && !relation.equals("share")) || (shared && !relation.equals("own"))) {
                JsonObject o = new JsonObject();
                o.addProperty("did", e.getKey());
                o.addProperty("dtag", e.getValue().dtag);
                list.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("devices", list);
        return out.toString();
    }

    private String liveInfo(String user, JsonArray dids) throws Refusal {
        JsonArray list = new JsonArray();
        for (JsonElement did : dids) {
            Device device = visible(user, did.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("did", did.getAsString());
            o.addProperty("dtag", device.dtag);
            o.addProperty("online", device.online);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("dlis", list);
        return out.toString();
    }

    private static JsonObject unitJson(String utag, byte[] value) {
        JsonObject o = new JsonObject();
        o.addProperty("utag", utag);
        JsonArray bytes = new JsonArray();
        for (byte b : value) {
            bytes.add(b);
        }
        o.add("value", bytes);
        o.addProperty("ls", System.currentTimeMillis());
        return o;
    }

    private String deviceUnits(String did, Device device) {
        JsonArray units = new JsonArray();
        for (Map.Entry<String, byte[]> e : device.units.entrySet()) {
            units.add(unitJson(e.getKey(), e.getValue()));
        }
        JsonObject out = new JsonObject();
        out.addProperty("did", did);
        out.add("units", units);
        return out.toString();
    }

    /** A set request (action-set bit) stores its body as the unit's reported value. */
    private void writeUnits(Device device, JsonArray units) throws Refusal {
        for (JsonElement e : units) {
            JsonObject o = e.getAsJsonObject();
            JsonArray value = o.getAsJsonArray("value");
            if (value == null || value.size() < 2) {
                throw new Refusal(400, "bad unit value");
            }
            byte[] unit = new byte[value.size()];
            for (int i = 0; i < unit.length; i++) {
                unit[i] = value.get(i).getAsByte();
            }
            String utag = o.get("utag").getAsString();
            if (!device.units.containsKey(utag) || !utag.equals(unitTag(unit))) {
                throw new Refusal(404, "no unit " + utag);
            }
            if ((unit[1] & 0x80) != 0) {
                unit[1] = (byte) (0x80 | (unit[1] & 0x0F));
                device.units.put(utag, unit);
            }
        }
    }

    private String listShares(Device device) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Boolean> e : device.shares.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", e.getKey());
            o.addProperty("enable", e.getValue());
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("shares", list);
        return out.toString();
    }

    private String share(String user, String method, String did, long uid, String in) throws Refusal {
        Device device = owned(user, did);
        boolean known = false;
        for (User u : users.values()) {
            known |= u.uid == uid;
        }
        if (!known) {
            throw new Refusal(404, "no user " + uid);
        }
        if (method.equals("DELETE")) {
            device.shares.remove(uid);
        } else {
            if (method.equals("PUT") && !device.shares.containsKey(uid)) {
                throw new Refusal(404, "no share for " + uid);
            }
            device.shares.put(uid, JsonParser.parseString(in).getAsJsonObject().get("enable").getAsBoolean());
        }
        return null;
    }
}
