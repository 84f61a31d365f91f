package com.belvenix.business;

/**
 * An exception with the error code.
 * 
 * 
 */
public class ProtocolException extends Exception {

	private static final long serialVersionUID = 2680119513130578784L;

	/**
	 * The error code.
	 */
	private int code;

	/**
	 * constructor
	 * 
	 * @param code
	 * @param string
	 */
	public ProtocolException(int code, String string) {
		super(string);
		// The other constructors leave code at 0.
		this.code = code;
	}

	/**
	 * constructor
	 * 
	 * @param string
	 */
	public ProtocolException(String string) {
		super(string);
	}

	/**
	 * constructor
	 * 
	 * @param msg
	 * @param t
	 */
	public ProtocolException(String msg, Throwable t) {
		super(msg, t);
	}

	/**
	 * constructor
	 * 
	 * @param t
	 */
	public ProtocolException(Throwable t) {
		super(t);
	}

	/**
	 * Get the error code.
	 * 
	 * @return
	 */
	public int getCode() {
		return code;
	}

}
