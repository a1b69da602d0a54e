/*
 * Runs guest code compiled from class files and from assembler text in one process that is built
 * once for the whole class. The setup assembles a java/lang/Object whose constructor only returns,
 * then asm/Calc, and then compiles four test classes from the directory this build wrote them to.
 * It bridges Sys to the host, links, and only then runs the static blocks. All tests share that
 * process and its heap, so objects they register or allocate stay there. Guest methods are either
 * driven through MethodStepper or pushed onto a bare ExecutionThread and stepped one instruction
 * at a time.
 */
package interpreter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import quarovan.util.ReflectionUtil;

import interpreter.api.CompileHelper;
import interpreter.api.ExecutionFrame;
import interpreter.api.ExecutionThread;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterProcess;
import interpreter.api.util.DefaultInterpreterFeedback;
import interpreter.api.util.InterpreterBridge;
import interpreter.api.util.InterpreterHeapIO;
import interpreter.testclasses.ByteArrayTest;
import interpreter.testclasses.FibonaciTest;
import interpreter.testclasses.Sys;
import interpreter.testclasses.UnitExample;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs guest code the way InterpreterTest does, reading class files from where this build put them.
 */
public class InterpreterProcessTest {

	private static InterpreterProcess process;

	@BeforeClass
	public static void setUp() throws Throwable {
		InterpreterContext.setup(new DefaultInterpreterFeedback(false));
		// The class directory is taken from where FibonaciTest was loaded, so the class files read
		// are the ones this build produced.
		File classPath = new File(FibonaciTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		process = new InterpreterProcess(65536);
		CompileHelper.compileAssembler(process, "public class java/lang/Object {\n  public <init>()V\n    RETURN\n    MAXSTACK = 1\n    MAXLOCALS = 1\n}");
		CompileHelper.compileAssembler(process, "public class asm/Calc {\n  public static sub(II)I\n   L0\n    ILOAD 0\n    ILOAD 1\n    ISUB\n    IRETURN\n    MAXSTACK = 2\n    MAXLOCALS = 2\n}");
		for (Class<?> c : new Class<?>[] { FibonaciTest.class, ByteArrayTest.class, UnitExample.class, Sys.class })
			CompileHelper.compileBytecode(process, classPath, c);
		InterpreterBridge.bridgeAllMethods(process.lookupClass(Sys.class), Sys.class);
		process.link();
		// Static blocks are run after link, once for every test in this class.
		process.executeClassStaticBlocks(64);
	}

	private static MethodStepper stepper(Class<?> c, String name, Object... args) {
		return new MethodStepper(process, ReflectionUtil.findMethod(c, name), args);
	}

	/**
	 * Steps until the method returns rather than yields, then pops its int result from the current
	 * frame.
	 */
	private static int result(MethodStepper stepper) throws Throwable {
		while (stepper.stepUntilYield()) {
		}
		return stepper.getCurrentFrame().popInt();
	}

	/**
	 * Steps to the next yield and returns the last line the guest printed, bridge tracing left out.
	 */
	private static String printed(MethodStepper stepper) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output is captured only while stepping and is restored in finally, so a failing
		// assertion cannot leave System.out redirected for later tests.
		System.setOut(new PrintStream(buf, true));
		try {
			// The guest must stop at a yield after printing; if it returned instead, the assertion
			// fails.
			assertTrue(stepper.stepUntilYield());
		} finally {
			System.setOut(out);
		}
		// Removes lines of the form call=, call.args= and call.target= before taking the last
		// line, so the bridge tracing does not hide what the guest printed.
		String[] lines = buf.toString().replaceAll("call(\\.args|\\.target)?=.*\\R", "").split("\\R");
		return lines[lines.length - 1];
	}

