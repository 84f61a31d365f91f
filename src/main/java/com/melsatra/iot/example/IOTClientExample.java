/*
 * Starts a local IOTCloudStandIn server, adds two users and two devices, and routes the JVM's
 * plain-HTTP traffic to it through the proxy properties. Only after that does it initialise the
 * client factory with an in-memory key manager holding alice's credential and get an NVIOTClient
 * for America. The client then reads the time, creates and renames a device, lists and inspects
 * devices, flips the lamp's switch unit, reads the weather station through its handler, creates,
 * changes and deletes a share for bob, deletes the new device and logs out. The finally block
 * stops the server whether or not a call throws.
 */
package com.melsatra.iot.example;

import com.melsatra.iot.client.NVIOTClient;
import com.melsatra.iot.client.NVIOTClientFactory;
import com.melsatra.iot.client.NVIOTKeyManager;
import com.melsatra.iot.common.device.units.UnitFactory;
import com.melsatra.iot.common.device.units.impl.SwitchBody;
import com.melsatra.iot.common.model.NVRegion;
import com.melsatra.iot.common.model.device.DeviceLiveInfo;
import com.melsatra.iot.common.model.device.DeviceNode;
import com.melsatra.iot.common.model.device.DeviceShareNode;
import com.melsatra.iot.common.model.device.DeviceUserRelationType;
import com.melsatra.iot.common.model.device.UnitObj;
import com.melsatra.iot.common.model.user.UserCredential;
import com.melsatra.iot.common.model.user.UserToken;
import com.melsatra.iot.products.handler.SwitchHandler;
import com.melsatra.iot.products.handler.WeatherStationHandler;
import com.melsatra.standin.IOTCloudStandIn;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a caller of the IoT client library against the cloud stand-in (stubs/): its own key
 * manager, the proxy setting that sends the library's fixed host to the stand-in, and a walk
 * through the client's calls.
 */
public class IOTClientExample {

    /** The caller's key manager: it keeps the credential and the tokens in memory. */
    public static class MemoryKeyManager implements NVIOTKeyManager {
        /**
         * Set by the constructor; after removeUserCredential, loadUserCredential returns null
         * until storeUserCredential puts one back.
         */
        private UserCredential credential;
        /**
         * Keyed by region name; a second store for the same region replaces the first, and
         * loadTokenByRegion returns null for a region never stored.
         */
        private final Map<String, UserToken> tokens = new HashMap<>();

        public MemoryKeyManager(String username, String password) {
            credential = new UserCredential();
            credential.setUsername(username);
            credential.setPassword(password);
        }

        public UserCredential loadUserCredential() { return credential; }
        public void removeUserCredential() { credential = null; }
        public void storeUserCredential(UserCredential userCredential) { credential = userCredential; }
        public UserToken loadTokenByRegion(String regionName) { return tokens.get(regionName); }
        public void removeTokenByRegion(String regionName) { tokens.remove(regionName); }
        public void removeAllToken() { tokens.clear(); }
        public void storeTokenByRegion(String regionName, UserToken userToken) { tokens.put(regionName, userToken); }
    }

    /**
     * Each node adds "id (tag) " and trim drops the last space, so nodes SW0001/Desk lamp and
     * SW0002/Hall light give "SW0001 (Desk lamp) SW0002 (Hall light)"; an empty list gives "".
     */
    private static String names(List<DeviceNode> nodes) {
        StringBuilder sb = new StringBuilder();
        for (DeviceNode n : nodes) {
            sb.append(n.getDeviceID()).append(" (").append(n.getDeviceTag()).append(") ");
        }
        return sb.toString().trim();
    }

    /**
     * For one node with id 7 and enable false the text is "user 7 may watch"; an empty list prints
     * "none" instead of an empty string.
     */
    private static String shares(List<DeviceShareNode> nodes) {
        StringBuilder sb = new StringBuilder();
        for (DeviceShareNode n : nodes) {
            sb.append("user ").append(n.getUserID()).append(n.getEnable() ? " may control " : " may watch ");
        }
        return nodes.isEmpty() ? "none" : sb.toString().trim();
    }

