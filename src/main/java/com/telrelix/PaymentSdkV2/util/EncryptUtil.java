/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * uppercase hex. The key comes from the password through getRawKey, so encryptText and decryptText
 * with one password round-trip. Both return an empty string instead of throwing on failure.
 */
package com.telrelix.PaymentSdkV2.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil
{

    private static String convertByteToHexString(byte[] buf)
    {
        if (buf != null)
        {
            StringBuffer strbuf = new StringBuffer(buf.length * 2);
            for (int i = 0; i < buf.length; i++)
            {
                // The mask drops sign extension: byte 0xA7 (-89) >> 4 is -6, & 0x0F gives 10, so
                // with low nibble 7 this writes "A7".
                strbuf.append("0123456789ABCDEF".charAt(buf[i] >> 4 & 0x0F))
                        .append("0123456789ABCDEF".charAt(buf[i] & 0x0F));
            }
            return strbuf.toString();
        }
        return "";
    }

    private static byte[] convertHexStringtoByte(String str)
    {
        // An odd-length string loses its last character; a non-hex pair makes valueOf throw.
        int len = str.length() / 2;
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++)
        {
            // Integer.valueOf("A7", 16) is 167 and byteValue wraps it to -89, undoing the
            // conversion above.
            buf[i] = (Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue());
        }
        return buf;
    }

    private static byte[] decrypt(String password, byte[] byteText) throws Exception
    {
        SecretKeySpec skeySpec = new SecretKeySpec(EncryptUtil.getRawKey(password), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(byteText);
    }

    public static String decryptText(String password, String text)
    {
        try
        {
            byte[] original = EncryptUtil.decrypt(password, EncryptUtil.convertHexStringtoByte(text));
            return new String(original);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returned on any failure, such as a wrong password or bad padding, so callers cannot tell
        // failure from empty plaintext.
        return "";
    }

    private static byte[] encrypt(String password, byte[] byteText) throws Exception
    {
        SecretKeySpec skeySpec = new SecretKeySpec(EncryptUtil.getRawKey(password), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(byteText);
    }

    public static String encryptText(String password, String text)
    {
        try
        {
            // getBytes uses the platform default charset, as new String does in decryptText, so
            // both ends need the same one.
            return EncryptUtil.convertByteToHexString(EncryptUtil.encrypt(password, text.getBytes()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 由种子生成128位AES密钥: the first 16 bytes of the seed's SHA-256, the same at every call on
     * any provider
     */
    private static byte[] getRawKey(String seed) throws NoSuchAlgorithmException
    {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes()), 16);
    }
}
