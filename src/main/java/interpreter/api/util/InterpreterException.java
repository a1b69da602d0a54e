/*
 * Unchecked base type for the interpreter's overflow and timeout signals, with no message.
 */
package interpreter.api.util;

public class InterpreterException extends RuntimeException {

}
