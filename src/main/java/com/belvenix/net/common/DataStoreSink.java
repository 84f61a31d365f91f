/*
 * Writes received packets whose first byte is 0x04 or 0x05 to .nvt files inside a directory named
 * after the moment the sink was created. It rolls over to a new file after maxPacketCountPerFile
 * such packets. Until start is called, output is null, so matching packets are counted but not
 * written. close ends the current file.
 */
package com.belvenix.net.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataStoreSink implements TransportSink {
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss");

	public int maxPacketCountPerFile = 8000;
	public int packetCount = 0;
	public File localDir = new File("./" + SDF.format(Calendar.getInstance().getTime()));
	public OutputStream output = null;

	public void start() {
		getNewOuput();
	}

	public void close() {
		closeOuput();
	}

	/* (non-Javadoc)
	 * @see com.belvenix.net.common.TransportSink#onDataReceived(byte[], com.belvenix.net.common.TransportChannel)
	 */
	@Override
	public void onDataReceived(byte[] data, TransportChannel channel) {
		if ((data != null) && data.length > 0) {
			if ((data[0] == 0x04) || (data[0] == 0x05)) {
				if (output != null) {
					try {
						output.write(data);
						output.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				packetCount++;
				// Rotation resets the count, closes the current file and opens a new one. With the
				// default 8000, the 8000th matching packet is the last one written to a file.
				if (packetCount >= maxPacketCountPerFile) {
					packetCount = 0;
					closeOuput();
					getNewOuput();
				}
			}
		}
	}
	
	protected void getNewOuput () {
		if (!localDir.exists()) {
			localDir.mkdirs();
		}
		// File names have one-second resolution, so two rotations within the same second reuse a
		// name and the second file is appended to the first.
		String filename = localDir.getAbsolutePath() + "/" + SDF.format(Calendar.getInstance().getTime()) + ".nvt";
		System.out.println("NewFile:" + filename);
		try {
			output = new FileOutputStream(new File(filename), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Setting output to null after closing stops onDataReceived from writing to a closed stream
	 * and makes a second close call do nothing.
	 */
	protected void closeOuput () {
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			output = null;
		}
	}
	
	// reverses the byte order of the four bytes at offsets 9..12
	private void swapToBigEndianPTS(byte[] data) {
		if (data.length >= 13) {
        	byte tmp = data[9];
        	data[9] = data[12];
        	data[12] = tmp;
        	
        	tmp = data[10];
        	data[10] = data[11];
        	data[11] = tmp;
        }
	}
}
