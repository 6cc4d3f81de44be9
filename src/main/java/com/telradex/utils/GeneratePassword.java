/*
 * Encrypts a password with the embedded RSA public key and returns the ciphertext as Base64 text.
 * Key loading and encryption are done by RSAUtils, and the encoding by Base64Utils. If any step
 * throws, including on a null password, generate prints the stack trace and returns null.
 */
package com.telradex.utils;

import java.security.PublicKey;

public class GeneratePassword {
    /**
     * Base64 key body split across lines with embedded newlines; it is passed as-is to
     * RSAUtils.loadPublicKey.
     */
    static String PUCLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApWlge6p6sm6LXFYZ00hd\n" +
            "2xjo4RjbppKF+XPJqf/Z/wDGxZ08BV15prwW6w/7phcQTcpimBxP+JoLfpEjFJVn\n" +
            "obGrDJ6C7TDaJHrBrWVKqit6ag78G8a0x/Lovl3MJziHnr4p7YNPfpJxO9gcOoKm\n" +
            "p9Mzn2Ud9VUF2m3oq1/jOUnHKZRHs06kf1p4m2kB2EoPjiq0ge5eCRAIwA4KIvuH\n" +
            "bO0SwXtjP6G2v8EjWVQz4fffdiNlSW4jsEP9LFEHVsCO80zw5shME0ZSteEYdtjV\n" +
            "dPGmTdyjHFf+6o7HAjKRRABJz234Pldz3eMtzNfPZx+CtJpa+cUiQghwr/c1mdaL\n" +
            "LQIDAQAB";

    public static String generate(String password) {
        String res = null;
        try {

            PublicKey publicKey = RSAUtils.loadPublicKey(PUCLIC_KEY);
            // getBytes() uses the platform default charset, which on Android is UTF-8.
            byte[] b1 = RSAUtils.encryptData(password.getBytes(), publicKey);
            res = Base64Utils.encode(b1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;


    }
}
