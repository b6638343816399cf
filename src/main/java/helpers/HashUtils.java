/*
 * Computes a keyed SHA-256 hash of a UTF-8 string under a fixed passphrase as 64 lower-case hex
 * characters; equal inputs give equal outputs, so results can be compared.
 */
package helpers;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 of a value, as lower-case hex.
 */
public class HashUtils {

    private static final String SECRET = "exam-committees-signup";

    public static String generateHMAC(String value) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return HexFormat.of().formatHex(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }
}
