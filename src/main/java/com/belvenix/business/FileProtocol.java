/*
 * Builds and parses the byte packets of a remote file command exchange. The client encodes
 * requests (list, change directory, copy, upload and so on) and decodes the replies, while the
 * server decodes requests and encodes replies. Each instance is one message: type selects which
 * public fields take part, so callers set type and the matching fields before encoding, and read
 * the fields after a decode that returned true. Encoders return an empty array when the type is
 * unknown or its fields are missing. Decoders that return false may already have changed type and
 * other fields.
 */
package com.belvenix.business;

import com.belvenix.util.common.NetviewType;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/* Every packet starts with the marker byte NPT_NVR_COMMAND (0x06) followed by the type byte. */
public class FileProtocol{
	/**
	 * -1 matches no command, so encoding a fresh instance yields an empty array.
	 */
	public int type = -1;
	
	/*File System Information*/
	public String mounts[];
	
	/*File List*/
	public List<FileNode> list;
	
	/*File Transfer*/
	public String src = null;
	public String dst = null;
	public boolean success = false;
	public long size = 0;
	
	/**
	 * Sequence number of a transfer block; the two finish packets are only built when it is above
	 * zero.
	 */
	public int seq = 0;
	/**
	 * Payload of one upload or download block, placed after the four sequence bytes.
	 */
	public byte block[] ;
	
	public byte[] doClientEncode(){
		byte data[] = new byte[0];
		
		switch(type){
		// Asks for the mount list; the request carries only the marker and the type.
		case Protocol.CPT_NVR_PWD:
			data = new byte[2];
			data[0] = Protocol.NPT_NVR_COMMAND;
			data[1] = (byte)(type & 0xFF);
			break;
		
		case Protocol.CPT_NVR_LS:
		case Protocol.CPT_NVR_CD:
		case Protocol.CPT_NVR_RM:
		case Protocol.CPT_NVR_MKDIR:
		case Protocol.CPT_NVR_DOWNLOAD:
			if(src != null){
				// Path bytes use the platform default charset, as do the new String calls on
				// decode, so both ends need the same charset.
				data = new byte[src.getBytes().length + 2];
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				System.arraycopy(src.getBytes(), 0, data, 2, src.getBytes().length);
			}
			break;
		
		case Protocol.CPT_NVR_CP:
		case Protocol.CPT_NVR_MV:
		case Protocol.CPT_NVR_RENAME:
			if(src != null && dst != null){
				// Both paths travel as JSON array text, for example src "/a" and dst "/b" become
				// ["/a","/b"], which getSrcDst splits again on decode.
				String s = FileJSONArrayUtil.putSrcDst(src, dst).toString();
				data = new byte[s.getBytes().length + 2];
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				System.arraycopy(s.getBytes(), 0, data, 2, s.getBytes().length);
			}
			break;
		case Protocol.CPT_NVR_UPLOAD:
			// Layout: marker, type, four bytes of low word, four bytes of high word, then the
			// path. For a size of 4294967301 (2^32 + 5), w is 5 and v is 1. A size of zero or less
			// produces an empty array.
			if(src != null && size > 0){
				data = new byte[src.getBytes().length + 2 + 8];
				long l = 0;
				int w = 0, v = 0;
				l = size;
				// size is sent as low word then high word
				w = (int) (l & 0xFFFFFFFF);
				v = (int) (l >>32 & 0xFFFFFFFF);
				
				byte[] s = NetviewType.int2byte(w);
				byte[] t = NetviewType.int2byte(v);
				
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				
				System.arraycopy(s, 0, data, 2, 4);
				System.arraycopy(t, 0, data, 6, 4);
				
				System.arraycopy(src.getBytes(), 0, data, 10, src.getBytes().length);
			}
			break;
		
		case Protocol.CPT_NVR_DOWNLOAD_FINISH:
			if(seq > 0){
				// Seven bytes: marker, type, a four-byte sequence and one success byte (1 or 0);
				// the decoder accepts only that exact length.
				data = new byte[2 + 5];
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				
				System.arraycopy(NetviewType.int2byte(seq), 0, data, 2, 4);
				data[6] = (success ? (byte)0x01 : (byte)0x00);
			}
			break;
			
		case Protocol.CPT_NVR_UPLOAD_DATA:
			if(block != null){
				// There is no length field: the block length is the packet length minus the six
				// header bytes.
				data = new byte[2 + 4 + block.length];
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				
				System.arraycopy(NetviewType.int2byte(seq), 0, data, 2, 4);
				System.arraycopy(block, 0, data, 6, block.length);
			}
			break;
		
		default:
			break;
		}
		return data;
	}
	
