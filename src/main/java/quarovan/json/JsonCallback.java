/*
 * Receives JSON parse events in document order; numbers arrive as integer, fraction and exponent
 * strings.
 */
package quarovan.json;

public interface JsonCallback {
	void onArrayBegin();

	void onArrayEnd();

	void onObjectBegin();

	void onObjectEnd();

	void onLiteral(String literal);

	void onString(String string);

	void onNumber(String number_int, String number_tail, String number_pow);
}
