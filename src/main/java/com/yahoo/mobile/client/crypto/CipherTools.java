/*
 * Wraps streams so that data written through encryptOutputStream is encrypted with AES/CBC/PKCS5
 * and data read through decryptInputStream is decrypted, both using the same static key and IV.
 * Each wrap builds a fresh Cipher, so separate streams never share cipher state. The ENABLE_CIPHER
 * boolean resource is checked on every call. When it is false, or cipher setup fails, the original
 * stream is returned unchanged, so the writer and the reader must see the same flag value for data
 * to round-trip.
 */
package com.yahoo.mobile.client.crypto;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.yapps.R$bool;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherTools implements ICipherTools {

	private static final String logTag = CipherTools.class.getSimpleName();

	/**
	 * The 32-byte length makes this an AES-256 key. The array is static and shared by every
	 * instance, so data written through one instance decrypts through any other.
	 */
	private static final byte[] keyBytes = new byte[32];

	/**
	 * CBC needs an IV exactly one AES block long, which is 16 bytes.
	 */
	private static final byte[] ivBytes = new byte[16];

	public static final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

	public static final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

	private final Context context;

	public CipherTools(Context context) {
		this.context = context;
	}

	/**
	 * Returns null instead of throwing when the provider lacks the transformation or rejects the
	 * key or IV. The error is logged only when Log.level allows ERROR, and callers treat null as a
	 * signal to skip decryption.
	 */
	private static Cipher createDecryptCipher() {
		Cipher cipher = null;
		try {
			// This transformation must match the one in createEncryptCipher, or the padding and
			// chaining will not line up on decrypt.
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		} catch (NoSuchAlgorithmException e) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.errorWithMessageAndStackTrace(logTag, "Error initalizing cipher", e);
			}
		} catch (NoSuchPaddingException e) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.errorWithMessageAndStackTrace(logTag, "Error initalizing cipher", e);
			}
		} catch (InvalidKeyException e) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.errorWithMessageAndStackTrace(logTag, "Error initalizing cipher", e);
			}
		} catch (InvalidAlgorithmParameterException e) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.errorWithMessageAndStackTrace(logTag, "Error initalizing cipher", e);
			}
		}
		return cipher;
	}

	private static Cipher createEncryptCipher() {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		} catch (NoSuchAlgorithmException e) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.errorWithMessageAndStackTrace(logTag, "Error initalizing cipher", e);
			}
		} catch (NoSuchPaddingException e) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.errorWithMessageAndStackTrace(logTag, "Error initalizing cipher", e);
			}
		} catch (InvalidKeyException e) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.errorWithMessageAndStackTrace(logTag, "Error initalizing cipher", e);
			}
		} catch (InvalidAlgorithmParameterException e) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.errorWithMessageAndStackTrace(logTag, "Error initalizing cipher", e);
			}
		}
		return cipher;
	}

	@Override
	public final OutputStream encryptOutputStream(OutputStream fos) {
		// The flag is read from the current resources on each call, not cached in the instance.
		if (context.getResources().getBoolean(R$bool.ENABLE_CIPHER)) {
			Cipher encrytCipher = createEncryptCipher();
			if (encrytCipher != null) {
				return new CipherOutputStream(fos, encrytCipher);
			}
		}
		// Reached when the flag is off or the cipher could not be built, so the caller gets its
		// own stream back and writes plaintext.
		return fos;
	}

	@Override
	public final InputStream decryptInputStream(InputStream fis) {
		if (context.getResources().getBoolean(R$bool.ENABLE_CIPHER)) {
			Cipher decryptCipher = createDecryptCipher();
			if (decryptCipher != null) {
				return new CipherInputStream(fis, decryptCipher);
			}
		}
		return fis;
	}

}
