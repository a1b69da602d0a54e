/*
 * Turns JsonParser's callback events into one compact string, so each test can check a whole
 * document with a single comparison and the invalid inputs with a single loop.
 */
package quarovan.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonParserTest {

	static String events(String json) {
		final StringBuilder sb = new StringBuilder();
		JsonParser.parseValue(json, new JsonCallback() {
			public void onArrayBegin() { sb.append('['); }
			public void onArrayEnd() { sb.append(']'); }
			public void onObjectBegin() { sb.append('{'); }
			public void onObjectEnd() { sb.append('}'); }
			public void onLiteral(String literal) { sb.append(literal).append(' '); }
			public void onString(String string) { sb.append('"').append(string).append("\" "); }
			// A number arrives in three parts: integer, fraction digits and exponent. 0 prints as
			// "0.e " with the last two empty, and -34.45e-56 as "-34.45e-56 ".
			public void onNumber(String i, String tail, String pow) { sb.append(i).append('.').append(tail).append('e').append(pow).append(' '); }
		});
		return sb.toString();
	}

	@Test
	public void nestedDocumentEvents() {
		assertEquals("{\"a\" [0.e 1.e -34.45e-56 true null ]\"b\" {\"c\" \"q\\\"A\" }\"d\" []}",
				events(" {\"a\": [0, 1, -34.45e-56, true, null], \"b\": {\"c\": \"q\\\\\\\"\\u0041\"}, \"d\": []} "));
	}

	@Test
	public void invalidDocumentsThrow() {
		// The inputs have, in turn, a missing comma, a missing colon, a leading zero, a truncated
		// literal, an unterminated array and an unknown escape.
		for (String json : new String[] { "[1 2]", "{\"a\" 1}", "[012]", "[tru]", "[1,", "\"\\x\"" }) {
			try {
				events(json);
				fail(json);
			} catch (IllegalStateException expected) {
			}
		}
	}

	@Test
	public void tabEscape() {
		assertEquals("\"a\tb\" ", events("\"a\\tb\""));
	}
}
