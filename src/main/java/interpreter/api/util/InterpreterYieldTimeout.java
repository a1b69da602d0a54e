package interpreter.api.util;

/**
 * Unchecked subclass of InterpreterException; holds no message, cause or state.
 */
public class InterpreterYieldTimeout extends InterpreterException {}
