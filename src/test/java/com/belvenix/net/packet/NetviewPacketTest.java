/*
 * Pushes packets through socketSend into a byte array and back through socketRecv. The tests check
 * that encrypted bodies hide their text yet decode under every key index, that clear bodies keep
 * their text and that a wrong type is refused. They also check that fixed-layout records and an
 * empty packet have the expected sizes.
 */
package com.belvenix.net.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvenix.business.CameraInfo;
import com.belvenix.net.packet.app.req.ClientTCPLanReqPkt;
import com.belvenix.net.packet.app.req.ClientUDPNATReqPkt;
import com.belvenix.net.packet.camera.resp.CameraNoiseConfigPkt;
import com.belvenix.util.common.NetviewType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class NetviewPacketTest {

    /**
     * socketSend must report success before the captured bytes are used.
     */
    private static byte[] wire(NetviewPacket sent) {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        assertTrue(sent.socketSend(wire));
        return wire.toByteArray();
    }

    private static NetviewPacket sendAndReceive(NetviewPacket sent) {
        return NetviewPacket.socketRecv(new ByteArrayInputStream(wire(sent)));
    }

    @Test
    public void linkRequestCrossesTheWireEncryptedWithEveryKeyIndex() {
        // Each key index from 1 to 10 is tried, and the received head flag must equal it.
        for (int key = 1; key <= 10; key++) {
            ClientTCPLanReqPkt req = new ClientTCPLanReqPkt();
            req.username = "alice";
            req.password = "secret1";
            req.cameraId = "CAM0000000000001";
            req.taskType = 1;
            NetviewPacket sent = req.encode(key);
            String plain = new String(sent.bodyBuf);
            byte[] first = wire(sent);
            // The first 16 bytes are the head, so only the body is searched for the user name.
            assertFalse(new String(first, 16, first.length - 16).contains("alice"));
            // a retry sends the same bytes, not the body encrypted twice
            assertArrayEquals(first, wire(sent));
            // The packet's own bodyBuf is still plain text after two sends.
            assertEquals(plain, new String(sent.bodyBuf));

            NetviewPacket received = NetviewPacket.socketRecv(new ByteArrayInputStream(first));
            assertEquals(14, received.head.getHeadType());
            assertEquals(key, received.head.getHeadFlag());
            // The size of the encrypted body must be a multiple of 8.
            assertEquals(0, received.head.getHeadSize() % 8);

            ClientTCPLanReqPkt back = new ClientTCPLanReqPkt();
            assertTrue(back.decode(received));
            assertEquals("alice", back.username);
            assertEquals("secret1", back.password);
            assertEquals("CAM0000000000001", back.cameraId);
            assertEquals(1, back.taskType);
        }
    }

    @Test
    public void clearPacketKeepsItsBodyAndWrongTypeDoesNotDecode() {
        ClientUDPNATReqPkt req = new ClientUDPNATReqPkt();
        req.username = "bob";
        req.password = "secret2";
        req.cameraId = "CAM2";
        req.taskType = 2;
        req.natType = 3;
        NetviewPacket received = sendAndReceive(req.encode());
        // An unencrypted body is a JSON array of the fields in order.
        assertEquals("[\"bob\",\"secret2\",\"CAM2\",2,3]", new String(received.bodyBuf));

        ClientUDPNATReqPkt back = new ClientUDPNATReqPkt();
        assertTrue(back.decode(received));
        assertEquals(3, back.natType);
        // A packet of another type does not decode as a TCP link request.
        assertFalse(new ClientTCPLanReqPkt().decode(received));
    }

    @Test
    public void bodilessPacketPrintsAndFixedLayoutsRoundTrip() {
        NetviewPacket empty = new NetviewPacket();
        assertEquals(16, empty.getBuffer().length);
        // A bodiless packet is just its 16-byte head, and toString prints 16 space-separated
        // tokens for it.
        assertEquals(16, empty.toString().split(" ").length);

        CameraNoiseConfigPkt noise = new CameraNoiseConfigPkt();
        noise.isOn = true;
        noise.sensitivity = 300;
        CameraNoiseConfigPkt noiseBack = new CameraNoiseConfigPkt();
        assertTrue(noiseBack.decode(noise.encode()));
        assertEquals(300, noiseBack.sensitivity);

        CameraInfo info = new CameraInfo();
        info.ownerName = "a-very-long-owner-name";
        info.moveDetectedEnable = true;
        CameraInfo infoBack = new CameraInfo().doDecode(info.doEncode());
        // The owner name is cut to its first 16 characters, giving "a-very-long-owne", and
        // audioEnable keeps its default of false.
        assertEquals("a-very-long-owne", infoBack.ownerName);
        assertFalse(infoBack.audioEnable);
        assertTrue(infoBack.moveDetectedEnable);

        byte[] eight = {1, 0, 0, 0, 2, 0, 0, 0};
        // Read little-endian, bytes 1,0,0,0 form the low int and 2,0,0,0 the high int, so the
        // value is 2 × 2^32 + 1 = 0x200000001.
        assertEquals(0x200000001L, NetviewType.toLong(eight, 0));
    }
}
