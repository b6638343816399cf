/*
 * Encrypts a UTF-8 string with AES-GCM under a key hashed from a fixed passphrase, and returns one
 * Base64 string holding the 12-byte IV followed by the cipher text and its tag.
 */
package helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a value with AES-GCM; the result is Base64 of the random IV followed by the cipher text.
 */
public class CryptoUtils {

    private static final String SECRET = "exam-committees-signup";

    public static String encrypt(String value) throws Exception {
        // A fresh random IV per call, so equal inputs give different outputs.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SECRET.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        // doFinal appends the 16-byte tag, so a 5-byte value gives 12 + 5 + 16 = 33 bytes, which
        // is 44 Base64 characters.
        byte[] text = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + text.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(text, 0, out, iv.length, text.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
