/*
 * Provides MD5 helpers. md5OfFile streams a file through the digest in 8 KB chunks and returns 32
 * lowercase hex characters. md5OfString hashes a string's bytes in the platform default charset.
 * checkMd5 compares a file's digest with an expected hex string, ignoring case.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils
{
	public static String md5OfFile(File file)
	{
		MessageDigest md = null;
		InputStream is = null;
		byte[] md5Bytes = null;

		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// A null result means MD5 is unavailable here, or below, that the file could not be
			// opened; a read error later is rethrown as a RuntimeException instead.
			return null;
		}

		try
		{
			is = new FileInputStream(file);
		}
		catch (FileNotFoundException e)
		{
			return null;
		}

		byte[] buffer = new byte[8192];
		int read = 0;
		try
		{
			while ((read = is.read(buffer)) > 0)
			{
				md.update(buffer, 0, read);
			}
			md5Bytes = md.digest();
			BigInteger bigInt = new BigInteger(1, md5Bytes);
			// BigInteger drops leading zero digits. The hex string is therefore left-padded with
			// spaces to 32 characters and the spaces are then turned into zeros, so a digest
			// starting with byte 0x0a still begins "0a".
			return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
		}
		catch (IOException e)
		{
			throw new RuntimeException("Unable to process file for MD5", e);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				Logger.e("Exception on closing MD5 input stream");
			}
		}
	}

	public static String md5OfString(String s)
	{
		// A null or empty string returns an empty string, not the digest of zero bytes.
		if (s == null || s.length() == 0) return "";

		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			return null;
		}

		md.update(s.getBytes());

		byte[] byteData = md.digest();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++)
		{
			// Bytes below 0x10 get a leading zero, so each byte always gives two hex digits and
			// the result is 32 characters long.
			if ((byteData[i] & 0xFF) < 0x10)
				sb.append("0" + Integer.toHexString((byteData[i] & 0xFF)));
			else
				sb.append(Integer.toHexString(byteData[i] & 0xFF));
		}

		return sb.toString();
	}

	public static boolean checkMd5(String md5, File file)
	{
		if (md5 == null || file == null) return false;

		String calculatedDigest =  md5OfFile(file);
		if(calculatedDigest == null)
		{
			return false;
		}

		// A null digest, from an unopenable file or a missing algorithm, counts as a mismatch; a
		// read error throws from md5OfFile instead.
		return calculatedDigest.equalsIgnoreCase(md5);
	}
}
