package quarovan.io;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Writes whole text files in a given charset.
 */
public class TextFileUtil {
	public static void writeFile(File file, String text, String charsetName) {
		FileUtil.writeFile(file, text.getBytes(Charset.forName(charsetName)));
	}
}
