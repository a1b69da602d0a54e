/*
 * Sets up an interpreter, loads classes into one InterpreterProcess and runs three groups of tests
 * against it. Minimal java/lang/Object and java/lang/Error are defined from assembler text, the
 * test classes are read from compiled class files, Sys methods are bridged to the host Sys class,
 * and then the process is linked and its static blocks are run. Each test wraps a reflected Method
 * in a MethodStepper, steps it until it stops yielding, and reads the result from whatever frame
 * is current afterwards. Every test shares the same process and heap, so values put on the heap by
 * one test stay there for the later ones.
 */
package interpreter;

import quarovan.util.ReflectionUtil;

import interpreter.api.BytecodeClass;
import interpreter.api.CompileHelper;
import interpreter.api.ExecutionFrame;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterProcess;
import interpreter.api.util.DefaultInterpreterFeedback;
import interpreter.api.util.InterpreterBridge;
import interpreter.api.util.InterpreterHeapIO;
import interpreter.testclasses.ByteArrayTest;
import interpreter.testclasses.FibonaciTest;
import interpreter.testclasses.Sys;
import interpreter.testclasses.UnitExample;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

public class InterpreterTest {

	public static void main(String[] args) throws Throwable {

		boolean verbose = false;
		// The feedback object is installed before any process exists; passing false keeps its
		// output quiet.
		InterpreterContext.setup(new DefaultInterpreterFeedback(verbose));

		// Relative to the working directory; compileBytecode turns each class name into a path
		// below this folder.
		File classPath = new File("target/classes/");

		InterpreterProcess process = new InterpreterProcess(65536);
		{
			// define the basic java classes
			CompileHelper.compileAssembler(process, "public class java/lang/Object {\n  public <init>()V\n    RETURN\n\n    MAXSTACK = 1\n    MAXLOCALS = 1\n\n  public toString()Ljava/lang/String;\n   L0\n    ACONST_NULL\n    ARETURN\n   L1\n    MAXSTACK = 1\n    MAXLOCALS = 1\n}");
			// Object's toString here returns null (ACONST_NULL, ARETURN) rather than building a
			// string.
			CompileHelper.compileAssembler(process, "public class java/lang/Error  {\n  public <init>()V\n    RETURN\n\n    MAXSTACK = 1\n    MAXLOCALS = 1\n}\n");

			CompileHelper.compileBytecode(process, classPath, FibonaciTest.class);
			CompileHelper.compileBytecode(process, classPath, ByteArrayTest.class);
			CompileHelper.compileBytecode(process, classPath, UnitExample.class);
			CompileHelper.compileBytecode(process, classPath, Sys.class);
			
			// Sys must already be registered for this lookup to succeed; bridging happens before
			// link() is called.
			BytecodeClass sysClass = process.lookupClass(Sys.class);
			InterpreterBridge.bridgeAllMethods(sysClass, Sys.class);

			process.link();
			process.executeClassStaticBlocks(64);
		}
		System.out.println("---------------------- end of static init blocks");

		testFibonaci(process);

		testByteArray(process);

		testUnitExample(process);
	}

	static void testFibonaci(InterpreterProcess process) throws Throwable {
		// The same receiver is supplied in two forms: a host object made reachable through
		// ensureObject, and an instance allocated inside the interpreter heap from the registered
		// class.
		int instanceReference = process.heap.ensureObject(new FibonaciTest());
		int instancePntr = process.heap.mallocInstance(process.lookupClass("interpreter/testclasses/FibonaciTest"));

		Method instanceMethod = ReflectionUtil.findMethod(FibonaciTest.class, "fibonaci1");
		Method staticMethod = ReflectionUtil.findMethod(FibonaciTest.class, "fibonaci2");

		// test 1
		{
			// The receiver comes first and 18 second; MethodStepper counts one slot for the
			// receiver of a non-static method and pushes each Integer as an int.
			Object[] args = { instanceReference, 18 };
			MethodStepper stepper = new MethodStepper(process, instanceMethod, args);
			// A true return is reported as a yield and stepping resumes; the loop stops at the
			// first false.
			while (stepper.stepUntilYield()) {
				System.out.println("<YIELD>");
			}
			// If the current frame is the method-less callsite, its toString prints custom-frame;
			// popInt then takes the top int slot from that frame.
			ExecutionFrame callsite = stepper.getCurrentFrame();
			System.err.println("fibonaci.java.instance <= " + callsite);
			System.err.println("fibonaci.java.instance <= " + callsite.popInt());
		}

		// test 2
		{
			Object[] args = { instancePntr, 18 };
			MethodStepper stepper = new MethodStepper(process, instanceMethod, args);
			while (stepper.stepUntilYield()) {
				System.out.println("<YIELD>");
			}
			ExecutionFrame callsite = stepper.getCurrentFrame();
			System.err.println("fibonaci.pointer.instance <= " + callsite.popInt());
		}

		{
			// The static method has no receiver slot, so only the int argument is passed.
			Object[] args = { 18 };
			MethodStepper stepper = new MethodStepper(process, staticMethod, args);
			while (stepper.stepUntilYield()) {
				System.out.println("<YIELD>");
			}
			ExecutionFrame callsite = stepper.getCurrentFrame();
			System.err.println("fibonaci.step.static   <= " + callsite.popInt());
		}
	}

