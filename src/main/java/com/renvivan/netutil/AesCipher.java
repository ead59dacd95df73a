/*
 * Wraps a pair of JCE Cipher objects, one for encryption and one for decryption, both built once
 * in the constructor from a raw AES key, an optional IV and a transformation string. encrypt and
 * decrypt then call doFinal on them. Without an IV the default transformation is ECB with PKCS5
 * padding. Passing an IV alone selects CBC with PKCS5 padding.
 */
package com.renvivan.netutil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption helper.
 */
public class AesCipher {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * When null, the ciphers are initialised without a parameter spec.
     */
    private final byte[] iv;
    private final byte[] key;
    private final String transformation;

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * Checked setup errors become IllegalArgumentException, so a key of the wrong length (AES
     * takes 16, 24 or 32 bytes) or an unknown transformation fails in the constructor rather than
     * on first use.
     */
    private Cipher createDecryptCipher() {

        try {
            Cipher cipher;
            cipher = Cipher.getInstance(this.transformation);
            SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
            if (this.iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(this.iv));
            }
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new IllegalArgumentException("Cannot initialise AES decrypt cipher", e);
        }
    }


    private Cipher createEncryptCipher() {

        try {
            Cipher cipher;
            cipher = Cipher.getInstance(this.transformation);
            SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
            if (this.iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(this.iv));
            }
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new IllegalArgumentException("Cannot initialise AES encrypt cipher", e);
        }
    }

    public AesCipher(byte[] key) {
        this(key, null, TRANSFORMATION);
    }

    public AesCipher(byte[] key, String transformation) {
        this(key, null, transformation);
    }

    public AesCipher(byte[] key, byte[] iv) {
        this(key, iv, "AES/CBC/PKCS5Padding");
    }

    /**
     * Both ciphers are built eagerly and reused for every call; doFinal returns each one to its
     * initialised state, so the same key and IV apply to every message.
     */
    public AesCipher(byte[] key, byte[] iv, String transformation) {
        this.key = key;
        this.iv = iv;
        this.transformation = transformation;
        encryptCipher = createEncryptCipher();
        decryptCipher = createDecryptCipher();

    }

    /**
     * Returns null when the input is not a whole number of blocks or its padding does not check
     * out. For example, 15 input bytes under AES/ECB/PKCS5Padding give IllegalBlockSizeException
     * and then null.
     */
    public byte[] decrypt(byte[] cipherBytes) {
        try {
            return this.decryptCipher.doFinal(cipherBytes);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PKCS5 padding always adds at least one byte, so 5 bytes encrypt to 16 and 16 bytes to 32.
     */
    public byte[] encrypt(byte[] clearBytes) {
        try {
            return this.encryptCipher.doFinal(clearBytes);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
