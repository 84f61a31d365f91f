package com.belvenix.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvenix.net.packet.app.req.ClientTCPLanReqPkt;
import com.belvenix.net.packet.app.req.ClientUDPNATReqPkt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class NetviewPacketTest {

    private static NetviewPacket sendAndReceive(NetviewPacket sent) {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        assertTrue(sent.socketSend(wire));
        return NetviewPacket.socketRecv(new ByteArrayInputStream(wire.toByteArray()));
    }

    @Test
    public void linkRequestCrossesTheWireEncryptedWithEveryKeyIndex() {
        for (int key = 1; key <= 9; key++) {
            ClientTCPLanReqPkt req = new ClientTCPLanReqPkt();
            req.username = "alice";
            req.password = "secret1";
            req.cameraId = "CAM0000000000001";
            req.taskType = 1;
            NetviewPacket sent = req.encode(key);
            String plain = new String(sent.bodyBuf);

            NetviewPacket received = sendAndReceive(sent);
            assertEquals(14, received.head.getHeadType());
            assertEquals(key, received.head.getHeadFlag());
            assertEquals(0, received.head.getHeadSize() % 8);
            assertFalse(new String(sent.bodyBuf).equals(plain));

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
        assertEquals("[\"bob\",\"secret2\",\"CAM2\",2,3]", new String(received.bodyBuf));

        ClientUDPNATReqPkt back = new ClientUDPNATReqPkt();
        assertTrue(back.decode(received));
        assertEquals(3, back.natType);
        assertFalse(new ClientTCPLanReqPkt().decode(received));
    }
}
