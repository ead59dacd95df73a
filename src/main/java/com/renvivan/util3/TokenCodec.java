/*
 * Replaces '=' with '@' and '+' with '-' in tokens, and reverses the mapping.
 */
package com.renvivan.util3;

public class TokenCodec {
    public static String encodeToken(String token) {
        return token.replace("=", "@").replace("+", "-");
    }

    public static String decodeToken(String token) {
        return token.replace("@", "=").replace("-", "+");
    }
}
