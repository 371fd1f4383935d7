/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key comes from
 * passing the password through MD5.enc16, and one fixed initialization vector serves both
 * directions. Ciphertext travels as hex, so decrypt reverses encrypt only for the same password.
 */
package sjz.cn.bill.placeorder.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sjz.cn.bill.placeorder.common.Utils;

/**
 * AES算法实现
 *
 */
public class MyAES {
    static final String CIPHER_ALGORITHM_CBC = "AES/CBC/PKCS5Padding";

    /**
     * Shared by encrypt and decrypt; changing it makes anything already encrypted undecryptable.
     */
    static byte[] G_IV = {0x30, 0x31, 0x30, 0x32, 0x30, 0x33, 0x30, 0x34,
            0x30, 0x35, 0x30, 0x36, 0x30, 0x37, 0x30, 0x38};

    public static String encrypt(String message, String passwd)
            throws Exception {
        byte key[] = MD5.enc16(passwd);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(G_IV));
        return Utils.toHex(cipher.doFinal(message.getBytes()));
    }

    public static String decrypt(String message, String passwd) {
        try {
            byte key[] = MD5.enc16(passwd);
            byte[] bytesrc = Utils.toByte(message);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(G_IV));
            byte[] retByte = cipher.doFinal(bytesrc);
            return new String(retByte);
        } catch (Exception e) {
            // Any failure, such as a wrong password or malformed hex, gives null instead of an
            // exception.
            return null;
        }
    }
}
