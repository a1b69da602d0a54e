/*
 * Parses one JSON value from a string or reader and reports it as a series of callback events
 * instead of building a tree. The public parseValue overloads wrap the input in a CharStream,
 * whose pushback stack lets the recursive-descent helpers read a character and hand it back. The
 * private parseValue skips whitespace and dispatches on the first character to parseLiteral,
 * parseString, parseArray, parseObject or parseNumber, and the containers call back into
 * parseValue for each element. Object members arrive as the key's event followed by the value's
 * event, with nothing marking which is which. Unexpected characters, unknown escapes and end of
 * input raise IllegalStateException.
 */
package quarovan.json;

import quarovan.text.TextValues;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class JsonParser {

    /**
     * Demo entry point that parses the value read from a fixed file path and prints each callback
     * event on its own line.
     */
    public static void main (String[] args) throws Exception {
        Reader reader = new BufferedReader(new FileReader(new File("M:/json.txt")));

        String helloWorld = "hello \\\"world\\\"";

        String json = new StringBuilder(" [ \"").append(helloWorld).append("\",  true, null ,  -34.45e-56, { 4: 5 ,6 :null }] ").toString();

        parseValue(reader, new JsonCallback() {

            @Override
            public void onArrayBegin () {
                System.out.println("array-begin");
            }

            @Override
            public void onArrayEnd () {
                System.out.println("array-end");
            }

            @Override
            public void onObjectBegin () {
                System.out.println("object-begin");
            }

            @Override
            public void onObjectEnd () {
                System.out.println("object-end");
            }

            @Override
            public void onLiteral (String literal) {
                System.out.println(new StringBuilder("literal[").append(literal).append("]").toString());
            }

            @Override
            public void onNumber (String number_int, String number_tail, String number_pow) {
                // Empty parts are printed as they are, so -34.45e-56 prints onNumber[-34.45e-56]
                // and a bare 5 prints onNumber[5.e].
                System.out.println(new StringBuilder("onNumber[").append(number_int).append(".").append(number_tail).append("e").append(number_pow)
                        .append("]").toString());
            }

            @Override
            public void onString (String string) {
                System.out.println(new StringBuilder("string[").append(string).append("]").toString());
            }
        });
        reader.close();

        System.out.println("done");
    }

    /**
     * Wraps the whole string in a reader so it goes through the same path as reader input.
     */
    public static void parseValue (String json, JsonCallback callback) {
        parseValue(new StringReader(json), callback);
    }

    /**
     * Each call creates a new CharStream, so characters pushed back but not yet consumed when one
     * call returns are lost to later calls on the same reader.
     */
    public static void parseValue (Reader reader, JsonCallback callback) {
        parseValue(new CharStream(reader), callback);
    }

    /**
     * Keywords are tried first because their letters would otherwise fall through to parseNumber.
     * Begin events fire before a container's contents are parsed, and end events fire after.
     */
    private static void parseValue (CharStream stream, JsonCallback callback) {
        consumeWhitespace(stream);

        if (parseLiteral(stream, callback)) {
            return;
        }

        // On failure parseLiteral has pushed back every character it read, so this is again the
        // first character of the value.
        char c = stream.next();
        switch (c) {
            case '"':
                parseString(stream, callback);
                break;

            case '[':
                callback.onArrayBegin();
                parseArray(stream, callback);
                callback.onArrayEnd();
                break;

            case '{':
                callback.onObjectBegin();
                parseObject(stream, callback);
                callback.onObjectEnd();
                break;

            // Any other character is pushed back and parsed as a number. A character that cannot
            // start a number, such as ']' after a trailing comma, reaches abort inside
            // parseNumber.
            default:
                stream.push(c);
                parseNumber(stream, callback);
                break;
        }
    }

    /**
     * Reads members until '}', with the opening brace already consumed. Keys are parsed by
     * parseValue, so any value is accepted as a key, not only a string, as in {4:5}. An empty
     * object returns on the first pass.
     */
    private static final void parseObject (CharStream stream, JsonCallback callback) {
        for (int i = 0;; i++) {
            consumeWhitespace(stream);

            // check if done
            char c = stream.next();
            if (c == '}') {
                return;
            }

            // see if correct transition
            if (i == 0) {
                // There is no separator before the first key, so the character goes back for the
                // key to read. From the second pass on, a comma is required.
                stream.push(c);
            } else if (c != ',') {
                abort(c);
            }

            parseValue(stream, callback);
            consumeWhitespace(stream);

            c = stream.next();
            if (c != ':') {
                abort(c);
            }

            parseValue(stream, callback);
        }
    }

    /**
     * Uses the same loop as parseObject without the colon. '[]' returns on the first pass, and a
     * leading comma is pushed back and then rejected by parseNumber.
     */
    private static final void parseArray (CharStream stream, JsonCallback callback) {
        for (int i = 0;; i++) {
            consumeWhitespace(stream);

            // check if done
            char c = stream.next();
            if (c == ']') {
                return;
            }

            // see if correct transition
            if (i == 0) {
                stream.push(c);
            } else if (c != ',') {
                abort(c);
            }

            parseValue(stream, callback);
        }
    }

    /**
     * Matches true, false or null one character at a time. On a mismatch it pushes back each
     * character read, newest first, so the LIFO stack returns them in their original order and the
     * caller sees an untouched stream. For example, 'falsx' pushes five characters, which fits the
     * 16-slot stack. Only the keyword itself is checked, so 'trueX' reports true and leaves 'X'
     * for the caller.
     */
    private static final boolean parseLiteral (CharStream stream, JsonCallback callback) {
        // true|false|null

        char c1 = stream.next();
        switch (c1) {
            case 'f': {
                char c2;
                if ((c2 = stream.next()) == 'a') {
                    char c3;
                    if ((c3 = stream.next()) == 'l') {
                        char c4;
                        if ((c4 = stream.next()) == 's') {
                            char c5;
                            if ((c5 = stream.next()) == 'e') {
                                callback.onLiteral("false");
                                return true;
                            }
                            stream.push(c5);
                        }
                        stream.push(c4);
                    }
                    stream.push(c3);
                }
                stream.push(c2);
                stream.push(c1);
                return false;
            }

            case 'n': {
                char c2;
                if ((c2 = stream.next()) == 'u') {
                    char c3;
                    if ((c3 = stream.next()) == 'l') {
                        char c4;
                        if ((c4 = stream.next()) == 'l') {
                            callback.onLiteral("null");
                            return true;
                        }
                        stream.push(c4);
                    }
                    stream.push(c3);
                }
                stream.push(c2);
                stream.push(c1);
                return false;
            }

            case 't': {
                char c2;
                if ((c2 = stream.next()) == 'r') {
                    char c3;
                    if ((c3 = stream.next()) == 'u') {
                        char c4;
                        if ((c4 = stream.next()) == 'e') {
                            callback.onLiteral("true");
                            return true;
                        }
                        stream.push(c4);
                    }
                    stream.push(c3);
                }
                stream.push(c2);
                stream.push(c1);
                return false;
            }

            default:
                stream.push(c1);
                return false;
        }
    }

    /**
     * Splits the number into three digit strings without converting them: for -34.45e-56 the
     * callback gets "-34", "45" and "-56". No digits are read after a leading '0', so '012'
     * reports "0" and leaves "12" to the caller, where it fails the comma check. The fraction and
     * exponent strings are empty when absent.
     */
    private static final void parseNumber (CharStream stream, JsonCallback callback) {
        // <number> ::= <int><tail><pow>

        // "-"
        StringBuilder number_int = new StringBuilder();
        {
            char c = stream.next();
            if (c == '-') {
                number_int.append(c);
            } else {
                stream.push(c);
            }

            // "0"
            // "[1-9][0-9]{*}"
            c = stream.next();
            if (c == '0') {
                number_int.append(c);
            } else if (isDigit(c)) {
                number_int.append(c);
                nextDigits(stream, number_int);
            } else {
                abort(c);
            }
        }

        // empty
        // "." [0-9]+
        StringBuilder number_tail = new StringBuilder();
        {
            // The '.' itself is not kept. nextDigits may add nothing, so '1.' reports the same
            // empty tail as '1'.
            char c = stream.next();
            if (c == '.') {
                nextDigits(stream, number_tail);
            } else {
                stream.push(c);
            }
        }

        // empty
        // "e" | "E" ["-" | "+"] [0-9]+
        StringBuilder number_pow = new StringBuilder();
        {
            char c = stream.next();
            // The 'e' or 'E' is dropped. A sign, if present, becomes the first character of the
            // exponent string.
            if (c == 'e' || c == 'E') {
                c = stream.next();
                if (c == '-' || c == '+') {
                    number_pow.append(c);
                } else {
                    stream.push(c);
                }
                nextDigits(stream, number_pow);
            } else {
                stream.push(c);
            }
        }

        callback.onNumber(number_int.toString(), number_tail.toString(), number_pow.toString());
    }

    /**
     * Called after the opening quote has been consumed; reads up to the next unescaped quote and
     * reports the decoded text. Every character other than a backslash, raw control characters
     * included, is copied unchanged.
     */
    private static final void parseString (CharStream stream, JsonCallback callback) {
        StringBuilder sb = new StringBuilder();

        for (;;) {
            char c = stream.next();
            if (c == '\"') {
                break;
            }

            if (c != '\\') {
                sb.append(c);
                continue;
            }

            c = stream.next();
            switch (c) {
                case '"':
                    sb.append('"');
                    break;
                case '\\':
                    sb.append('\\');
                    break;
                case '/':
                    sb.append('/');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;

                case 'u': {
                    int unicode = 0;
                    for (int i = 0; i < 4; i++) {
                        unicode <<= 4;
                        unicode |= TextValues.hexDecodeDigit(stream.next());
                    }
                    sb.append((char) unicode);
                    break;
                }

                // Any other escape letter stops parsing with an IllegalStateException that carries
                // no message.
                default:
                    throw new IllegalStateException();
            }
        }

        callback.onString(sb.toString());
    }

    /**
     * Always throws and never returns, which is what stops callers after a bad character even
     * though it is declared void.
     */
    private static void abort (char c) {
        throw new IllegalStateException(new StringBuilder("unexpected char: '").append(c).append("'").toString());
    }

    private static boolean isDigit (char c) {
        if (c >= '0' && c <= '9') {
            return true;
        }

        return false;
    }

    /**
     * Appends the run of ASCII digits, which may be empty, and pushes back the first non-digit.
     * Finding the end means reading one character past the run, so hitting end of input there
     * raises IllegalStateException; a number needs at least one character after it.
     */
    private static void nextDigits (CharStream stream, StringBuilder sb) {
        for (;;) {
            char c = stream.next();
            if (!isDigit(c)) {
                stream.push(c);
                break;
            }

            sb.append(c);
        }
    }

    /**
     * Every char up to and including space, U+0000 to U+0020, counts as whitespace. The first
     * other character is pushed back, and running out of input while skipping raises
     * IllegalStateException.
     */
    private static void consumeWhitespace (CharStream stream) {
        for (;;) {
            char c = stream.next();
            if (c > ' ') {
                stream.push(c);
                break;
            }
        }
    }

    /**
     * Wraps a reader with a fixed 16-slot pushback stack. next() returns pushed characters, most
     * recent first, before it reads from the reader again. Pushing a 17th character before any is
     * read back throws ArrayIndexOutOfBoundsException.
     */
    private static class CharStream {
        public CharStream(Reader reader) {
            this.reader = reader;
        }

        private final Reader reader;
        private final char[] stack = new char[16];
        private int stackSize = 0;

        public void push (char c) {
            this.stack[this.stackSize++] = c;
        }

        public char next () {
            if (this.stackSize > 0) {
                return this.stack[--this.stackSize];
            } else {
                int c;

                try {
                    c = this.reader.read();
                    // read() reports end of input as -1. The EOFException is caught just below
                    // and, like any other I/O failure, rethrown as an unchecked
                    // IllegalStateException, so the parser methods need no throws clause.
                    if (c == -1) {
                        throw new EOFException();
                    }
                } catch (IOException exc) {
                    throw new IllegalStateException(exc);
                }

                // Any value other than -1 is between 0 and 65535, so the cast to char loses
                // nothing.
                return (char) c;
            }
        }
    }
}
