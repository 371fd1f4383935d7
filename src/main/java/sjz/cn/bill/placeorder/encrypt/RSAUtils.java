/*
 * Encrypts or decrypts data with RSA, using either a public or a private key given as a Base64
 * string that may still carry PEM header and footer lines. Each public entry point strips those
 * lines with getKey, loads the key, and hands it to the shared encrypt or decrypt routine; every
 * failure on that path comes back as null. Long input is cut into blocks that fit one PKCS1
 * operation, each block is processed separately, and the ciphertext is joined into one hex string.
 * Decryption walks that hex string block by block in the same order.
 */
package sjz.cn.bill.placeorder.encrypt;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import sjz.cn.bill.placeorder.common.Utils;

/**
 * RSA公钥/私钥工具包
 */
public final class RSAUtils {

    public static final String RSA = "RSA";
    public static final String TRANSFORM_ENC_DEC = "RSA/ECB/PKCS1Padding";

    /**
     * Each ciphertext block is copied as exactly 128 bytes, so keys must produce 128-byte RSA
     * output, which is a 1024-bit modulus.
     */
    private final static int RSA_SIZE = 128;
    /**
     * PKCS1 padding uses 11 bytes of each block, leaving 117 bytes of plaintext per RSA operation.
     */
    private final static int RSA_PLAIN_TEXT_SIZE = RSA_SIZE - 11;

