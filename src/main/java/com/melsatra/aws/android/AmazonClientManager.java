/*
 * Keeps one AmazonS3Client built from credentials stored in SharedPreferences through
 * AmazonSharedPreferencesWrapper. Callers store credentials with setCredentials, then call
 * validateCredentials or s3(username, policyType). Each of those calls rebuilds the client if the
 * stored credentials have not expired, and sets it to null if they have. s3() with no arguments
 * returns whatever the last validation left, which is null before any validation.
 */
package com.melsatra.aws.android;

import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.melsatra.aws.android.tvmclient.AmazonSharedPreferencesWrapper;

public class AmazonClientManager {
	private static final String LOG_TAG = "AmazonClientManager";
	
	private AmazonS3Client s3Client = null;
	private SharedPreferences sharedPreferences = null;

	public AmazonClientManager(SharedPreferences settings) {
		this.sharedPreferences = settings;
	}

	public AmazonS3Client s3() {
		return this.s3Client;
	}

	public AmazonS3Client s3(String username, String policyType) {
		validateCredentials(username, policyType);
		return this.s3Client;
	}

	/**
	 * Checks the credentials stored in sharedPreferences. If they are expired,
	 * the client is cleared and false is returned; otherwise a new S3 client is
	 * built from them and true is returned.
	 */
	public boolean validateCredentials(String username, String policyType) {

		if (AmazonSharedPreferencesWrapper.areCredentialsExpired(sharedPreferences)) {
			Log.i(LOG_TAG, "Credentials were expired.");
			// The client is set to null only when the credentials have expired; the stored
			// credentials stay in preferences until wipe is called.
			clearCredentials(); 
		}else{
			AWSCredentials credentials = AmazonSharedPreferencesWrapper.getCredentialsFromSharedPreferences(sharedPreferences);
			// A new client is built on every successful validation, so callers that hold an older
			// client keep using its credentials.
			this.s3Client = new AmazonS3Client(credentials);
			return true;
		}
		return false;
	}

	public boolean setCredentials(String accessKey, String secretKey, String securityToken, String expirationDate) {

		AmazonSharedPreferencesWrapper.storeCredentialsInSharedPreferences(sharedPreferences, accessKey, secretKey, securityToken, expirationDate);

		return true;
	}
	public void clearCredentials() {
		s3Client = null;
	}

	public void wipe() {
		AmazonSharedPreferencesWrapper.wipe(sharedPreferences);
	}

}
