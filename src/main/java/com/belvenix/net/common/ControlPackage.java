package com.belvenix.net.common;

/**
 * Holds the server ports as process-wide statics, so a change through a setter affects every later
 * user.
 */
public final class ControlPackage {

	/**
	 * All three ports default to 443.
	 */
	private static int serverUdpPort = 443;
	private static int serverTcpPort = 443;
	public static int transferServerPort = 443;
	
	/**
	 * @return the serverUdpPort
	 */
	public static int getServerUdpPort() {
		return serverUdpPort;
	}

	/**
	 * @param serverUdpPort the serverUdpPort to set
	 */
	public static void setServerUdpPort(int serverUdpPort) {
		ControlPackage.serverUdpPort = serverUdpPort;
	}

	/**
	 * @return the serverTcpPort
	 */
	public static int getServerTcpPort() {
		return serverTcpPort;
	}

	/**
	 * @param serverTcpPort the serverTcpPort to set
	 */
	public static void setServerTcpPort(int serverTcpPort) {
		ControlPackage.serverTcpPort = serverTcpPort;
	}

}