	@Test
	public void compilesAndLinksClassFileAndAssemblerText() throws Throwable {
		assertArrayEquals(new Class<?>[] { int.class }, process.lookupClass(FibonaciTest.class).findMethod("fibonaci1").parameterTypes);
		ExecutionThread thread = new ExecutionThread(process, "calc", 4);
		// The call-site frame holds the two arguments: 7 is pushed first and lands in local 0, 2
		// lands in local 1. The call returns 7 - 2 = 5 onto this frame once the thread has run out
		// of steps.
		ExecutionFrame callsite = new ExecutionFrame(null, thread, 2);
		callsite.pushInt(7);
		callsite.pushInt(2);
		process.lookupClass("asm/Calc").findMethod("sub").pushPreparedFrameOn(thread);
		while (thread.step()) {
		}
		assertEquals(5, callsite.popInt());
	}

	@Test
	public void repeatedCallSharesOneLookupEntry() {
		// However often fibonaci1 is called, the virtual-call lookup table must hold exactly one
		// entry with that name.
		assertEquals(1, process.invokeVirtualLookup.objects.stream().filter(m -> m.methodname.equals("fibonaci1")).count());
	}

	@Test
	public void stepsFibonaciToItsResult() throws Throwable {
		// The receiver is passed two ways, as a host object through ensureObject and as a heap
		// instance; both must give 2584 for an argument of 18.
		assertEquals(2584, result(stepper(FibonaciTest.class, "fibonaci1", process.heap.ensureObject(new FibonaciTest()), 18)));
		int pntr = process.heap.mallocInstance(process.lookupClass(FibonaciTest.class));
		assertEquals(2584, result(stepper(FibonaciTest.class, "fibonaci1", pntr, 18)));
	}

	@Test
	public void yieldsAndResumesToTheResult() throws Throwable {
		MethodStepper stepper = stepper(FibonaciTest.class, "fibonaci2", 5);
		for (int i = 0; i < 5; i++)
			assertTrue(stepper.stepUntilYield());
		// After the fifth yield nothing is left on the stack, and the next step returns 5.
		assertEquals(0, stepper.getCurrentFrame().stackSize());
		assertFalse(stepper.stepUntilYield());
		assertEquals(5, stepper.getCurrentFrame().popInt());
	}

	@Test
	public void callsBridgedHostMethods() throws Throwable {
		assertEquals("13,14", printed(stepper(UnitExample.class, "p", 13, 14)));
	}

	@Test
	public void nestedCallGetsArgumentsInOrder() throws Throwable {
		// The first yield shows the first position and the second yield the second, which holds
		// only if the nested call receives its arguments in order.
		MethodStepper goTo = stepper(UnitExample.class, "goTo", process.heap.ensureObject("w"), process.heap.ensureObject(new int[] { 1, 5 }), process.heap.ensureObject(new int[] { 2, 5 }));
		assertEquals("[w] position: (1,5)", printed(goTo));
		assertEquals("[w] position: (2,5)", printed(goTo));
	}

	@Test
	public void finishedStepperAnswersFalse() throws Throwable {
		// With 0 the method returns 0 without yielding; afterwards stepUntilYield keeps answering
		// false, with or without a step count.
		MethodStepper stepper = stepper(FibonaciTest.class, "fibonaci2", 0);
		assertEquals(0, result(stepper));
		assertFalse(stepper.stepUntilYield());
		assertFalse(stepper.stepUntilYield(8));
	}

	@Test
	public void guestChangesHostAndHeapByteArrays() throws Throwable {
		byte[] expected = new byte[16];
		expected[0] = 13;
		expected[4] = 27;
		expected[13] = 14;
		byte[] host = new byte[16];
		// false means the method ran to its end without yielding. The same guest code must change
		// a host array registered by putObject and an array allocated in the heap, setting bytes
		// 0, 4 and 13 to 13, 27 and 14.
		assertFalse(stepper(ByteArrayTest.class, "modifyByteArray", process.heap.putObject(host)).stepUntilYield());
		assertArrayEquals(expected, host);
		int pntr = process.heap.mallocByteArray(16);
		assertFalse(stepper(ByteArrayTest.class, "modifyByteArray", pntr).stepUntilYield());
		assertArrayEquals(expected, InterpreterHeapIO.loadByteArray(process.heap, pntr));
	}
}
