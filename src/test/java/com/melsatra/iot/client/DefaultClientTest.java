/*
 * Runs NVIOTClient against a local cloud server started fresh for each test, with two users and
 * one switch device owned by the first user. The JVM's HTTP proxy properties are pointed at that
 * server so client requests reach it, and they are cleared afterwards. Each client is built
 * through NVIOTClientFactory with a MemoryKeyManager. The tests inspect its stored credential and
 * per-region token to observe logins, refusals and log-outs.
 */
package com.melsatra.iot.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsatra.iot.client.exception.NVIOTServiceException;
import com.melsatra.iot.client.exception.NVIOTUserAuthFailedException;
import com.melsatra.iot.common.device.units.UnitFactory;
import com.melsatra.iot.common.device.units.impl.SwitchBody;
import com.melsatra.iot.common.model.NVRegion;
import com.melsatra.iot.common.model.device.DeviceShareNode;
import com.melsatra.iot.common.model.device.DeviceUserRelationType;
import com.melsatra.iot.example.IOTClientExample.MemoryKeyManager;
import com.melsatra.iot.products.handler.SwitchHandler;
import com.melsatra.standin.IOTCloudStandIn;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DefaultClientTest {

    private IOTCloudStandIn cloud;
    private long bob;

    @Before
    public void startCloud() throws Exception {
        cloud = new IOTCloudStandIn();
        // Port 0 lets the server pick a free port, which getPort then supplies for the proxy
        // setting.
        cloud.start(0);
        cloud.addUser("alice", "alice-pass");
        bob = cloud.addUser("bob", "bob-pass");
        // The device starts with one switch unit, and the test below first asserts that it reads
        // as off.
        cloud.addDevice("alice", "SW0001", "Desk lamp", NVRegion.America, new byte[] {0x0A, (byte) 0x80, 0x00});
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.getPort()));
    }

    @After
    public void stopCloud() {
        cloud.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static NVIOTClient client(MemoryKeyManager keys) {
        // The factory is initialized again on every call, so each client uses the key manager
        // passed in.
        NVIOTClientFactory.init("YOUR_UCID", keys);
        return NVIOTClientFactory.getInstance().getClient(NVRegion.America);
    }

    @Test
    public void ownerSwitchesDeviceOnAndSharedUserSeesIt() throws Exception {
        MemoryKeyManager keys = new MemoryKeyManager("alice", "alice-pass");
        NVIOTClient alice = client(keys);
        assertEquals("SW0001", alice.getDevices(DeviceUserRelationType.own).get(0).getDeviceID());
        // Listing devices logged in and stored a non-empty token under region "us", the one looked
        // up for America.
        assertTrue(keys.loadTokenByRegion("us").getToken().length() > 0);

        SwitchHandler lamp = new SwitchHandler();
        assertTrue(lamp.setUnits(alice.getDevice("SW0001").getUnits()));
        assertFalse(lamp.getSwitch().on);
        SwitchBody on = new SwitchBody();
        on.on = true;
        assertTrue(alice.updateDeviceUnits("SW0001", lamp.actionSet(SwitchHandler.UTAG_SWITCH, on)));
        SwitchBody back = (SwitchBody) UnitFactory.decodeUnit(alice.getUnit("SW0001", "10:0").getUnitValue()).body;
        assertTrue(back.on);

        // The false argument makes a share that can view the device but not control it, as the 403
        // below shows.
        assertTrue(alice.createDeviceShare("SW0001", bob, false));
        List<DeviceShareNode> shares = alice.getDeviceShares("SW0001");
        assertEquals(Long.valueOf(bob), shares.get(0).getUserID());
        NVIOTClient bobClient = client(new MemoryKeyManager("bob", "bob-pass"));
        assertEquals("SW0001", bobClient.getDevices(DeviceUserRelationType.share).get(0).getDeviceID());
        try {
            bobClient.updateDeviceUnits("SW0001", lamp.actionSet(SwitchHandler.UTAG_SWITCH, on));
            fail("a watch-only share must not control the device");
        } catch (NVIOTServiceException e) {
            // The refusal surfaces as an NVIOTServiceException with code 403, not as a false
            // return.
            assertEquals(403, e.getErrCode());
        }
    }

    @Test
    public void wrongPasswordIsAnAuthFailureAndDropsTheCredential() throws Exception {
        MemoryKeyManager keys = new MemoryKeyManager("alice", "wrong");
        try {
            client(keys).getSystemTime();
            fail("a wrong password must not log in");
        } catch (NVIOTUserAuthFailedException e) {
            // After the auth failure the key manager holds no credential, so it has nothing left
            // to log in with.
            assertNull(keys.loadUserCredential());
        }
    }

    @Test
    public void expiredOrLoggedOutTokenLeadsToANewLogIn() throws Exception {
        MemoryKeyManager keys = new MemoryKeyManager("alice", "alice-pass");
        NVIOTClient alice = client(keys);
        alice.getSystemTime();
        String first = keys.loadTokenByRegion("us").getToken();

        // Invalidates the tokens the server has issued, so the stored token is refused on the next
        // call.
        cloud.expireTokens();
        try {
            alice.getSystemTime();
            fail("an expired token must be refused");
        } catch (NVIOTServiceException e) {
            // The first call after expiry fails with 401 instead of logging in again by itself.
            // The next call does log in and gets a new token.
            assertEquals(401, e.getErrCode());
        }
        assertTrue(alice.getSystemTime() > 0);
        String second = keys.loadTokenByRegion("us").getToken();
        assertNotEquals(first, second);

        assertTrue(alice.userLogout());
        // Logging out clears the region's token. The next request logs in again with the kept
        // credential and receives yet another token.
        assertNull(keys.loadTokenByRegion("us"));
        assertEquals(1, alice.getDevices(DeviceUserRelationType.all).size());
        assertNotEquals(second, keys.loadTokenByRegion("us").getToken());
    }
}
