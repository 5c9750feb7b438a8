package utilitarios;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a workout text into a one-line share link and back. The key is fixed so that a link made
 * on one install opens on another; the same text always gives the same link.
 */
public class Encripta {

    private static final SecretKeySpec chave = new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES");

    public String encrypt(String texto) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, chave);
        return Base64.encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Throws on text that is not a link made by encrypt (bad Base64, length or padding).
     */
    public String decrypt(String texto) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, chave);
        return new String(cipher.doFinal(Base64.decode(texto, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
