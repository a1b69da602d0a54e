/*
 * Turns class sources into BytecodeClass objects registered with a process. Class-file bytes are
 * fed whole to a ClassBuilder, while assembler text is parsed one line at a time. Either way, the
 * process's registerClass produces the returned class. The overloads that take a File or a Class
 * only locate the bytes or the text first.
 */
package interpreter.api;

import quarovan.io.FileUtil;
import quarovan.io.Streams;
import quarovan.text.Text;

import interpreter.internals.compiletime.ClassBuilder;

import java.io.File;
import java.io.InputStream;

public class CompileHelper {

	public static BytecodeClass compileBytecode(InterpreterProcess process, byte[] bytecode) {
		ClassBuilder clazz = new ClassBuilder();
		clazz.feed(bytecode);
		return process.registerClass(clazz);
	}

	public static BytecodeClass compileAssembler(InterpreterProcess process, File file) {
		// The file bytes are decoded as ASCII before the text is parsed.
		return CompileHelper.compileAssembler(process, Text.ascii(FileUtil.readFile(file)));
	}

	public static BytecodeClass compileAssembler(InterpreterProcess process, String assembler) {
		ClassBuilder clazz = new ClassBuilder();
		for (String line : Text.splitOnLines(assembler)) {
			clazz.parseAssemblerLine(line);
		}
		return process.registerClass(clazz);
	}

	public static BytecodeClass compileBytecode(InterpreterProcess process, File base, Class<?> clazz) {
		// For example, interpreter.testclasses.Sys maps to base/interpreter/testclasses/Sys.class.
		File file = new File(base, clazz.getName().replace('.', '/') + ".class");
		byte[] bytecode = FileUtil.readFile(file);
		return compileBytecode(process, bytecode);
	}

	public static BytecodeClass compileBytecode(InterpreterProcess process, Class<?> clazz) {
		String path = clazz.getName().replace('.', '/') + ".class";
		// The standard getResourceAsStream returns null when no resource has that path.
		InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
		byte[] bytecode = Streams.readStream(input);
		return compileBytecode(process, bytecode);
	}
}
