/*
 * Two separate schemes. The first is AES/CBC with PKCS7 padding: encrypt returns Base64 of a
 * random IV followed by the ciphertext, and decrypt splits that layout back apart, with the key
 * string read as Base64 through decode. The second is a reversible per-character transform keyed
 * on each character's position, plus escapeChars, which turns hex-digit text into characters
 * before the reverse transform runs.
 */
package ae.gov.jallanor.smartphone.core.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FacilityMedical{
	public static String encrypt(String plainMessage, String symKeyHex) throws NoSuchAlgorithmException {
		byte[] symKeyData = decode(symKeyHex);

		byte[] encodedMessage = plainMessage.getBytes( Charset.forName("UTF-8"));

		String ivAndEncryptedMessageBase64 = null;
		try{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

			int blockSize = cipher.getBlockSize();

			SecretKeySpec symKey = new SecretKeySpec(symKeyData, "AES");

			// A fresh random IV the size of one block, 16 bytes for AES, makes the same plaintext
			// encrypt differently each time. A 20-byte message pads to 32 bytes, giving 48 bytes
			// in all and 64 Base64 characters.
			byte[] ivData = new byte[blockSize];
			new SecureRandom().nextBytes(ivData);

			IvParameterSpec iv = new IvParameterSpec(ivData);

			cipher.init(Cipher.ENCRYPT_MODE, symKey, iv);

			byte[] encryptedMessage = cipher.doFinal(encodedMessage);

			byte[] ivAndEncryptedMessage = new byte[blockSize + encryptedMessage.length];
			System.arraycopy(ivData, 0, ivAndEncryptedMessage, 0, blockSize);
			System.arraycopy(encryptedMessage, 0, ivAndEncryptedMessage, blockSize, encryptedMessage.length);

			ivAndEncryptedMessageBase64 = encode(ivAndEncryptedMessage);
		}catch (final InvalidKeyException ex) {
			throw new IllegalArgumentException("key argument does not contain a valid AES key");
		}catch (final GeneralSecurityException ex) {
			throw new IllegalStateException( "Unexpected exception during encryption", ex);
		}

		return ivAndEncryptedMessageBase64;
	}

	/**
	 * Base64 decoding happens outside the try, so malformed Base64 throws to the caller. A bad
	 * key, input shorter than one block or wrong padding is caught, and the method returns msg's
	 * empty reset value.
	 */
	public static String decrypt(String ivAndEncryptedMessageBase64, String symKeyHex){
		byte[] symKeyData = decode(symKeyHex);
		byte[] ivAndEncryptedMessage = decode(ivAndEncryptedMessageBase64);
		String msg = null;
		try{
			msg = "";

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

			int blockSize = cipher.getBlockSize();

			SecretKeySpec symKey = new SecretKeySpec(symKeyData, "AES");

			byte[] ivData = new byte[blockSize];

			System.arraycopy(ivAndEncryptedMessage, 0, ivData, 0, blockSize);

			IvParameterSpec iv = new IvParameterSpec(ivData);

			// Everything after the leading IV is ciphertext.
			byte[] encryptedMessage = new byte[ivAndEncryptedMessage.length - blockSize];

			System.arraycopy(ivAndEncryptedMessage, blockSize, encryptedMessage, 0, encryptedMessage.length);

			cipher.init(Cipher.DECRYPT_MODE, symKey, iv);

			byte[] encodedMessage = cipher.doFinal(encryptedMessage);

			msg = new String(encodedMessage, Charset.forName("UTF-8"));
		}catch (Exception e){
			e.printStackTrace();
		}

		return msg;
	}
	
	/**
	 * NO_WRAP keeps the output on one line so it can be embedded in a single header or parameter.
	 */
	public static String encode( final byte[] bytes){
		String base64Text = Base64.encodeToString(bytes, Base64.NO_WRAP);
		return base64Text;
	}

	public static byte[] decode( final String input){
		byte[] bytes= Base64.decode(input, Base64.DEFAULT); 
		return bytes;
	}

	// Reverses the character shifting done by encrypt(String)
	public static String decrypt(String input){
		// Runs escapeChars first; the loop then replaces one character at a time, so the length
		// and the indexes stay aligned.
		String decrypted = escapeChars(input);
		for (int i = 0; i < decrypted.length(); i++) {
			// Undoes the forward step: for example '?' (63) at index 1 gives (63+1)^1 = 65, 'A'.
			int c = (decrypted.charAt(i) + 1) ^ i;
			decrypted = decrypted.substring(0, i) + (char) (c & 0xFFFF) + decrypted.substring(i + 1);
		}
		return decrypted;
	}
	public static String escapeChars(String input){
		// Keeps only the text before the first space and removes backslashes. Each remaining
		// character is read as one hex digit and becomes the character with that value, and the
		// loop skips the first array element. A character that is not a hex digit throws
		// NumberFormatException.
		String[] arr = input.split(" ")[0].replace("\\","").split("");
		String escapedChar = "";
		int hexVal;
		for (int i = 1; i < arr.length; i++) {
			hexVal = Integer.parseInt(arr[i], 16);
			escapedChar += (char) hexVal;
		}
		return escapedChar;
	}
	// XORs each character with its index and shifts it down by one
	public static String encrypt(String input){
		StringBuffer result=new StringBuffer();
		for(int k=0;k<input.length();k++){
			int l=(int) input.charAt(k);
			// The mask wraps underflow: character 0 at index 0 becomes 0xFFFF, and decrypt's
			// (0xFFFF+1)^0 masked back to 16 bits gives 0 again. For example, 'A' (65) at index 1
			// becomes 63, '?'.
			char charc=(char)((l^k)-1 & '\uFFFF');
			result.append(charc+"");
		}
		return result.toString();

	}
}
