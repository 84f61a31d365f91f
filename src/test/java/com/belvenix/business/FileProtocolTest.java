/*
 * Round-trips one acknowledgement in each direction: a client-encoded packet goes through the
 * server decoder and a server-encoded one through the client decoder, and type, sequence number
 * and success flag must all survive.
 */
package com.belvenix.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileProtocolTest {

    @Test
    public void acknowledgementsDecodeToTheirSeqAndSuccess() {
        FileProtocol clientAck = new FileProtocol();
        clientAck.type = 107;
        clientAck.seq = 7;
        clientAck.success = true;
        byte[] data = clientAck.doClientEncode();
        FileProtocol server = new FileProtocol();
        // The length is passed apart from the array, and here it covers the whole encoded buffer.
        assertTrue(server.doServerDecode(data, data.length));
        assertEquals(107, server.type);
        assertEquals(7, server.seq);
        assertTrue(server.success);

        FileProtocol serverAck = new FileProtocol();
        serverAck.type = 109;
        serverAck.seq = 9;
        serverAck.success = true;
        data = serverAck.doServerEncode();
        FileProtocol client = new FileProtocol();
        assertTrue(client.doClientDecode(data, data.length));
        assertEquals(109, client.type);
        assertEquals(9, client.seq);
        assertTrue(client.success);
    }
}
