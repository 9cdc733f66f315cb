/*
 * Encrypts a byte array for whoever holds the matching RSA private key, and puts a flag byte in
 * front of the result. A public key must first be set through loadPublicKey or setPublicKey.
 * encrypt then chooses one of two paths by input length: a single RSA PKCS#1 block, or a random
 * AES session key wrapped by RSA with the data sealed by AES-CBC. Checked exceptions from the JCE
 * calls are rethrown unchanged through sneakyThrow.
 */
package com.qihoo.gamecenter.sdk.common.crypto;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HybridCipher {
  /**
   * Built from the static ivBytes, so every AES encryption by any instance uses these same IV
   * bytes, and the receiver needs them to decrypt.
   */
  private final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
  private static final byte ivBytes[] = new byte[] {
      -42, 86, 61, -4, -126,
      120, 88, -78, -91, -38,
      90, -57, -35, -80, -16,
      -75
  };
  /**
   * Used as a byte count. 256 - 11 = 245 is the largest payload PKCS#1 v1.5 padding fits in a
   * 256-byte (2048-bit) RSA block.
   */
  private final int keySize = 256;
  /**
   * 256 / 16 = 16 bytes, which generateAesKey turns into a 128-bit AES key.
   */
  private final int aesKeyLength = keySize / 16;
  private RSAPublicKey publicKey;

  public HybridCipher() {}

  public boolean loadPublicKey(byte key[]) {
    try {
      // Expects X.509 SubjectPublicKeyInfo DER bytes. Parse failures reach the caller as unchecked
      // throws rather than as a false return.
      return setPublicKey((RSAPublicKey)KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public boolean setPublicKey(RSAPublicKey pubKey) {
    publicKey = pubKey;
    return publicKey != null;
  }

  public byte[] encrypt(byte data[]) {
    int flag = 0;
    byte result[] = null;
    // short data fits in one RSA block, longer data is sealed with a fresh AES key
    if (data.length < keySize - 11) {
      result = rsaEncrypt(data);
    } else {
      flag = 0x80;
      byte sessionKey[] = newSessionKey();
      byte encryptedKey[] = rsaEncrypt(sessionKey);
      byte encryptedData[] = aesEncrypt(sessionKey, data);
      result = new byte[1 + encryptedKey.length + encryptedData.length];
      // Stores the wrapped key's length in 32-byte units so a reader can split key from data. A
      // 256-byte RSA block gives 256 >> 5 = 8.
      result[0] = (byte)(encryptedKey.length >> 5);
      System.arraycopy(encryptedKey, 0, result, 1, encryptedKey.length);
      System.arraycopy(encryptedData, 0, result, 1 + encryptedKey.length, encryptedData.length);
    }
    // Final layout is the flag byte, then either the raw RSA block (flag 0) or, for flag 0x80, the
    // length byte, the wrapped key and the AES ciphertext.
    byte output[] = new byte[1 + result.length];
    output[0] = (byte)flag;
    System.arraycopy(result, 0, output, 1, result.length);
    return output;
  }

  private byte[] rsaEncrypt(byte data[]) {
    try {
      Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
      // With no key loaded, publicKey is null here and init throws, so a key must be set before
      // encrypt is called.
      rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
      return rsaCipher.doFinal(data);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private byte[] newSessionKey() {
    return generateAesKey(aesKeyLength);
  }

  private byte[] generateAesKey(int keyLength) {
    try {
      KeyGenerator keyGen = KeyGenerator.getInstance("AES");
      // Converts bytes to bits: 16 << 3 = 128.
      keyGen.init(keyLength << 3);
      return keyGen.generateKey().getEncoded();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private byte[] aesEncrypt(byte key[], byte data[]) {
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
      return cipher.doFinal(data);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // rethrows checked exceptions unchanged without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
