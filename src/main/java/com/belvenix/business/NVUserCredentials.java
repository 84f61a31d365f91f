package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user credentials to access server.
 * 
 */
public class NVUserCredentials {

	/**
	 * The version of this class.
	 */
	public static final int VERSION = 1;

	/**
	 * The JSON fields for the username.
	 */
	private static final String KEY_USERNAME = "user";

	/**
	 * The JSON fields for the password.
	 */
	private static final String KEY_PASSWORD = "pass";

	/**
	 * The username.
	 */
	private String username = null;

	/**
	 * The password.
	 */
	private String password = null;

	/**
	 * Copy constructor.
	 * 
	 * @param nvc
	 */
	public NVUserCredentials(NVUserCredentials nvc) {
		// Copies the string references; a null nvc throws NullPointerException.
		this.setUsername(nvc.getUsername());
		this.setPassword(nvc.getPassword());
	}

	/**
	 * Create a empty NVUserCredentials instance.
	 */
	public NVUserCredentials() {
	}
	
	/**
	 * Create NVUserCredentials instance with the specified username and
	 * password.
	 * 
	 * @param user
	 * @param pass
	 */
	public NVUserCredentials(String user, String pass) {
		this.setUsername(user);
		this.setPassword(pass);
	}
	
	/**
	 * Parse the username and password from the JSON code.
	 * 
	 * @param json
	 * @return
	 */
	public NVUserCredentials fromJSONString(String json) {
		try {
			// On any failure, the fields read before the error keep their new values and the rest
			// are unchanged; this object is always returned.
			JSONObject jo = new JSONObject(json);

			this.setUsername(jo.getString(KEY_USERNAME));
			this.setPassword(jo.getString(KEY_PASSWORD));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * Generate JSON code from the username and password.
	 * 
	 * @return
	 */
	public String toJSONString() {
		// Returns an empty string if packing fails.
		String json = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put(KEY_USERNAME, this.getUsername());
			jo.put(KEY_PASSWORD, this.getPassword());
			json = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Validate the username and password.
	 * 
	 * @return
	 */
	public boolean assertCredential() {
		// The null checks short-circuit before validation; both values must also pass the length
		// rules and the username pattern.
		return (username != null &&
				password != null &&
				NVBusinessUtil.validateUsername(username) == NVBusinessUtil.OK &&
				NVBusinessUtil.validatePassword(password) == NVBusinessUtil.OK);
	}

	/**
	 * Get the username.
	 * 
	 * @return
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Set the username.
	 * 
	 * @param username
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Get the password.
	 * 
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set the password.
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

}
