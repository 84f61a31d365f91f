/*
 * Tests two UDP sockets against peers on the loopback interface. The hole-punch test fills the
 * socket's private address, port, session id and UDP socket by reflection, so tryUdpnatTravel
 * talks to a local thread acting as the camera. The command test points a command socket at a port
 * that never answers.
 */
package com.belvenix.net.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.util.common.NetviewType;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

public class NetSocketsTest {

    /**
     * Looks fields up on NetviewUdpnatSocket only, so it reaches that class's own declared fields
     * but not inherited ones.
     */
    private static void set(Object target, String field, Object value) throws Exception {
        java.lang.reflect.Field f = NetviewUdpnatSocket.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Builds a 20-byte packet: a 16-byte head with the given type and a body size of 4, then the
     * session id at offset 16. The packet is addressed back to the sender of to.
     */
    private static DatagramPacket probe(int type, int sid, DatagramPacket to) {
        byte[] buf = new byte[20];
        NetviewPacketHead head = new NetviewPacketHead(buf);
        head.setHeadType(type);
        head.setHeadSize(4);
        NetviewType.memcpy(buf, 16, NetviewType.int2byte(sid), 0, 4);
        return new DatagramPacket(buf, buf.length, to.getAddress(), to.getPort());
    }

    @Test(timeout = 20000)
    public void udpPunchAnswersAPeerThatProbesFirst() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        DatagramSocket peer = new DatagramSocket(0, loopback);
        NetviewUdpnatSocket socket = new NetviewUdpnatSocket("demo", "demo1234", "127.0.0.1", 1, 0, 1);
        set(socket, "camIp", "127.0.0.1");
        set(socket, "camPort", peer.getLocalPort());
        set(socket, "sid", 77);
        set(socket, "udpSocket", new DatagramSocket(0, loopback));
        int[] answered = new int[1];
        Thread camera = new Thread(() -> {
            try {
                DatagramPacket got = new DatagramPacket(new byte[528], 528);
                // The first packet from the socket tells the peer where to answer.
                peer.receive(got);
                // The peer probes first, with type 29 and the session id 77 that was set on the
                // socket.
                peer.send(probe(29, 77, got));
                peer.receive(got);
                // The type of the socket's answer is kept so the main thread can check it after
                // join.
                answered[0] = new NetviewPacketHead(got.getData()).getHeadType();
                peer.send(probe(30, 77, got));
                // Waits for one more packet after the type-30 probe. A failure anywhere in this
                // thread sets the result to -1.
                peer.receive(got);
            } catch (Exception e) {
                answered[0] = -1;
            }
        });
        camera.start();
        assertTrue(socket.tryUdpnatTravel());
        camera.join(5000);
        assertEquals(30, answered[0]);
        peer.close();
    }

    @Test(timeout = 20000)
    public void commandToASilentServerFails() throws Exception {
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        NetviewCommandSocket socket = new NetviewCommandSocket("demo", "127.0.0.1", silent.getLocalPort());
        // The bound but silent socket never replies, so the send reports failure within the
        // 20-second limit.
        assertFalse(socket.sendCommandPacket("CAM0000000000001", 1, new byte[0]));
        silent.close();
    }
}
