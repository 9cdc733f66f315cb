/*
 * Checks both output layouts of HybridCipher.encrypt by undoing them with plain JCE calls and the
 * private half of a 2048-bit test key pair made once per class. A short message comes out as a 0
 * flag byte plus one RSA block. A long one comes out as an 0x80 flag, a length byte, an
 * RSA-wrapped AES key and then AES-CBC ciphertext.
 */
package com.qihoo.gamecenter.sdk.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

public class HybridCipherTest {
    private static KeyPair keys;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 2048 bits gives 256-byte RSA blocks, which the length checks below rely on.
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    private static byte[] rsaDecrypt(byte[] block) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return rsa.doFinal(block);
    }

    private static HybridCipher cipher() {
        HybridCipher cipher = new HybridCipher();
        // loadPublicKey takes the X.509 encoding from getEncoded, and asserting true here means
        // each test starts with a key in place.
        assertEquals(true, cipher.loadPublicKey(keys.getPublic().getEncoded()));
        return cipher;
    }

    @Test
    public void shortMessageIsOneRsaBlock() throws Exception {
        byte[] message = "user=42&token=abc".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = cipher().encrypt(message);
        assertEquals(0, sealed[0]);
        // The 257 bytes are 1 flag byte plus one 256-byte block. PKCS#1 v1.5 holds up to 245 bytes
        // per 2048-bit block, so these 17 bytes fit but the 1000 below do not.
        assertEquals(257, sealed.length);
        assertArrayEquals(message, rsaDecrypt(Arrays.copyOfRange(sealed, 1, sealed.length)));
    }

    @Test
    public void longMessageIsWrappedAesKeyThenCiphertext() throws Exception {
        byte[] message = new byte[1000];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) ('a' + i % 26);
        }
        byte[] sealed = cipher().encrypt(message);
        assertEquals((byte) 0x80, sealed[0]);
        // The length byte counts 32-byte units, and masking with 0xff stops sign extension, so a
        // byte of 8 gives 8 << 5 = 256.
        int keyBlock = (sealed[1] & 0xff) << 5;
        assertEquals(256, keyBlock);
        byte[] aesKey = rsaDecrypt(Arrays.copyOfRange(sealed, 2, 2 + keyBlock));
        assertEquals(16, aesKey.length);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // This fixed IV must equal the cipher's byte for byte, or the decrypted text will not
        // match the message.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[] {
                -42, 86, 61, -4, -126, 120, 88, -78, -91, -38, 90, -57, -35, -80, -16, -75}));
        assertArrayEquals(message, aes.doFinal(Arrays.copyOfRange(sealed, 2 + keyBlock, sealed.length)));
    }

    /**
     * The key-spec exception must come straight out of loadPublicKey rather than become a false
     * return.
     */
    @Test(expected = java.security.spec.InvalidKeySpecException.class)
    public void malformedKeyEscapesUnwrapped() {
        new HybridCipher().loadPublicKey(new byte[] {1, 2, 3});
    }

    @Test
    public void setPublicKeyReportsWhetherAKeyIsSet() {
        assertEquals(false, new HybridCipher().setPublicKey(null));
        assertEquals(true, new HybridCipher().setPublicKey((RSAPublicKey) keys.getPublic()));
    }
}
