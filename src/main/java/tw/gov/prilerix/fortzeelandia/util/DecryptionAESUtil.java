/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a fixed key and IV
 * taken from constants, and Base64 for the text form. encrypt and decrypt mirror each other, so
 * decrypt(encrypt(s)) gives s back, and both return null when any step throws. The key and IV
 * strings must each encode to 16 bytes in UTF-8, which gives AES-128 and a valid CBC IV.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptionAESUtil {

    //加密key指定為16個字元(可為英數字,特殊符號)
    private static final String DECRYPTION_KEY = "KEY_PLACEHOLDER_";
    //16bytes的IV向量(可為英數字)
    private static final String DECRYPTION_INIT_VECTOR = "IV__PLACEHOLDER_";
    //指定加密方式：AES/CBC/PKCS5Padding
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";


    /**
     * The plaintext bytes use the platform default charset, which new String in decrypt matches.
     * For example, a 4-byte input pads to one 16-byte block, which encodes to 24 Base64 characters
     * plus the line break that DEFAULT appends.
     */
    public static String encrypt(String value) {
        try {
            //IV
            IvParameterSpec iv = new IvParameterSpec(DECRYPTION_INIT_VECTOR.getBytes("UTF-8"));
            //加密Key
            SecretKeySpec skeySpec = new SecretKeySpec(DECRYPTION_KEY.getBytes("UTF-8"), "AES");

            //Instance指定加密方式
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

            //加密模式
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            //加密後資料
            byte[] encrypted = cipher.doFinal(value.getBytes());
            //Base64編碼(避免網路傳送時,因為有特殊符號會造成編碼不一致,所以加上Base64處理)
            return Base64.encodeToString(encrypted, Base64.DEFAULT);

        } catch (Exception ex) {
            // The exception is only printed, and null is returned below.
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The input must be Base64 whose decoded length is a multiple of 16 and whose padding is valid
     * under this key; otherwise doFinal throws and null is returned.
     */
    public static String decrypt(String encrypted) {
        try {

            //IV
            IvParameterSpec iv = new IvParameterSpec(DECRYPTION_INIT_VECTOR.getBytes("UTF-8"));
            //加密Key
            SecretKeySpec skeySpec = new SecretKeySpec(DECRYPTION_KEY.getBytes("UTF-8"), "AES");

            //Instance指定加密方式
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

            //解密模式
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            //解密後資料
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));

            // Uses the default charset, matching the getBytes call in encrypt.
            return new String(original);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
    /**
     * Prints one encryption of a sample string and the decryption of two fixed Base64 inputs; a
     * decryption that fails prints null.
     */
    public static void main(String[] args) {
        //not encrypt
        String temp = "test";

        String params = encrypt(temp);
        System.out.println("encrypted string: " + params);

        String original = decrypt("0OLXGDbcYd9Af8O6dpZKaL9wcgGKwJMCqSV373IKSh4sWQtZ+zguiVCWJJgGXCVlVQ/z72hTVza2DfM91PPqw8vbpT/+zXExd6e4D8s7uwkVYUsbkwPU/iN8o+8zGCcr");
        System.out.println("decrypt string 1: " + original);


        original = decrypt("GRGiJ7JOEiseNi9UrCQ/FxxRt+q1mR5i7aNtz+90K0M1SxKix1Svs93y+CjBBupUdbHndML3/Tb2bLi8eJ8zHGZY4SSl+4BZLBsS776zLfvsjr+k+DNyEt1cf3NUkuYHxFTrQVfbakhI3wYy6tTETAM+bGEkKIfVLbEVQMQLSuQ=");
        System.out.println("decrypt string 2: " + original);
    }
}