    /**
     * 使用公钥加密
     */
    public static String encrypt_from_pubkey(byte[] plainText, String pubKey) {
        try {
            pubKey = getKey(pubKey);
            PublicKey publicKey = loadPublicKey(pubKey);
            return encrypt(plainText, publicKey, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用私钥解密
     */
    public static String decrypt_from_privkey(String desStr, String privateKey) {
        try {
            privateKey = getKey(privateKey);
            PrivateKey priKey = loadPrivateKey(privateKey);
            return decrypt(desStr, null, priKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用私钥加密
     */
    public static String encrypt_from_privkey(byte[] data, String priKey) {
        try {
            priKey = getKey(priKey);
            PrivateKey privateKey = loadPrivateKey(priKey);
            return encrypt(data, null, privateKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用公钥解密
     */
    public static String decrypt_from_pubkey(String desStr, String pubKey) {
        try {
            pubKey = getKey(pubKey);
            PublicKey publicKey = loadPublicKey(pubKey);
            return decrypt(desStr, publicKey, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加密过程
     */
    private static String encrypt(byte[] plainText, PublicKey publicKey,
                                  PrivateKey privateKey) {
        try {
            Cipher cp = Cipher.getInstance(TRANSFORM_ENC_DEC);

            if (publicKey != null) {
                cp.init(Cipher.ENCRYPT_MODE, publicKey);
            } else if (privateKey != null) {
                cp.init(Cipher.ENCRYPT_MODE, privateKey);
            } else {
                Log.d("rsa", "error key,publicKey and privateKey are null");
                return "";
            }

            // Ceiling division: 300 bytes gives 300/117 = 2 with remainder 66, so 3 blocks.
            int block_count = plainText.length / RSA_PLAIN_TEXT_SIZE;
            if (plainText.length % RSA_PLAIN_TEXT_SIZE > 0) {
                block_count++;
            }
            // Three blocks make 384 output bytes, which Utils.toHex turns into 768 characters. An
            // empty input skips the loop and hexes a zero-length array.
            byte[] secret_text = new byte[block_count * RSA_SIZE];
            int ency_pos = 0, pos = 0;
            for (; pos < plainText.length; pos += RSA_PLAIN_TEXT_SIZE) {
                int remain_size = plainText.length - pos;
                // Every block carries 117 bytes except the last; in the 300-byte case that last
                // block holds 66.
                int here_size = remain_size > RSA_PLAIN_TEXT_SIZE ? RSA_PLAIN_TEXT_SIZE
                        : remain_size;
                byte[] here = new byte[here_size];
                System.arraycopy(plainText, pos, here, 0, here_size);
                // Each chunk is a separate doFinal, so each ciphertext block can be decrypted
                // independently.
                byte[] results = cp.doFinal(here);
                if (results != null) {
                    System.arraycopy(results, 0, secret_text, ency_pos,
                            RSA_SIZE);
                    ency_pos += RSA_SIZE;
                } else {
                    return null;
                }
            }
            // Any exception on this path, including a result shorter than RSA_SIZE in the copy
            // above, lands in the catch and yields null.
            return Utils.toHex(secret_text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密过程
     */
    private static String decrypt(String secret_text, PublicKey publicKey,
                                  PrivateKey privateKey) {
        try {
            Cipher cp = Cipher.getInstance(TRANSFORM_ENC_DEC);

            if (publicKey != null) {
                cp.init(Cipher.DECRYPT_MODE, publicKey);
            } else if (privateKey != null) {
                cp.init(Cipher.DECRYPT_MODE, privateKey);
            } else {
                Log.d("rsa", "error key,publicKey and privateKey are null");
                return "";
            }
            // Two hex characters make one byte, so 768 characters give 384 bytes, or 3 ciphertext
            // blocks.
            int block_count = secret_text.length() / 2 / RSA_SIZE;
            if (secret_text.length() / 2 % RSA_SIZE > 0) {
                block_count++;
            }

            byte[] plainBytes = new byte[block_count * RSA_PLAIN_TEXT_SIZE];
            int real_plain_size = 0, decy_pos = 0, pos = 0;
            // Steps 256 hex characters at a time. A length that is not a multiple of 256 makes
            // substring throw, and the method returns null.
            for (; pos < secret_text.length(); pos += RSA_SIZE * 2) {
                byte[] results = cp.doFinal(Utils.toByte(secret_text.substring(pos,
                        pos + RSA_SIZE * 2)));
                if (results != null) {
                    real_plain_size += results.length;
                    System.arraycopy(results, 0, plainBytes, decy_pos,
                            results.length);
                    // Output is laid out on a 117-byte stride. This matches encrypt, where only
                    // the last block may be shorter, so real_plain_size ends just after the final
                    // byte.
                    decy_pos += RSA_PLAIN_TEXT_SIZE;
                } else {
                    return null;
                }
            }
            if (real_plain_size < plainBytes.length) {
                plainBytes[real_plain_size] = 0;
            }
            // Only the bytes actually decrypted are turned into text, using the platform default
            // charset as encrypt's callers do.
            return new String(plainBytes, 0, real_plain_size);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从字符串中加载公钥
     *
     * @param publicKeyStr 公钥数据字符串
     * @throws Exception 加载公钥时产生的异常
     */
    private static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        try {
            // Android Base64.DEFAULT accepts the line breaks left in PEM bodies. The bytes must be
            // an X.509 SubjectPublicKeyInfo structure.
            byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * 从字符串中加载私钥<br>
     * 加载时使用的是PKCS8EncodedKeySpec（PKCS#8编码的Key指令）。
     *
     * @param privateKeyStr 私钥数据字符串
     * @throws Exception 加载私钥时产生的异常
     */
    private static PrivateKey loadPrivateKey(String privateKeyStr)
            throws Exception {
        try {
            // The decoded bytes must be a PKCS#8 structure; a bare PKCS#1 RSA key fails with the
            // "私钥非法" message.
            byte[] buffer = Base64.decode(privateKeyStr, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    /**
     * 从输入流中加载公钥
     *
     * @param in 公钥输入流
     * @throws Exception 加载公钥时产生的异常
     */
    private static PublicKey loadPublicKey(InputStream in) throws Exception {
        try {
            return loadPublicKey(readKey(in));
        } catch (IOException e) {
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    /**
     * 从输入流中加载私钥
     *
     * @param in 私钥输入流
     * @throws Exception 加载私钥时产生的异常
     */
    private static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        try {
            return loadPrivateKey(readKey(in));
        } catch (IOException e) {
            throw new Exception("私钥数据读取错误");
        } catch (NullPointerException e) {
            throw new Exception("私钥输入流为空");
        }
    }

    /**
     * Drops every line starting with '-', such as PEM BEGIN/END markers, and joins the remaining
     * Base64 lines with '\r'.
     */
    private static String readKey(InputStream in) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String readLine = null;
        StringBuilder sb = new StringBuilder();
        char startChar = '-';
        while ((readLine = br.readLine()) != null) {
            if (readLine.charAt(0) == startChar) {
                continue;
            } else {
                sb.append(readLine);
                sb.append('\r');
            }
        }

        return sb.toString();
    }

    /*
     * if has dash (-) , get the string in ( '\n','\n'+1 ,'--') otherwise it is
     * base64 encoded rsa key
     */
    private static String getKey(String key) {
        // Text without "--" is taken as bare Base64 and returned unchanged.
        if (key.indexOf("--") < 0) {
            return key;
        }

        int need_start = key.indexOf('\n');
        int need_end = key.lastIndexOf("--");
        // For "-----BEGIN PUBLIC KEY-----\nAAA\nBB==\n-----END PUBLIC KEY-----", the cut runs from
        // after the first newline to the final "--", leaving "AAA\nBB==\n-----END PUBLIC KEY---".
        // The second cut keeps up to the last newline, giving "AAA\nBB==\n". A key beginning with
        // a newline fails need_start > 0 and is returned whole.
        if (need_start > 0 && need_end >= need_start + 1) {
            key = key.substring(need_start + 1, need_end);
            need_end = key.lastIndexOf('\n');
            if (need_end > 0) {
                key = key.substring(0, need_end + 1);
            }
        }
        return key;
    }
}
