// Stand-in for Google's licensing library: obfuscates text with AES under a key derived from the
// salt, the application id and the device id, so that it unobfuscates only on the same device, for
// the same application and key; anything else throws ValidationException.
package com.google.android.vending.licensing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final IvParameterSpec IV = new IvParameterSpec(new byte[16]);
	private static final String HEADER = "obfuscated:";

	private final SecretKeySpec mKey;

	public AESObfuscator(final byte[] salt, final String applicationId, final String deviceId)
	{
		try
		{
			// This key is 128 bits from PBKDF2WithHmacSHA1. The library derives 256 bits by
			// another algorithm, so the two outputs differ.
			final PBEKeySpec keySpec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 128);
			this.mKey = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded(), "AES");
		}
		catch(final GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String obfuscate(final String original, final String key)
	{
		try
		{
			// A null original is encrypted here as the text "null", whereas the library returns
			// null for it.
			return Base64.getEncoder().encodeToString(this.cipher(Cipher.ENCRYPT_MODE).doFinal((HEADER + key + original).getBytes(StandardCharsets.UTF_8)));
		}
		catch(final GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String unobfuscate(final String obfuscated, final String key) throws ValidationException
	{
		final String plain;
		try
		{
			plain = new String(this.cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(obfuscated)), StandardCharsets.UTF_8);
		}
		catch(final GeneralSecurityException | IllegalArgumentException e)
		{
			throw new ValidationException(e.getMessage());
		}
		if(!plain.startsWith(HEADER + key))
		{
			throw new ValidationException("Header not found (invalid data or key): " + obfuscated);
		}
		return plain.substring((HEADER + key).length());
	}

	private Cipher cipher(final int mode) throws GeneralSecurityException
	{
		final Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(mode, this.mKey, IV);
		return cipher;
	}
}
