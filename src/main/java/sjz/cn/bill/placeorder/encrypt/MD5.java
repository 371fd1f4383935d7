/*
 * Hashes a string's UTF-8 bytes with MD5, returning either the raw 16-byte digest or 32 lowercase
 * hex characters built from it.
 */
package sjz.cn.bill.placeorder.encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 16字节的摘要(用作AES密钥)
     */
    public static byte[] enc16(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(src.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no checked-exception handling.
            throw new RuntimeException(e);
        }
    }

    /**
     * 32位小写十六进制摘要
     */
    public static String enc32(String src) {
        byte[] digest = enc16(src);
        char[] chars = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // Masking after the shift undoes sign extension. Byte 0xA5 (-91) >> 4 is -6, and &
            // 0x0f gives 10, which is 'a'. The low nibble gives '5', so the pair is "a5".
            chars[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(chars);
    }
}