	public boolean doServerDecode(byte[] data, int l){
		boolean ret = false;
		// Anything shorter than the two-byte header, or without the marker, is rejected before
		// type is changed.
		if(data == null || l < 2 || data[0] != Protocol.NPT_NVR_COMMAND){
			return ret;
		}
		
		type = data[1] & 0xFF;
		switch(type){
		case Protocol.CPT_NVR_PWD:
			// A PWD request has no payload, so any extra bytes are ignored.
			return true;
		
		case Protocol.CPT_NVR_LS:
		case Protocol.CPT_NVR_CD:
		case Protocol.CPT_NVR_RM:
		case Protocol.CPT_NVR_MKDIR:
		case Protocol.CPT_NVR_DOWNLOAD:
			// A packet of exactly two bytes carries no path and is rejected.
			if(l > 2){
				src = new String(data, 2, l - 2);
				ret = true;
			}
			break;
		
		case Protocol.CPT_NVR_CP:
		case Protocol.CPT_NVR_MV:
		case Protocol.CPT_NVR_RENAME:
			if(l > 2){
				try {
					String a[] = FileJSONArrayUtil.getSrcDst(new JSONArray(new String(data, 2, l - 2)));
					if(a != null){
						src = a[0];
						dst = a[1];
						ret = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		
		case Protocol.CPT_NVR_UPLOAD:
			// Needs at least one path byte after the ten-byte header. Each int is masked to 32
			// unsigned bits so that a negative low word cannot spill into the high word; for
			// example, a = 5 and b = 1 give 4294967301.
			if(l > 10){
				long a, b;
				a = NetviewType.byte2int(data, 2);
				b = NetviewType.byte2int(data, 6);
				size = ((b & 0xFFFFFFFFL) << 32) | (a & 0xFFFFFFFFL);
				src = new String(data, 10, l - 10);
				ret = true;
			}
			break;
		
		case Protocol.CPT_NVR_DOWNLOAD_FINISH:
			// success is true only for byte values 1 to 127, since Java bytes are signed and 0x80
			// to 0xFF read as negative.
			if(l == 7){
				seq = NetviewType.byte2int(data, 2);
				success = (data[6] > 0 ? true : false);
				ret = true;
			}
			break;
		
		case Protocol.CPT_NVR_UPLOAD_DATA:
			// At least one block byte is required; the block is copied out, so the caller may
			// reuse data afterwards.
			if(l > 6){
				seq = NetviewType.byte2int(data, 2);
				block = new byte[l - 6];
				System.arraycopy(data, 6, block, 0, block.length);
				ret = true;
			}
			break;
		
		default:
			break;
		}
		
		return ret;
	}
	
	public byte[] doServerEncode(){
		byte data[] = new byte[0];
		
		switch(type){
		case Protocol.CPT_NVR_PWD:
			if(mounts != null){
				// The reply is only built once mounts has been set; otherwise an empty array is
				// returned.
				String s = FileJSONArrayUtil.putStringList(mounts).toString();
				data = new byte[s.getBytes().length + 2];
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				System.arraycopy(s.getBytes(), 0, data, 2, s.getBytes().length);
			}
			break;
		
		case Protocol.CPT_NVR_LS:
			if(list != null){
				String s = FileJSONArrayUtil.putFileList(list).toString();
				data = new byte[s.getBytes().length + 2];
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				System.arraycopy(s.getBytes(), 0, data, 2, s.getBytes().length);
			}
			break;
		
		case Protocol.CPT_NVR_CD:
		case Protocol.CPT_NVR_CP:
		case Protocol.CPT_NVR_MV:
		case Protocol.CPT_NVR_RM:
		case Protocol.CPT_NVR_MKDIR:
		case Protocol.CPT_NVR_RENAME:
		case Protocol.CPT_NVR_DOWNLOAD:
		case Protocol.CPT_NVR_UPLOAD:
			// Every plain acknowledgement has the same form: marker, type and one success byte.
			data = new byte[3];
			data[0] = Protocol.NPT_NVR_COMMAND;
			data[1] = (byte)(type & 0xFF);
			data[2] = (success ? (byte)0x01 : (byte)0x00);
			break;
		
		case Protocol.CPT_NVR_DOWNLOAD_DATA:
			if(block != null){
				data = new byte[2 + 4 + block.length];
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				
				byte s[] = NetviewType.int2byte(seq);
				System.arraycopy(s, 0, data, 2, 4);
				System.arraycopy(block, 0, data, 6, block.length);
			}
			break;
		
		case Protocol.CPT_NVR_UPLOAD_FINISH:
			// Same seven-byte layout and the same above-zero sequence rule as the client's
			// download finish packet.
			if(seq > 0){
				data = new byte[2 + 5];
				data[0] = Protocol.NPT_NVR_COMMAND;
				data[1] = (byte)(type & 0xFF);
				
				byte s[] = NetviewType.int2byte(seq);
				System.arraycopy(s, 0, data, 2, 4);
				data[6] = (success ? (byte)0x01 : (byte)0x00);
			}
			break;
			
		default:
			break;
		}
		return data;
	}
	
	public boolean doClientDecode(byte[] data, int l){
		boolean ret = false;
		if(data == null || l < 2 || data[0] != Protocol.NPT_NVR_COMMAND){
			return ret;
		}
		
		type = data[1] & 0xFF;
		switch(type){
		case Protocol.CPT_NVR_PWD:
			if(l > 2){
				try {
					// A JSON parse error leaves mounts unchanged and returns false.
					String a[] = FileJSONArrayUtil.getStringList(new JSONArray(new String(data, 2, l - 2)));
					if(a != null){
						mounts = a;
						ret = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		
		case Protocol.CPT_NVR_LS:
			if(l > 2){
				try {
					// getFileList can return fewer nodes than were sent if an entry is malformed,
					// and the decode still counts as a success.
					List<FileNode> b = FileJSONArrayUtil.getFileList(new JSONArray(new String(data, 2, l - 2)));
					if(b != null){
						list = b;
						ret = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		
		case Protocol.CPT_NVR_CD:
		case Protocol.CPT_NVR_CP:
		case Protocol.CPT_NVR_MV:
		case Protocol.CPT_NVR_RM:
		case Protocol.CPT_NVR_MKDIR:
		case Protocol.CPT_NVR_RENAME:
		case Protocol.CPT_NVR_DOWNLOAD:
		case Protocol.CPT_NVR_UPLOAD:
			// Accepts only the three-byte acknowledgement; the success byte follows the same
			// signed-byte rule as the finish packets.
			if(l == 3){
				success = (data[2] > 0 ? true : false);
				ret = true;
			}
			break;
		
		case Protocol.CPT_NVR_DOWNLOAD_DATA:
			if(l > 6){
				seq = NetviewType.byte2int(data, 2);
				block = new byte[l - 6];
				System.arraycopy(data, 6, block, 0, block.length);
				ret = true;
			}
			break;
		
		case Protocol.CPT_NVR_UPLOAD_FINISH:
			// Only an exact seven-byte packet is accepted, so a longer one leaves seq and success
			// unchanged.
			if(l == 7){
				seq = NetviewType.byte2int(data, 2);
				success = (data[6] > 0 ? true : false);
				ret = true;
			}
			break;
			
		default:
			break;
		}
		
		return ret;
	}
}
