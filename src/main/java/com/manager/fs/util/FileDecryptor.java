package com.manager.fs.util;

import com.manager.fs.CommonFileEntry;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns one ".eslock" file back into the original file next to it.
 * <p>
 * File layout: the 6 bytes "ESLOCK", a version byte (1), a flags byte (bit 0: the original name
 * is stored), 16 bytes salt, 16 bytes IV, 8 bytes check value (the first 8 bytes of SHA-256 of
 * the key), then the AES-128/CBC/PKCS5 encrypted content: when the name is stored, a 2-byte
 * length and the UTF-8 name first, then the file's bytes. The key is
 * PBKDF2WithHmacSHA1(password, salt, 10000 rounds, 128 bits).
 */
public class FileDecryptor {
	public static final String SUFFIX = ".eslock";
	public static final byte[] MAGIC = {'E', 'S', 'L', 'O', 'C', 'K'};
	public static final int ROUNDS = 10000;

	private final CommonFileEntry source;
	private final String password;
	private final boolean keepSource;
	private String targetPath;

	/** keepSource leaves the locked file in place after it was opened. */
	public FileDecryptor(CommonFileEntry source, String password, boolean keepSource) {
		this.source = source;
		this.password = password;
		this.keepSource = keepSource;
	}

	/** The path of the file written by the last {@link #execute()}. */
	public String getTargetPath() {
		return targetPath;
	}

	/**
	 * Decrypts the file. False when it could not be read or written; throws with "Password is
	 * incorrect" when the password does not fit, and with another message when the file is not a
	 * locked file.
	 */
	public boolean execute() throws EncryptException {
		File in = new File(source.getPath());
		DataInputStream din = null;
		OutputStream out = null;
		File target = null;
		try {
			din = new DataInputStream(new FileInputStream(in));
			byte[] magic = new byte[MAGIC.length];
			din.readFully(magic);
			if (!Arrays.equals(magic, MAGIC) || din.readUnsignedByte() != 1) {
				throw new EncryptException("Not an encrypted file");
			}
			int flags = din.readUnsignedByte();
			byte[] salt = new byte[16];
			byte[] iv = new byte[16];
			byte[] check = new byte[8];
			din.readFully(salt);
			din.readFully(iv);
			din.readFully(check);
			byte[] key = deriveKey(password, salt);
			if (!Arrays.equals(check, checkValue(key))) {
				throw new EncryptException("Password is incorrect");
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			DataInputStream plain = new DataInputStream(new CipherInputStream(din, cipher));
			String name = in.getName().endsWith(SUFFIX)
					? in.getName().substring(0, in.getName().length() - SUFFIX.length())
					: in.getName() + ".out";
			if ((flags & 1) != 0) {
				byte[] nameBytes = new byte[plain.readUnsignedShort()];
				plain.readFully(nameBytes);
				String stored = new File(new String(nameBytes, "UTF-8")).getName();
				if (!stored.isEmpty() && !stored.equals(".") && !stored.equals("..")) {
					name = stored;
				}
			}
			target = new File(in.getParentFile(), name);
			if (target.exists()) {
				target = new File(in.getParentFile(), controlfile.CopyTask.freeName(in.getParentFile(), name));
			}
			out = new FileOutputStream(target);
			copy(plain, out);
			out.close();
			out = null;
			din.close();
			din = null;
			targetPath = target.getPath();
			if (!keepSource) {
				in.delete();
			}
			return true;
		} catch (GeneralSecurityException e) {
			throw new EncryptException(e.toString(), e);
		} catch (IOException e) {
			if (target != null) {
				target.delete();
			}
			return false;
		} finally {
			SizeFormatter.closeQuietly(out);
			SizeFormatter.closeQuietly(din);
		}
	}

	public static byte[] deriveKey(String password, byte[] salt) throws GeneralSecurityException {
		SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		return f.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ROUNDS, 128)).getEncoded();
	}

	public static byte[] checkValue(byte[] key) throws GeneralSecurityException {
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 8);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[64 * 1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
