package interpreter.internals.compiletime;

import quarovan.text.Text;
import quarovan.util.concur.SimpleBlockingQueue;

import interpreter.api.InterpreterContext;
import interpreter.api.util.InterpreterTypeUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.util.TraceClassVisitor;
import org.objectweb.asm.util.TraceMethodVisitor;

/**
 * Collects the fields and methods of one class by parsing the text trace that ASM produces from
 * its bytecode.
 */
public class ClassBuilder {

	public final List<FieldBuilder> instanceFieldBuilders;
	public final List<FieldBuilder> fieldBuilders;
	public final List<MethodBuilder> methodBuilders;

	private String name;

	public ClassBuilder() {
		this.instanceFieldBuilders = new ArrayList<FieldBuilder>();
		this.fieldBuilders = new ArrayList<FieldBuilder>();
		this.methodBuilders = new ArrayList<MethodBuilder>();
		this.name = null;
	}

	public String getName() {
		return this.name;
	}

	// LDC constants captured from the method visitor, consumed in order
	// when the traced LDC lines are parsed
	final SimpleBlockingQueue<Object> LDCs = new SimpleBlockingQueue<Object>();

	public void feed(byte[] bytecode) {

		ClassReader cr;
		try {
			cr = new ClassReader(new ByteArrayInputStream(bytecode));
		} catch (IOException exc) {
			throw new IllegalStateException(exc);
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		ClassVisitor cv = new TraceClassVisitor(pw) {
			@Override
			protected TraceMethodVisitor createTraceMethodVisitor() {
				return new TraceMethodVisitor(new MethodAdapter(
						super.createTraceMethodVisitor()) {
					// Captures the constant as an object, so its type is known without parsing the
					// printed text.
					@Override
					public void visitLdcInsn(Object value) {
						LDCs.put(value);
					}
				});
			}
		};

		cr.accept(cv, 0);

		for (String line : quarovan.text.Text.splitOnLines(sw.toString())) {
			parseAssemblerLine(line);
		}
	}

	public void parseAssemblerLine(String line) {
		line = quarovan.text.Text.beforeIfAny(line, "//");
		String trimmed = line.trim();

		// ignore some lines
		if (trimmed.isEmpty()) {
			return;
		}
		if (trimmed.startsWith("LOCALVARIABLE ")) {
			return;
		}
		if (trimmed.startsWith("FRAME ")) {
			return;
		}
		if (trimmed.startsWith("LINENUMBER ")) {
			return;
		}
		if (trimmed.startsWith("TRYCATCHBLOCK ")) {
			return;
		}
		if (trimmed.startsWith("//")) {
			return;
		}

		InterpreterContext.feedback().parsing(line);

		// use the indentation level to determine what kind of line this is
		int indent = line.length() - line.trim().length();
		switch (indent) {
		case 0: { // class declaration
			if (!line.equals("}")) {
				this.name = quarovan.text.Text.between(line, "class ", " {");
				// Keeps only the first word, so "class Foo extends Bar {" gives "Foo".
				this.name = quarovan.text.Text.beforeIfAny(this.name, ' ');
			}
		}
			break;
		case 2: { // field or method declaration
			// A constant field's line ends in " = " and its value, which is no part of the
			// declaration.
			line = quarovan.text.Text.beforeIfAny(line, " = ");
			// Without "(" the line is a field, and its last two tokens are the type and the name.
			if (!line.contains("(")) { // a field
				String[] parts = quarovan.text.Text
						.split(line.trim(), ' ');
				String type = parts[parts.length - 2];
				String name = parts[parts.length - 1];

				boolean isStatic = false;
				for (String s : parts) {
					isStatic |= s.equals("static");
				}

				Class<?> fieldType = InterpreterTypeUtil.returnTypeStringToType(type);
				this.fieldBuilders.add(new FieldBuilder(this, name, fieldType,
						isStatic));
				break;
			}

			// Drops any throws clause and then takes the last token, for example "run(I)V", which
			// is then split into name, parameters and return type.
			String sig = quarovan.text.Text.beforeIfAny(line, " throws ");
			sig = quarovan.text.Text.afterLast(sig, ' ');

			String name = quarovan.text.Text.afterLastIfAny(
					quarovan.text.Text.before(sig, '('), ' ');

			String params = quarovan.text.Text
					.between(sig, '(', ')');
			String rettype = quarovan.text.Text.beforeIfAny(quarovan.text.Text
					.after(sig, ')'), " throws");

			// A declaration without modifiers, such as "<init>()V", has no space to cut at.
			boolean isStatic = false;
			for (String s : quarovan.text.Text.split(
					quarovan.text.Text.beforeLastIfAny(line.trim(), ' '), ' ')) {
				isStatic |= s.equals("static");
			}

			Class<?>[] paramTypes = InterpreterTypeUtil
					.parameterTypeStringToTypes(params);
			Class<?> returnType = InterpreterTypeUtil.returnTypeStringToType(rettype);

			this.methodBuilders.add(new MethodBuilder(this, name, paramTypes,
					returnType, isStatic));
			break;
		}
		case 3: { // goto label
			// Labels and instructions attach to the most recently declared method, so one before
			// any method throws IndexOutOfBoundsException.
			MethodBuilder builder = this.methodBuilders
					.get(this.methodBuilders.size() - 1);
			builder.feedLabel(line.trim());
			break;
		}
		case 4: { // opcode and operands
			MethodBuilder builder = this.methodBuilders
					.get(this.methodBuilders.size() - 1);
			line = line.trim();
			if (line.startsWith("LDC")) {
				// rebuild the line from the captured constant, tagged with its type initial
				Object ldc = LDCs.poll();
				// A String gives 'S', the string marker the compiler expects; a number gives the
				// lower-case first letter of its class name ('i', 'l', 'f' or 'd').
				char postfix = ldc instanceof String ? 'S' : Character.toLowerCase(ldc.getClass().getSimpleName().charAt(0));
				line = "LDC " + ldc + postfix;
			}
			builder.feedInstruction(line);
			break;
		}
		}
	}

}
