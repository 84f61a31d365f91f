/*
 * Stand-in for the camera cloud's app server, which can't be had here. It listens on loopback,
 * takes one request packet per connection as RequestMaker sends it, decodes it with the
 * project's own packet classes and answers from the accounts, cameras and shares it keeps in
 * memory. It starts from its data file, app-server-data.json, beside this class. It is also the
 * hosting server of a phone that serves as a camera: it keeps the phone's logged-in command
 * connection and relays a viewer to it.
 */
package com.melsatra.standin;

import com.belvenix.business.CameraMoveDetectInfo;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.req.ClientAbstractRequestPkt;
import com.belvenix.net.packet.app.req.ClientAddCamReqPkt;
import com.belvenix.net.packet.app.req.ClientChangeCamNameReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraRomVersionReqPkt;
import com.belvenix.net.packet.app.req.ClientChangeUserPasswordReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraIsOnReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraSettingReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraAlertReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraAudioOnReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraPNSSettingReqPkt;
import com.belvenix.net.packet.app.req.ClientGetFriendReqPkt;
import com.belvenix.net.packet.app.req.ClientGetMoveListReqPkt;
import com.belvenix.net.packet.app.req.ClientGetPrivateReqPkt;
import com.belvenix.net.packet.app.req.ClientGetShareReqPkt;
import com.belvenix.net.packet.app.req.ClientGetUpdateReqPkt;
import com.belvenix.net.packet.app.req.ClientLogout2ReqPkt;
import com.belvenix.net.packet.app.req.ClientRegPNS2ReqPkt;
import com.belvenix.net.packet.app.req.ClientLoginReqPkt;
import com.belvenix.net.packet.app.req.ClientRecoverUserPasswordReqPkt;
import com.belvenix.net.packet.app.req.ClientRegReqPkt;
import com.belvenix.net.packet.app.req.ClientRemoveMyCamReqPkt;
import com.belvenix.net.packet.app.req.ClientRemoveShareCamReqPkt;
import com.belvenix.net.packet.app.req.ClientRevokeCamReqPkt;
import com.belvenix.net.packet.app.req.ClientShareCamReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPLanReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPTraReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraIRReqPkt;
import com.belvenix.net.packet.camera.req.CameraLoginReqPkt;
import com.belvenix.net.packet.camera.req.ClientGetCameraInfoReqPkt;
import com.belvenix.net.packet.camera.resp.ClientGetCameraInfoAckPkt;
import com.belvenix.business.CameraInfo;
import com.belvenix.net.packet.camera.req.CameraTCPTraReqPkt;
import com.belvenix.net.packet.camera.resp.CameraLoginAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.business.CameraProtocol;
import com.belvenix.business.VideoTime;
import com.belvenix.util.common.NetviewDes;
import com.belvenix.util.common.NetviewType;
import com.belvenix.net.packet.app.resp.ClientCameraListAckPkt;
import com.belvenix.net.packet.app.resp.ClientErrorAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraIsOnAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraRomVersionAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraSettingAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetMoveListAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetUpdateAckPkt;
import com.belvenix.net.packet.app.resp.ClientQueryCamHostingServerAckPkt;
import com.belvenix.net.packet.app.resp.ClientSelectAppServerAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.util.common.ReturnResult;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppServerStandIn {

    static class Account {
        String password;
        String email;
    }

    static class Camera {
        String id;
        String name;
        String owner;
        boolean online;
        String rom;
        String desKey;
        String md5sum;
        List<String> sharedTo = new ArrayList<>();
        /** The camera stand-in that plays this camera, when its data gives it a colour. */
        CameraStandIn standIn;
        int colour = 0x9e9e9e;
        /** Its setting: push ("pns") and local ("local") settings, each as JSON text. */
        JSONObject setting;
        /** The logged-in command connection of the phone that serves as this camera. */
        volatile OutputStream phone;
        NetviewDes phoneDes;
        /** Motion events: time in epoch ms by event id. */
        final Map<Long, Long> motion = new LinkedHashMap<>();
    }

    /** A request that ends in an error answer with its ReturnResult. */
    static class Refusal extends Exception {
        final ReturnResult result;

        Refusal(ReturnResult result) {
            super(result.name());
            this.result = result;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Camera> cameras = new LinkedHashMap<>();
    /** The phones registered for push, user to UDID and push setting. */
    public final Map<String, Map<String, String>> pushPhones = new LinkedHashMap<>();
    /** The newest client version that the server offers. */
    public int clientVersionCode;
    String clientVersionName;
    /** Each password recovery that was asked for, as "user email locale". */
    public final List<String> recoveries = new ArrayList<>();
    private ServerSocket server;
    /** Serves the motion events' pictures. */
    private HttpServer pictures;
    /** Answers the app's search for cameras on the LAN. */
    private DatagramSocket lan;

    public AppServerStandIn() throws IOException {
        try (InputStream in = AppServerStandIn.class.getResourceAsStream("app-server-data.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray list = data.getJSONArray("accounts");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Account a = new Account();
                a.password = o.getString("password");
                a.email = o.getString("email");
                accounts.put(o.getString("user"), a);
            }
            JSONObject client = data.getJSONObject("client");
            clientVersionCode = client.getInt("versionCode");
            clientVersionName = client.getString("versionName");
            list = data.getJSONArray("cameras");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Camera c = new Camera();
                c.id = o.getString("id");
                c.name = o.getString("name");
                c.owner = o.getString("owner");
                c.online = o.getBoolean("online");
                c.setting = newSetting();
                c.rom = o.getString("rom");
                c.desKey = o.getString("desKey");
                c.md5sum = o.getString("md5sum");
                if (o.has("colour")) {
                    c.colour = Integer.parseInt(o.getString("colour").substring(1), 16);
                    c.standIn = new CameraStandIn(c.colour, !o.has("sdCard") || o.getBoolean("sdCard"));
                }
                if (o.has("motionMinutesAgo")) {
                    JSONArray ago = o.getJSONArray("motionMinutesAgo");
                    for (int j = 0; j < ago.length(); j++) {
                        c.motion.put((long) j + 1, System.currentTimeMillis() - ago.getLong(j) * 60000);
                    }
                }
                JSONArray shared = o.getJSONArray("sharedTo");
                for (int j = 0; j < shared.length(); j++) {
                    c.sharedTo.add(shared.getString(j));
                }
                cameras.put(c.id, c);
            }
        } catch (org.json.JSONException e) {
            throw new IOException("bad app-server-data.json", e);
        }
    }

    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        for (Camera c : cameras.values()) {
            if (c.standIn != null) {
                c.standIn.start();
            }
        }
        CameraStandIn.serveEach(server, this::serve, "app-server");
        pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/capture/", ex -> {
            String[] path = ex.getRequestURI().getPath().split("/");
            Camera c = path.length == 4 ? cameras.get(path[2]) : null;
            if (c == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] png = picture(c.colour);
                ex.getResponseHeaders().set("content-type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            }
            ex.close();
        });
        pictures.start();
        lan = new DatagramSocket(null);
        lan.setReuseAddress(true);
        lan.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 56868));
        Thread search = new Thread(this::answerSearches, "app-server-lan");
        search.setDaemon(true);
        search.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** A picture of the given colour, as a motion event's capture. */
    static byte[] picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Each camera that has a stand-in answers a search with its id, ROM, address and key. */
    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (!lan.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                lan.receive(request);
                for (Camera c : cameras.values()) {
                    if (c.standIn == null || !c.standIn.isOnline()) {
                        continue;
                    }
                    String[] addr = c.standIn.getAddr().split(":");
                    JSONObject answer = new JSONObject().put("A", 15).put("V", 1).put("C", 0).put("P", new JSONArray()
                            .put(c.id).put(c.rom).put(addr[0]).put(Integer.parseInt(addr[1])).put(c.desKey).toString());
                    NetviewPacket p = new NetviewPacket();
                    p.head.setHeadType(200);
                    p.setBody(new JSONArray().put(answer.toString()).toString().getBytes());
                    byte[] out = p.getAllBytes();
                    lan.send(new DatagramPacket(out, out.length, request.getSocketAddress()));
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public void stop() throws IOException {
        server.close();
        lan.close();
        pictures.stop(0);
        for (Camera c : cameras.values()) {
            if (c.standIn != null) {
                c.standIn.stop();
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(10000);
            NetviewPacket request = NetviewPacket.socketRecv(socket.getInputStream());
            if (request == null) {
                return;
            }
            if (request.head.getHeadType() == 4) {
                socket.setSoTimeout(0);
                phoneSession(socket, request);
                return;
            }
            NetviewPacket answer;
            try {
                synchronized (this) {
                    answer = answer(request);
                }
            } catch (Refusal r) {
                ClientErrorAckPkt err = new ClientErrorAckPkt();
                err.errCode = r.result.ordinal();
                answer = err.encode();
            }
            answer.socketSend(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Whether a phone serves as the camera now. */
    public boolean phoneOnline(String cameraId) {
        Camera c = cameras.get(cameraId);
        return c != null && c.phone != null;
    }

    /** Sends a packet to the phone, its body encrypted with the camera's key. */
    private static void toPhone(Camera c, NetviewPacket p) throws IOException {
        if (p.bodyBuf != null && p.bodyBuf.length > 0) {
            p.setBody(c.phoneDes.desEncrypt(p.bodyBuf));
        }
        p.head.setHeadFlag(0x11);
        synchronized (c.phoneDes) {
            c.phone.write(p.getAllBytes());
            c.phone.flush();
        }
    }

    /**
     * A phone logs in as its camera (type 4, its md5sum encrypted with the camera's key), is
     * answered (5), and keeps the connection: heartbeats (3) are echoed until it goes.
     */
    private void phoneSession(Socket socket, NetviewPacket login) throws IOException {
        CameraLoginReqPkt req = new CameraLoginReqPkt();
        Camera c;
        synchronized (this) {
            c = req.decode(login) ? cameras.get(req.id.trim()) : null;
        }
        if (c == null) {
            return;
        }
        NetviewDes des = new NetviewDes(NetviewType.hex2oct(c.desKey));
        byte[] md5 = des.desDecrypt(req.md5sum);
        if (md5 == null || !new String(md5).equals(c.md5sum)) {
            return;
        }
        c.phoneDes = des;
        c.phone = socket.getOutputStream();
        CameraLoginAckPkt ack = new CameraLoginAckPkt();
        ack.seqnum = 1;
        ack.key = NetviewType.hex2oct(c.desKey);
        toPhone(c, ack.encode());
        try {
            InputStream in = socket.getInputStream();
            NetviewPacket p;
            while ((p = NetviewPacket.socketRecv(in)) != null) {
                if (p.head.getHeadType() == 3) {
                    NetviewPacket hb = new NetviewPacket();
                    hb.head.setHeadType(3);
                    toPhone(c, hb);
                }
            }
        } finally {
            c.phone = null;
        }
    }

    /**
     * A viewer asks for a relay to a phone camera (16): the phone is told where to connect (16),
     * the viewer is answered (17), and the relay joins them by the session id. For live view over
     * a relay the viewer asks nothing, so the relay asks the phone for its channels and selects
     * the live one, and the phone's answers and media pass on to the viewer.
     */
    private NetviewPacket relay(ClientTCPTraReqPkt req, Camera c) throws Refusal {
        if (c.phone == null) {
            throw new Refusal(ReturnResult.ERR_DEVICE_NOT_ONLINE);
        }
        try {
            ServerSocket relay = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
            int sid = new Random().nextInt(Integer.MAX_VALUE);
            CameraTCPTraReqPkt toCamera = new CameraTCPTraReqPkt();
            toCamera.sid = sid;
            toCamera.srcId = String.format("%-16s", req.username).substring(0, 16);
            toCamera.dstId = c.id;
            toCamera.port = relay.getLocalPort();
            toCamera.addr = relay.getInetAddress().getHostAddress();
            new Thread(() -> joinAtRelay(relay), "relay").start();
            toPhone(c, toCamera.encode());
            ClientTCPTraAckPkt ack = new ClientTCPTraAckPkt();
            ack.sid = sid;
            ack.addr = NetviewAddrPair.getInstance(toCamera.addr + ":" + toCamera.port);
            return ack.encode();
        } catch (IOException e) {
            throw new Refusal(ReturnResult.ERR_NO_TRAN_SERVER_AVAILABLE);
        }
    }

    private static void joinAtRelay(ServerSocket relay) {
        try (ServerSocket server = relay) {
            server.setSoTimeout(10000);
            Socket viewer = null;
            Socket phone = null;
            while (viewer == null || phone == null) {
                Socket s = server.accept();
                NetviewPacket hello = NetviewPacket.socketRecv(s.getInputStream());
                if (hello != null && hello.head.getHeadType() == 53) {
                    viewer = s;
                } else if (hello != null && hello.head.getHeadType() == 0x36) {
                    phone = s;
                } else {
                    s.close();
                }
            }
            OutputStream toPhone = phone.getOutputStream();
            for (byte[] cmd : new byte[][] { CameraProtocol.getCameraCommand(16, new byte[0]),
                    CameraProtocol.selectVideoChannel(0, new VideoTime(), new VideoTime()) }) {
                NetviewPacket p = new NetviewPacket();
                p.head.setHeadType(41);
                p.setBody(cmd);
                toPhone.write(p.getAllBytes());
            }
            pipe(phone.getInputStream(), viewer.getOutputStream());
            pipe(viewer.getInputStream(), toPhone);
        } catch (IOException e) {
            // a side did not come or has gone
        }
    }

    private static void pipe(InputStream in, OutputStream out) {
        new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                // one side has gone
            }
            try {
                out.close();
            } catch (IOException e) {
                // closed already
            }
        }, "relay-pipe").start();
    }

    private static <T extends NetviewAbstractPacket> T decode(T pkt, NetviewPacket request) throws Refusal {
        if (!pkt.decode(request)) {
            throw new Refusal(ReturnResult.ERR_INVAILD_PARAM);
        }
        return pkt;
    }

    static NetviewPacket ok() {
        NetviewPacket p = new NetviewPacket();
        p.head.setHeadType(2);
        p.setBody(null);
        return p;
    }

    /** Checks the user name and password that a request carries. */
    private String user(ClientAbstractRequestPkt req) throws Refusal {
        Account a = accounts.get(req.username);
        if (a == null) {
            throw new Refusal(ReturnResult.ERR_USER_NOT_EXISTS);
        }
        if (!a.password.equals(req.password)) {
            throw new Refusal(ReturnResult.ERR_USER_PW_NOT_MATCH);
        }
        return req.username;
    }

    NetviewPacket answer(NetviewPacket request) throws Refusal {
        switch (request.head.getHeadType()) {
        case 118: {
            ClientSelectAppServerAckPkt ack = new ClientSelectAppServerAckPkt();
            ack.addr = NetviewAddrPair.getInstance(server.getInetAddress().getHostAddress() + ":" + getPort());
            return ack.encode();
        }
        case 98: {
            ClientRegReqPkt req = decode(new ClientRegReqPkt(), request);
            if (accounts.containsKey(req.username)) {
                throw new Refusal(ReturnResult.ERR_USERNAME_ALREADY_EXISTS);
            }
            for (Account a : accounts.values()) {
                if (a.email.equalsIgnoreCase(req.email)) {
                    throw new Refusal(ReturnResult.ERR_EMAIL_ALREADY_EXISTS);
                }
            }
            Account a = new Account();
            a.password = req.password;
            a.email = req.email;
            accounts.put(req.username, a);
            return ok();
        }
        case 136: {
            ClientRecoverUserPasswordReqPkt req = decode(new ClientRecoverUserPasswordReqPkt(), request);
            Account a = accounts.get(req.username);
            if (a == null) {
                throw new Refusal(ReturnResult.ERR_USER_NOT_EXISTS);
            }
            if (!a.email.equalsIgnoreCase(req.email)) {
                throw new Refusal(ReturnResult.ERR_USER_EMAIL_NOT_MATCH);
            }
            // The locale travels in the password slot.
            recoveries.add(req.username + " " + req.email + " " + req.password);
            return ok();
        }
        case 100:
            user(decode(new ClientLoginReqPkt(), request));
            return ok();
        case 112: {
            String user = user(decode(new ClientGetPrivateReqPkt(), request));
            List<ClientCameraNode> list = new ArrayList<>();
            for (Camera c : cameras.values()) {
                if (c.owner.equals(user)) {
                    list.add(node(c, "", c.owner));
                }
            }
            return cameraList(list);
        }
        case 116: {
            String user = user(decode(new ClientGetFriendReqPkt(), request));
            List<ClientCameraNode> list = new ArrayList<>();
            for (Camera c : cameras.values()) {
                if (c.sharedTo.contains(user)) {
                    list.add(node(c, user, c.owner));
                }
            }
            return cameraList(list);
        }
        case 114: {
            ClientGetShareReqPkt req = decode(new ClientGetShareReqPkt(), request);
            Camera c = ownCamera(user(req), req.cameraId);
            List<ClientCameraNode> list = new ArrayList<>();
            for (String friend : c.sharedTo) {
                list.add(node(c, friend, c.owner));
            }
            return cameraList(list);
        }
        case 134: {
            ClientChangeUserPasswordReqPkt req = decode(new ClientChangeUserPasswordReqPkt(), request);
            accounts.get(user(req)).password = req.newPassword;
            return ok();
        }
        case 171: {
            ClientGetUpdateReqPkt req = decode(new ClientGetUpdateReqPkt(), request);
            user(req);
            ClientGetUpdateAckPkt ack = new ClientGetUpdateAckPkt();
            ack.UCID = req.clientUCID;
            ack.versionCode = clientVersionCode;
            ack.versionName = clientVersionName;
            ack.level = 0;
            return ack.encode();
        }
        case 180: {
            ClientRegPNS2ReqPkt req = decode(new ClientRegPNS2ReqPkt(), request);
            pushPhones.computeIfAbsent(user(req), u -> new LinkedHashMap<>()).put(req.UDID, req.pnsSetting);
            return ok();
        }
        case 178: {
            ClientLogout2ReqPkt req = decode(new ClientLogout2ReqPkt(), request);
            Map<String, String> phones = pushPhones.get(user(req));
            if (phones != null) {
                phones.remove(req.UDID);
            }
            return ok();
        }
        case 124: {
            ClientGetCameraSettingReqPkt req = decode(new ClientGetCameraSettingReqPkt(), request);
            ClientGetCameraSettingAckPkt ack = new ClientGetCameraSettingAckPkt();
            ack.cameraID = req.cameraID;
            ack.setting = visibleCamera(user(req), req.cameraID).setting.toString();
            return ack.encode();
        }
        case 135: {
            ClientChangeCamNameReqPkt req = decode(new ClientChangeCamNameReqPkt(), request);
            ownCamera(user(req), req.cameraId).name = req.cameraName;
            return ok();
        }
        case 141: {
            ClientGetCameraIsOnReqPkt req = decode(new ClientGetCameraIsOnReqPkt(), request);
            String user = user(req);
            ClientGetCameraIsOnAckPkt ack = new ClientGetCameraIsOnAckPkt();
            ack.cameraList = new ArrayList<>();
            for (String id : req.cameraList) {
                ack.cameraList.add(id);
                ack.cameraList.add(online(device(id)) ? "1" : "0");
            }
            return ack.encode();
        }
        case 174: {
            ClientGetCameraRomVersionReqPkt req = decode(new ClientGetCameraRomVersionReqPkt(), request);
            user(req);
            ClientGetCameraRomVersionAckPkt ack = new ClientGetCameraRomVersionAckPkt();
            ack.currentVersion = device(req.cameraID).rom;
            ack.updateToVersion = ack.currentVersion;
            return ack.encode();
        }
        case 108: {
            ClientAddCamReqPkt req = decode(new ClientAddCamReqPkt(), request);
            String user = user(req);
            Camera c = cameras.get(req.cameraId);
            if (c == null && req.cameraId.startsWith("NVPCAM")) {
                // a phone registers itself as a camera
                c = new Camera();
                c.id = req.cameraId;
                c.owner = "";
                c.online = true;
                c.rom = "0000000000";
                c.desKey = String.format("%016x", new Random().nextLong());
                c.md5sum = Integer.toHexString(new Random().nextInt());
                c.setting = newSetting();
                cameras.put(c.id, c);
            }
            if (c == null) {
                throw new Refusal(ReturnResult.ERR_DEVICE_NOT_EXISTS);
            }
            if (c.owner.equals(user)) {
                throw new Refusal(ReturnResult.ERR_DEVICE_ALREADY_REG_TO_THIS_USER);
            }
            if (!c.owner.isEmpty()) {
                throw new Refusal(ReturnResult.ERR_DEVICE_ALREADY_REGISTERED_TO_ANOTHER_USER);
            }
            c.owner = user;
            c.name = req.cameraName;
            return ok();
        }
        case 147: {
            ClientSetCameraAudioOnReqPkt req = decode(new ClientSetCameraAudioOnReqPkt(), request);
            setLocal(visibleCamera(user(req), req.cameraID), "audio_on", req.audioOn);
            return ok();
        }
        case 130: {
            ClientSetCameraAlertReqPkt req = decode(new ClientSetCameraAlertReqPkt(), request);
            setLocal(visibleCamera(user(req), req.cameraID), "alert_on", req.alertOn);
            return ok();
        }
        case 132: {
            ClientSetCameraIRReqPkt req = decode(new ClientSetCameraIRReqPkt(), request);
            try {
                visibleCamera(user(req), req.cameraID).setting.put("ir", new JSONArray().put(req.IRStatus));
            } catch (org.json.JSONException e) {
                throw new Refusal(ReturnResult.ERR_INVAILD_PARAM);
            }
            return ok();
        }
        case 207: {
            ClientGetCameraInfoReqPkt req = decode(new ClientGetCameraInfoReqPkt(), request);
            ClientGetCameraInfoAckPkt ack = new ClientGetCameraInfoAckPkt();
            ack.cameraInfo = new CameraInfo();
            ack.cameraInfo.ownerName = visibleCamera(user(req), req.cameraID).owner;
            return ack.encode();
        }
        case 126: {
            ClientSetCameraPNSSettingReqPkt req = decode(new ClientSetCameraPNSSettingReqPkt(), request);
            try {
                visibleCamera(user(req), req.cameraID).setting.put("pns", req.pnsSetting);
            } catch (org.json.JSONException e) {
                throw new Refusal(ReturnResult.ERR_INVAILD_PARAM);
            }
            return ok();
        }
        case 104: {
            ClientShareCamReqPkt req = decode(new ClientShareCamReqPkt(), request);
            Camera c = ownCamera(user(req), req.cameraId);
            if (!accounts.containsKey(req.toWho)) {
                throw new Refusal(ReturnResult.ERR_USER_TARGET_NOT_EXISTS);
            }
            if (c.owner.equals(req.toWho)) {
                throw new Refusal(ReturnResult.ERR_DEVICE_CANNOT_SHARE_TO_OWNER);
            }
            if (c.sharedTo.contains(req.toWho)) {
                throw new Refusal(ReturnResult.ERR_DEVICE_ALREADY_SHARE_TO_THIS_USER);
            }
            c.sharedTo.add(req.toWho);
            return ok();
        }
        case 106: {
            ClientRevokeCamReqPkt req = decode(new ClientRevokeCamReqPkt(), request);
            if (!ownCamera(user(req), req.cameraId).sharedTo.remove(req.fromWho)) {
                throw new Refusal(ReturnResult.ERR_DEVICE_NOT_SHARE_TO_YOU);
            }
            return ok();
        }
        case 110: {
            ClientRemoveMyCamReqPkt req = decode(new ClientRemoveMyCamReqPkt(), request);
            cameras.remove(ownCamera(user(req), req.cameraId).id);
            return ok();
        }
        case 102: {
            ClientRemoveShareCamReqPkt req = decode(new ClientRemoveShareCamReqPkt(), request);
            String user = user(req);
            Camera c = cameras.get(req.cameraId);
            if (c == null || !c.sharedTo.remove(user)) {
                throw new Refusal(ReturnResult.ERR_DEVICE_NOT_SHARE_TO_YOU);
            }
            return ok();
        }
        case 127: {
            ClientGetMoveListReqPkt req = decode(new ClientGetMoveListReqPkt(), request);
            Camera c = visibleCamera(user(req), req.cameraID);
            ClientGetMoveListAckPkt ack = new ClientGetMoveListAckPkt();
            ack.cmis = new ArrayList<>();
            for (Map.Entry<Long, Long> e : c.motion.entrySet()) {
                if (e.getKey() > req.lastID) {
                    ack.cmis.add(new CameraMoveDetectInfo(c.id, e.getValue(), "http://"
                            + server.getInetAddress().getHostAddress() + ":" + pictures.getAddress().getPort()
                            + "/capture/" + c.id + "/" + e.getKey() + ".png", e.getKey(),
                            CameraMoveDetectInfo.DETECT_TYPE_CAPTURE));
                }
            }
            return ack.encode();
        }
        case 16: {
            ClientTCPTraReqPkt req = decode(new ClientTCPTraReqPkt(), request);
            return relay(req, visibleCamera(user(req), req.cameraId));
        }
        case 120: {
            // This server hosts every camera.
            ClientQueryCamHostingServerAckPkt ack = new ClientQueryCamHostingServerAckPkt();
            ack.addr = NetviewAddrPair.getInstance(server.getInetAddress().getHostAddress() + ":" + getPort());
            return ack.encode();
        }
        case 14: {
            ClientTCPLanReqPkt req = decode(new ClientTCPLanReqPkt(), request);
            Camera c = visibleCamera(user(req), req.cameraId);
            if (c.standIn == null) {
                throw new Refusal(ReturnResult.ERR_DEVICE_NOT_ONLINE);
            }
            ClientTCPLanAckPkt ack = new ClientTCPLanAckPkt();
            ack.sid = new Random().nextInt(Integer.MAX_VALUE);
            c.standIn.sid = ack.sid;
            ack.addr = NetviewAddrPair.getInstance(c.standIn.getAddr());
            return ack.encode();
        }
        default:
            throw new Refusal(ReturnResult.ERR_ACTION_NOT_SUPPORT);
        }
    }

    /** A new camera's setting: push off, motion alert off, sound on. */
    static JSONObject newSetting() {
        try {
            return new JSONObject().put("pns", new JSONObject().put("on", false).put("m", false).toString())
                    .put("local", new JSONObject().put("alert_on", false).put("audio_on", true).toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Online: its stand-in is on the network, or, with none, as its data says. */
    static boolean online(Camera c) {
        if (c.id.startsWith("NVPCAM")) {
            return c.phone != null;
        }
        return c.standIn == null ? c.online : c.standIn.isOnline();
    }

    /** Changes one key of the camera's local setting; the camera has to be online to take it. */
    static void setLocal(Camera c, String key, boolean value) throws Refusal {
        if (!online(c)) {
            throw new Refusal(ReturnResult.ERR_DEVICE_NOT_ONLINE);
        }
        try {
            c.setting.put("local", new JSONObject(c.setting.getString("local")).put(key, value).toString());
        } catch (org.json.JSONException e) {
            throw new Refusal(ReturnResult.ERR_SERVER_INTERNAL_ERROR);
        }
    }

    /** The camera's local setting as JSON text. */
    public synchronized String localSetting(String cameraId) {
        return cameras.get(cameraId).setting.optString("local");
    }

    /** The camera stand-in that plays the camera, or null. */
    public CameraStandIn standIn(String cameraId) {
        return cameras.get(cameraId).standIn;
    }

    /** The ids of the cameras that the user owns or is shared. */
    public synchronized List<String> sharedWith(String user) {
        List<String> ids = new ArrayList<>();
        for (Camera c : cameras.values()) {
            if (c.owner.equals(user) || c.sharedTo.contains(user)) {
                ids.add(c.id);
            }
        }
        return ids;
    }

    /** Any camera that the server knows, bound to a user or not. */
    Camera device(String cameraId) throws Refusal {
        Camera c = cameras.get(cameraId);
        if (c == null) {
            throw new Refusal(ReturnResult.ERR_DEVICE_NOT_EXISTS);
        }
        return c;
    }

    Camera visibleCamera(String user, String cameraId) throws Refusal {
        Camera c = device(cameraId);
        if (!c.owner.equals(user) && !c.sharedTo.contains(user)) {
            throw new Refusal(ReturnResult.ERR_DEVICE_NOT_SHARE_TO_YOU);
        }
        return c;
    }

    Camera ownCamera(String user, String cameraId) throws Refusal {
        Camera c = device(cameraId);
        if (!c.owner.equals(user)) {
            throw new Refusal(ReturnResult.ERR_DEVICE_USER_NOT_MATCH);
        }
        return c;
    }

    /** The camera as a list row; the app sends its settings to this server's own address. */
    ClientCameraNode node(Camera c, String toWho, String fromWho) {
        ClientCameraNode n = new ClientCameraNode();
        n.cameraId = c.id;
        n.cameraName = c.name;
        n.toWho = toWho;
        n.fromWho = fromWho;
        n.online = online(c);
        n.unread_pn = 0;
        n.romVersion = c.rom;
        n.appServerAddr = server.getInetAddress().getHostAddress() + ":" + getPort();
        n.desKey = c.desKey;
        n.md5sum = c.md5sum;
        n.storage_setting = "null";
        n.ownerKey = toWho.isEmpty() ? c.desKey : "null";
        n.shareKey = c.desKey;
        n.tcplanAddr = c.standIn == null ? "null" : c.standIn.getAddr();
        return n;
    }

    private static NetviewPacket cameraList(List<ClientCameraNode> list) {
        list.sort((a, b) -> a.cameraName.compareToIgnoreCase(b.cameraName));
        ClientCameraListAckPkt ack = new ClientCameraListAckPkt();
        ack.cameraList = list;
        return ack.encode();
    }
}
