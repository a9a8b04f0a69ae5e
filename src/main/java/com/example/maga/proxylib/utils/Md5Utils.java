package com.example.maga.proxylib.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * The MD5 digest of the bytes as 32 lower-case hex digits.
     */
    public static String getMd5(byte[] bytes) {
        try {
            // Signum 1 keeps the number non-negative; %032x keeps leading zero digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
