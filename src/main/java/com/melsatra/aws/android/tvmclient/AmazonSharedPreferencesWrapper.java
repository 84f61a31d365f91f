/*
 * Stores, reads, checks and clears one set of temporary AWS credentials under four fixed
 * preference keys. getCredentialsFromSharedPreferences returns session credentials when a token is
 * stored and plain key pairs otherwise; before any store it reads nulls for the keys.
 */
package com.melsatra.aws.android.tvmclient;

import android.content.SharedPreferences;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;

/**
 * Keeps the temporary AWS credentials in the given preferences. The expiration date is epoch
 * milliseconds as text.
 */
public class AmazonSharedPreferencesWrapper {

    private static final String AWS_ACCESS_KEY = "AWS_ACCESS_KEY";
    private static final String AWS_SECRET_KEY = "AWS_SECRET_KEY";
    private static final String AWS_SECURITY_TOKEN = "AWS_SECURITY_TOKEN";
    private static final String AWS_EXPIRATION_DATE = "AWS_EXPIRATION_DATE";

    /** True when no credentials are stored or their expiration date has passed. */
    public static boolean areCredentialsExpired(SharedPreferences sharedPreferences) {
        String expiration = sharedPreferences.getString(AWS_EXPIRATION_DATE, null);
        try {
            // Example: a stored value of 1000 is long past, so this returns true; text that is not
            // a number also counts as expired.
            return expiration == null || Long.parseLong(expiration) <= System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static AWSCredentials getCredentialsFromSharedPreferences(SharedPreferences sharedPreferences) {
        String accessKey = sharedPreferences.getString(AWS_ACCESS_KEY, null);
        String secretKey = sharedPreferences.getString(AWS_SECRET_KEY, null);
        String securityToken = sharedPreferences.getString(AWS_SECURITY_TOKEN, null);
        // A missing token selects plain key-pair credentials without a session token.
        if (securityToken == null) {
            return new BasicAWSCredentials(accessKey, secretKey);
        }
        return new BasicSessionCredentials(accessKey, secretKey, securityToken);
    }

    public static void storeCredentialsInSharedPreferences(SharedPreferences sharedPreferences, String accessKey,
            String secretKey, String securityToken, String expirationDate) {
        // All four values go in one edit, committed synchronously; expirationDate has to be epoch
        // milliseconds as text for areCredentialsExpired to parse it.
        sharedPreferences.edit().putString(AWS_ACCESS_KEY, accessKey).putString(AWS_SECRET_KEY, secretKey)
                .putString(AWS_SECURITY_TOKEN, securityToken).putString(AWS_EXPIRATION_DATE, expirationDate).commit();
    }

    public static void wipe(SharedPreferences sharedPreferences) {
        // Removes all four keys in one commit; afterwards areCredentialsExpired returns true.
        sharedPreferences.edit().remove(AWS_ACCESS_KEY).remove(AWS_SECRET_KEY).remove(AWS_SECURITY_TOKEN)
                .remove(AWS_EXPIRATION_DATE).commit();
    }
}
