/*
 * encrypt returns the IV followed by the cipher text as raw bytes, and toHex turns such bytes into
 * lower-case hex. decrypt takes that hex form, splits off the first 16 bytes as the IV and returns
 * the plain bytes, not a String. Security and argument errors on both sides reach the caller as
 * IOException.
 */
package com.elmelia.reader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) over MyApp.secretKey; the random IV is put in front of the cipher text.
 * Without a key every call throws IOException.
 */
class AesCipher {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * AES block size; CBC needs an IV of exactly one block.
	 */
	private static final int IV_SIZE = 16;

	private static SecretKeySpec key() throws IOException {
		if (MyApp.secretKey == null)
			throw new IOException("No key");
		return new SecretKeySpec(MyApp.secretKey, "AES");
	}

	byte[] encrypt(String text) throws IOException {
		try {
			byte[] iv = new byte[IV_SIZE];
			// A fresh IV on each call makes the same text encrypt to different bytes every time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			// copyOf pads the IV with zeros to the full length, and the cipher text then fills the
			// tail from offset 16; e.g. a 5-byte text pads to one block, giving 32 bytes.
			byte[] result = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
			System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);
			return result;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	byte[] decrypt(String hex) throws IOException {
		try {
			byte[] data = fromHex(hex);
			// A valid message holds the IV plus at least one padded block, so 16 bytes or fewer
			// cannot decrypt.
			if (data.length <= IV_SIZE)
				throw new IOException("Too short");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_SIZE));
			// A wrong key or damaged data usually fails here on the padding and is wrapped below
			// as IOException.
			return cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0xff stops negative bytes from sign-extending, so each byte is exactly
			// two digits; e.g. -1 becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("Odd hex length");
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// A pair parses to 0–255 and the cast keeps the low 8 bits, so ff becomes -1 again; a
			// non-hex pair throws NumberFormatException, which decrypt turns into IOException.
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