    public static void main(String[] args) throws Exception {
        IOTCloudStandIn cloud = new IOTCloudStandIn();
        // The port actually used is read back with getPort when the proxy port is set below.
        cloud.start(0);
        cloud.addUser("alice", "alice-pass");
        // Bob's id is kept because the share calls name the other user by id, not by name.
        long bob = cloud.addUser("bob", "bob-pass");
        // SW0001 is the device the switch section reads and changes, and WS0001 the one the
        // weather-station section reads; both are alice's and in America, the client's region.
        cloud.addDevice("alice", "SW0001", "Desk lamp", NVRegion.America, new byte[] {0x0A, (byte) 0x80, 0x00});
        cloud.addDevice("alice", "WS0001", "Balcony", NVRegion.America,
                new byte[] {0x14, (byte) 0x80, 0x00, (byte) 0xD7}, new byte[] {0x15, (byte) 0x80, 0x00, 0x37});
        // http.proxyHost and http.proxyPort are standard Java networking properties; set before
        // the client's first request, they send its plain-HTTP calls to the local server instead
        // of the library's own host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.getPort()));
        try {
            // init has to run before getInstance; the key manager supplies alice's credential and
            // stores the tokens the client obtains, per region name.
            NVIOTClientFactory.init("YOUR_UCID", new MemoryKeyManager("alice", "alice-pass"));
            NVIOTClient client = NVIOTClientFactory.getInstance().getClient(NVRegion.America);

            System.out.println("server time: " + client.getSystemTime());
            // SW0002 is created with tag "Hall lamp" and then renamed, so the own-device list
            // shows it as "Hall light".
            client.createDevice("SW0002", "Hall lamp");
            client.updateDeviceSummary("SW0002", "Hall light");
            System.out.println("own devices: " + names(client.getDevices(DeviceUserRelationType.own)));
            for (DeviceLiveInfo info : client.getDevicesLiveInfo(Arrays.asList("SW0001", "SW0002"))) {
                System.out.println("live: " + info.getDeviceID() + (info.isOnline() ? " online" : " offline"));
            }
            System.out.println("region of SW0001: " + client.getDeviceRegionName("SW0001"));

            // The handler is loaded with the device's current units, so getSwitch reports the
            // state stored on the server.
            SwitchHandler lamp = new SwitchHandler();
            lamp.setUnits(client.getDevice("SW0001").getUnits());
            System.out.println("switch before: " + (lamp.getSwitch().on ? "on" : "off"));
            SwitchBody on = new SwitchBody();
            on.on = true;
            // actionSet builds the unit list that sets the switch unit to the new body, and
            // updateDeviceUnits sends it for SW0001.
            client.updateDeviceUnits("SW0001", lamp.actionSet(SwitchHandler.UTAG_SWITCH, on));
            UnitObj unit = client.getUnit("SW0001", SwitchHandler.UTAG_SWITCH);
            // The unit's raw value is decoded again to confirm the write; the cast holds only if
            // that unit decodes to a SwitchBody.
            SwitchBody after = (SwitchBody) UnitFactory.decodeUnit(unit.getUnitValue()).body;
            System.out.println("switch after: " + (after.on ? "on" : "off"));

            WeatherStationHandler station = new WeatherStationHandler();
            station.setUnits(client.getDevice("WS0001").getUnits());
            System.out.println("weather station: temperature " + station.getTemperature().temperature
                    + ", humidity " + station.getHumidity().humidity);

            // The share starts with enable false, is changed to true, then deleted, so the three
            // prints show "may watch", then "may control", then "none".
            client.createDeviceShare("SW0001", bob, false);
            System.out.println("shares: " + shares(client.getDeviceShares("SW0001")));
            client.updateDeviceShare("SW0001", bob, true);
            System.out.println("shares: " + shares(client.getDeviceShares("SW0001")));
            client.deleteDeviceShare("SW0001", bob);
            System.out.println("shares after delete: " + shares(client.getDeviceShares("SW0001")));

            // Removing SW0002 leaves the "all" list with the devices added at start-up.
            client.deleteDevice("SW0002");
            System.out.println("all devices: " + names(client.getDevices(DeviceUserRelationType.all)));
            System.out.println("logged out: " + client.userLogout());
        } finally {
            // Runs even when a client call throws, so the server does not keep running after main
            // ends.
            cloud.stop();
        }
    }
}
