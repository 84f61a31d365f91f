/*
 * Frames a fixed-size header plus an optional body for stream or datagram transport. The header
 * view writes straight into headBuf, so setting a field edits the bytes that go on the wire. On
 * the stream path, a header flag from 1 to 10 selects DES key index flag minus one: socketSend
 * encrypts and socketRecv decrypts. broadcastSend sends the bytes as stored. I/O failures are
 * printed and reported as false or null.
 */
package com.belvenix.net.packet;

import com.belvenix.net.Const;
import com.belvenix.util.common.NetviewDes;
import com.belvenix.util.common.NetviewType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class NetviewPacket {
	public NetviewPacketHead head;
	public byte[] headBuf;
	public byte[] bodyBuf;

	/**
	 * Type and size stay zero from the new array; only crc, flag and seqn are set explicitly.
	 */
	public NetviewPacket() {
		this(new byte[Const.NETVIEW_PKTHEAD_SIZE]);
		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
	}
	
	/**
	 * The head view shares this array rather than copying it, so header setters change headBuf.
	 */
	public NetviewPacket(byte[] headBuffer) {
		headBuf = headBuffer;
		head = new NetviewPacketHead(headBuf);
	}

	public void setBody(byte[] body) {
		bodyBuf = body;
		if (bodyBuf == null)
			head.setHeadSize(0);
		else
			head.setHeadSize(bodyBuf.length);
	}

	public boolean socketSend(OutputStream out) {
		boolean res;
		try {
			if (headBuf == null)
				throw new Exception("netview packet not init");
			byte[] body = bodyBuf;
			// Size is rewritten to the ciphertext length because the header is written after this
			// step. bodyBuf itself keeps the plaintext.
			if (head.getHeadFlag() > 0 && bodyBuf != null
					&& head.getHeadFlag() <= 10) {
				NetviewDes des = new NetviewDes(head.getHeadFlag() - 1);
				body = des.desEncrypt(bodyBuf);
				head.setHeadSize(body == null ? 0 : body.length);
			}
			out.write(headBuf);
			if (body != null)
				out.write(body);
			out.flush();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	/**
	 * Ignores the flag and sends header and body as stored, so the datagram body is never
	 * encrypted here.
	 */
	public boolean broadcastSend(DatagramSocket sender, DatagramPacket pkt) {
		boolean res;
		try {
			byte[] b = getAllBytes();
			pkt.setData(b);
			sender.send(pkt);
			System.out.println("send pkt " + new String(b) + " headsize:"
					+ headBuf.length + " bodysize:" + (bodyBuf == null ? 0 : bodyBuf.length));
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	public static NetviewPacket socketRecv(InputStream in) {
		NetviewPacket res;
		try {
			byte[] bh = new byte[Const.NETVIEW_PKTHEAD_SIZE];
			byte[] bb;
			int rsize = in.read(bh);
			if (rsize < 0)
				return null;
			// Loops because a single read may return fewer bytes than requested. End of stream in
			// the middle of the header yields null.
			while (rsize < bh.length) {
				byte[] tb = new byte[bh.length - rsize];
				int tsize = in.read(tb);
				if (tsize < 0)
					return null;
				NetviewType.memcpy(bh, rsize, tb, 0, tsize);
				rsize += tsize;
			}
			NetviewPacketHead head = new NetviewPacketHead(bh);
			int size = head.getHeadSize();
			if (size < 0)
				return null;
			if (size == 0) {
				res = new NetviewPacket(bh);
				return res;
			}
			// Reads in chunks of at most 8192 bytes. For example, size 20000 reads up to 8192,
			// 8192, then 3616.
			byte[] tb = new byte[Math.min(size, 8192)];
			ByteArrayOutputStream body = new ByteArrayOutputStream(tb.length);
			rsize = 0;
			while (rsize < size) {
				int tsize = in.read(tb, 0, Math.min(tb.length, size - rsize));
				if (tsize < 0)
					return null;
				body.write(tb, 0, tsize);
				rsize += tsize;
			}
			bb = body.toByteArray();
			int keyIndex = head.getHeadFlag();
			if (keyIndex > 0 && keyIndex <= 10)
				bb = new NetviewDes(keyIndex - 1).desDecrypt(bb);
			res = new NetviewPacket(bh);
			// setBody overwrites the header's size with the decrypted length, so the returned
			// header no longer shows the size that came over the wire.
			res.setBody(bb);
		} catch (IOException e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}

	/**
	 * Copies exactly NETVIEW_PKTHEAD_SIZE header bytes, while getBuffer uses headBuf.length.
	 */
	public byte[] getAllBytes() {
		int resl = Const.NETVIEW_PKTHEAD_SIZE;
		byte[] res;
		if (bodyBuf != null)
			resl += bodyBuf.length;
		res = new byte[resl];
		NetviewType.memcpy(res, headBuf, Const.NETVIEW_PKTHEAD_SIZE);
		if (bodyBuf != null)
			NetviewType.memcpy(res, Const.NETVIEW_PKTHEAD_SIZE, bodyBuf, 0, bodyBuf.length);
		return res;
	}
	
	public byte[] getBuffer(){
		byte[] body = bodyBuf == null ? new byte[0] : bodyBuf;
		byte[] buffer = new byte[headBuf.length+body.length];
		System.arraycopy(headBuf, 0, buffer, 0, headBuf.length);
		System.arraycopy(body, 0, buffer, headBuf.length, body.length);
		return buffer;
	}
	@Override
	public String toString() {
		byte[] bytes = getBuffer();
		StringBuilder sb = new StringBuilder();
		for(byte b:bytes){
			sb.append(b+" ");
		}
		return sb.toString();
	}
}