	static void testByteArray(InterpreterProcess process) throws Throwable {

		Method createByteArrayMethod = ReflectionUtil.findMethod(ByteArrayTest.class, "createByteArray");
		Method modifyByteArrayMethod = ReflectionUtil.findMethod(ByteArrayTest.class, "modifyByteArray");

		// test 1
		{
			Object[] args = new Object[0];
			MethodStepper stepper = new MethodStepper(process, createByteArrayMethod, args);
			// This overload also passes an instruction budget of 64 to the thread on each call.
			while (stepper.stepUntilYield(64)) {
				System.out.println("<YIELD>");
			}
			ExecutionFrame callsite = stepper.getCurrentFrame();
			System.err.println("bytearray.java.instance <= " + callsite.popInt());
		}

		// test 2
		{
			// The host array is placed on the heap by putObject, and the same Java array is
			// printed before and after, so an in-place change made by the interpreted code shows
			// up here.
			byte[] array = new byte[16];
			int arrayRef = process.heap.putObject(array);
			System.out.println("before:" + Arrays.toString(array));
			Object[] args = { arrayRef };
			MethodStepper stepper = new MethodStepper(process, modifyByteArrayMethod, args);
			while (stepper.stepUntilYield(64)) {
				System.out.println("<YIELD>");
			}
			stepper.getCurrentFrame();
			System.err.println("bytearray.java.instance");
			System.out.println("after:" + Arrays.toString(array));
		}

		// test 3
		{
			// Here the array lives in the interpreter heap itself, so its contents are copied out
			// with loadByteArray both before and after.
			int heapPntr = process.heap.mallocByteArray(16);
			System.out.println("before:" + Arrays.toString(InterpreterHeapIO.loadByteArray(process.heap, heapPntr)));
			Object[] args = { heapPntr };
			MethodStepper stepper = new MethodStepper(process, modifyByteArrayMethod, args);
			// A larger budget than the 64 used for the host-array case.
			while (stepper.stepUntilYield(512)) {
				System.out.println("<YIELD>");
			}
			stepper.getCurrentFrame();
			System.err.println("bytearray.pointer.instance");
			System.out.println("after:" + Arrays.toString(InterpreterHeapIO.loadByteArray(process.heap, heapPntr)));
		}
	}

	static void testUnitExample(InterpreterProcess process) throws Throwable {

		Method pMethod = ReflectionUtil.findMethod(UnitExample.class, "p");
		System.out.println(pMethod);
		// Yields are not reported; stepping just continues until the method stops yielding.
		MethodStepper stepper = new MethodStepper(process, pMethod, new Object[] { 13, 14 });
		while (stepper.stepUntilYield()) {
		}

		if (true) {

			Method goToMethod = ReflectionUtil.findMethod(UnitExample.class, "goTo");
			System.out.println(goToMethod);

			// The name string and both int arrays are host objects made reachable through
			// references; the printed ints are what the interpreted code receives.
			int nmRef1 = process.heap.ensureObject("stepper1");
			int atRef1 = process.heap.ensureObject(new int[] { 13, 13 });
			int toRef1 = process.heap.ensureObject(new int[] { 17, 11 });

			System.out.println("nmRef1=" + nmRef1);
			System.out.println("atRef1=" + atRef1);
			System.out.println("toRef1=" + toRef1);

			Object[] args1 = { nmRef1, atRef1, toRef1 };

			int nmRef2 = process.heap.ensureObject("stepper2");
			int atRef2 = process.heap.ensureObject(new int[] { 16, 19 });
			int toRef2 = process.heap.ensureObject(new int[] { 11, 12 });

			System.out.println("nmRef2=" + nmRef2);
			System.out.println("atRef2=" + atRef2);
			System.out.println("toRef2=" + toRef2);

			Object[] args2 = { nmRef2, atRef2, toRef2 };

			// Each stepper builds its own ExecutionThread in the same process, so both runs share
			// the heap but keep separate frame stacks.
			MethodStepper stepper1 = new MethodStepper(process, goToMethod, args1);
			MethodStepper stepper2 = new MethodStepper(process, goToMethod, args2);
			boolean anythingHappening;
			// Each pass steps both steppers, so their execution interleaves at yields. Each message
			// tells of its own stepper's yield. The loop ends only after a pass in which neither
			// yields.
			do {
				anythingHappening = false;
				// The flag was just reset to false, so the compound assignment both stores
				// stepper1's result and tests it; stepper2 is still stepped in the same pass.
				if (anythingHappening |= stepper1.stepUntilYield()) {
					System.out.println("<YIELD 1>");
				}
				if (stepper2.stepUntilYield()) {
					anythingHappening = true;
					System.out.println("<YIELD 2>");
				}
			} while (anythingHappening);
			System.out.println("<DONE>");
		}
	}
}
