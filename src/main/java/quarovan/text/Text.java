/*
 * In the plain variants, a missing separator throws IllegalArgumentException. The IfAny variants
 * fall back to the whole string instead. split and splitOnLines keep empty parts, and chop cuts
 * fixed-width pieces, which PublicKey joins back with line breaks.
 */
package quarovan.text;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static string helpers: cutting around separators, splitting, joining and encoding.
 */
public class Text {
	/**
	 * The 62 letters and digits that generateRandomCode picks from, each equally likely.
	 */
	private static final String code_chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random random = new Random();

	public static String before(String s, char c) {
		return s.substring(0, indexOf(s, c));
	}

	public static String after(String s, char c) {
		return s.substring(indexOf(s, c) + 1);
	}

	public static String beforeIfAny(String s, String sep) {
		int i = s.indexOf(sep);
		return i < 0 ? s : s.substring(0, i);
	}

	public static String beforeIfAny(String s, char c) {
		int i = s.indexOf(c);
		return i < 0 ? s : s.substring(0, i);
	}

	public static String afterIfAny(String s, char c) {
		// A missing c gives index -1, so the substring starts at 0 and all of s comes back.
		return s.substring(s.indexOf(c) + 1);
	}

	public static String afterLast(String s, char c) {
		return s.substring(lastIndexOf(s, c) + 1);
	}

	public static String beforeLast(String s, char c) {
		return s.substring(0, lastIndexOf(s, c));
	}

	public static String afterLastIfAny(String s, char c) {
		// As in afterIfAny, a missing c returns all of s.
		return s.substring(s.lastIndexOf(c) + 1);
	}

	public static String beforeLastIfAny(String s, char c) {
		int i = s.lastIndexOf(c);
		return i < 0 ? s : s.substring(0, i);
	}

	public static String between(String s, String open, String close) {
		int from = s.indexOf(open);
		// close is searched only after the end of open, so between("a(b)c", "(", ")") gives "b";
		// if either is missing, this throws.
		int to = from < 0 ? -1 : s.indexOf(close, from + open.length());
		if (to < 0) throw new IllegalArgumentException("no '" + open + "'...'" + close + "' in: " + s);
		return s.substring(from + open.length(), to);
	}

	public static String between(String s, char open, char close) {
		return between(s, String.valueOf(open), String.valueOf(close));
	}

	public static String[] split(String s, char c) {
		List<String> parts = new ArrayList<String>();
		int from = 0;
		// Unlike String.split, this keeps trailing empty parts and treats c literally: "a,,b,"
		// gives "a", "", "b", "", and a string without c gives one part.
		for (int i; (i = s.indexOf(c, from)) >= 0; from = i + 1)
			parts.add(s.substring(from, i));
		parts.add(s.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Joins count parts starting at offset, with sep only between them; a count of 0 gives "".
	 */
	public static String join(String[] parts, int offset, int count, char sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) sb.append(sep);
			sb.append(parts[offset + i]);
		}
		return sb.toString();
	}

	public static String join(String[] parts) {
		return join(parts, "");
	}

	public static String join(String[] parts, String sep) {
		return String.join(sep, parts);
	}

	public static String[] splitOnLines(String s) {
		String[] lines = split(s, '\n');
		for (int i = 0; i < lines.length; i++)
			if (lines[i].endsWith("\r")) lines[i] = lines[i].substring(0, lines[i].length() - 1);
		return lines;
	}

	public static String[] splitOnWhiteSpace(String s) {
		String trimmed = s.trim();
		// Trimming first avoids a leading empty token, and a blank string gives an empty array
		// rather than one empty part.
		return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
	}

	public static String[] chop(String s, int len) {
		// Ceiling division: a length of 70 with len 32 gives three parts of 32, 32 and 6
		// characters; an empty string gives none.
		String[] parts = new String[(s.length() + len - 1) / len];
		for (int i = 0; i < parts.length; i++)
			parts[i] = s.substring(i * len, Math.min(s.length(), (i + 1) * len));
		return parts;
	}

	public static byte[] ascii(String s) {
		// Characters outside ASCII are encoded as '?'.
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	public static String ascii(byte[] b) {
		return new String(b, StandardCharsets.US_ASCII);
	}

	public static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static String generateRandomCode(int len) {
		char[] code = new char[len];
		for (int i = 0; i < len; i++)
			code[i] = code_chars.charAt(random.nextInt(code_chars.length()));
		return new String(code);
	}

	/**
	 * Shared by the plain variants, so each failure names the missing char and the string
	 * searched.
	 */
	private static int indexOf(String s, char c) {
		int i = s.indexOf(c);
		if (i < 0) throw new IllegalArgumentException("no '" + c + "' in: " + s);
		return i;
	}

	private static int lastIndexOf(String s, char c) {
		int i = s.lastIndexOf(c);
		if (i < 0) throw new IllegalArgumentException("no '" + c + "' in: " + s);
		return i;
	}
}
