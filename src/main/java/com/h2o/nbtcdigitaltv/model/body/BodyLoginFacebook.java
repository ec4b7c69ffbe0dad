/*
 * Builds the payload for signing in with a Facebook id: each instance draws a fresh random secret,
 * then sends the MD5 hex of the id joined to that secret as token. Profile fields are copied as
 * given; phone and id_number are always empty, time_reminding is 15 and device is "android".
 */
package com.h2o.nbtcdigitaltv.model.body;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class BodyLoginFacebook {
    public BodyLoginFacebook(
            String facebookId,
            String username,
            String firstname,
            String surname,
            String email,
            String birthday,
            String sex,
            String deviceToken) {
        facebook_id = facebookId;
        // Must run before getToken, which reads the secret field; reversed, the key would be built
        // from a null secret.
        secret = getSecret();
        token = getToken(facebookId);
        this.username = username;
        this.firstname = firstname;
        this.surname = surname;
        this.email = email;
        phone = "";
        this.birthday = birthday;
        this.sex = sex;
        id_number = "";
        time_reminding = 15;
        device_token = deviceToken;
        device = "android";
    }

    /**
     * A decimal string from 0 to 999, drawn anew for every instance.
     */
    private String secret;

    private String facebook_id;

    private String token;

    private String firstname;

    private String surname;

    private String id_number;

    private String email;

    private String birthday;

    private String sex;

    private long time_reminding;

    private String device;

    private String device_token;

    private String phone;

    private String username;

    /**
     * Hashes id + "#" + secret, e.g. id "42" with secret "7" hashes "42#7", and returns 32
     * lowercase hex characters for the 16-byte digest, or "" if MD5 is unavailable.
     */
    private String getToken(String id) {
        String ret = "";
        String key = id + "#" + secret;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which only matters for ids with
            // non-ASCII characters.
            md.update(key.getBytes());

            byte byteData[] = md.digest();

            // convert the bytes to hex format
            StringBuilder sb = new StringBuilder();
            for (byte aByteData : byteData) {
                // Masking with 0xff turns a negative byte into 0 to 255, e.g. byte -1 becomes "ff"
                // rather than a sign-extended value.
                String hex = Integer.toHexString(0xff & aByteData);
                // Pads single digits so every byte takes two characters, e.g. 10 gives "a" then
                // "0a"; without it the token length would vary.
                while (hex.length() < 2)
                    hex = "0" + hex;
                sb.append(hex);
            }
            ret = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }

    private String getSecret() {
        SecureRandom r = new SecureRandom();
        int randomNumber = r.nextInt(1000);
        return String.valueOf(randomNumber);
    }
}
