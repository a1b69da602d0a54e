/*
 * Exercises corner cases of the bytecode interpreter by running single guest methods and checking
 * what they leave behind. Each test gets a new process with the guest class and Sys compiled in
 * and every Sys method bridged to the host class. The stepper helper links the process before it
 * builds a MethodStepper, so a class compiled inside a test body is still linked before it runs.
 * The heap tests skip guest code and work on a heap directly, either a standalone IntHeap or the
 * process heap. They store arrays, blocks and host objects and read them back.
 */
package interpreter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import quarovan.util.ReflectionUtil;

import interpreter.api.BytecodeClass;
import interpreter.api.CompileHelper;
import interpreter.api.ExecutionFrame;
import interpreter.api.ExecutionThread;
import interpreter.api.IntHeap;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterHeap;
import interpreter.api.InterpreterProcess;
import interpreter.api.util.DefaultInterpreterFeedback;
import interpreter.api.util.InterpreterBridge;
import interpreter.api.util.InterpreterHeapIO;
import interpreter.testclasses.Sys;

import org.junit.Before;
import org.junit.Test;

public class InterpreterCornerCasesTest {

	private InterpreterProcess process;

	@Before
	public void setUp() {
		// The context is set up before the process is built, and setUp runs before every test, so
		// no compiled class, link state or heap entry carries over from one test to the next.
		InterpreterContext.setup(new DefaultInterpreterFeedback(false));
		process = new InterpreterProcess(65536);
		CompileHelper.compileBytecode(process, InterpreterCornerCasesGuest.class);
		CompileHelper.compileBytecode(process, Sys.class);
		// The yields guest depends on this bridge: its call to Sys.yield must reach the host Sys
		// class for the stepper to stop in the middle of the method.
		InterpreterBridge.bridgeAllMethods(process.lookupClass(Sys.class), Sys.class);
	}

	private MethodStepper stepper(Class<?> clazz, String method, Object... args) {
		process.link();
		return new MethodStepper(process, ReflectionUtil.findMethod(clazz, method), args);
	}

	/**
	 * The loop ends when stepUntilYield answers false, meaning the method has returned rather than
	 * yielded, and the frame handed back holds the return value for the caller to pop.
	 */
	private ExecutionFrame run(String method, Object... args) throws Throwable {
		MethodStepper stepper = stepper(InterpreterCornerCasesGuest.class, method, args);
		while (stepper.stepUntilYield()) {
		}
		return stepper.getCurrentFrame();
	}

	@Test
	public void numberConstantsLoadFromTheirOwnPools() throws Throwable {
		// Compiled here and linked by the stepper, so only this test loads the class with its
		// long, int, float and double constants. Its float product 1.5f * 2.5 is 3.75, which the
		// cast to long truncates to 3.
		CompileHelper.compileBytecode(process, InterpreterCornerCasesConstants.class);
		MethodStepper stepper = stepper(InterpreterCornerCasesConstants.class, "constants");
		while (stepper.stepUntilYield()) {
		}
		assertEquals(100000L + 10000000000L + 3, stepper.getCurrentFrame().popLong());
	}

	@Test
	public void checkcastKeepsJumpTargets() throws Throwable {
		// Casting null to String passes, and the loop after it adds 0 + 1 + 2 + 3 = 6. A jump
		// target shifted by the checkcast would change the count.
		assertEquals(6, run("cast").popInt());
	}

	@Test
	public void heapAllocationsGetMemoryOfTheirOwn() {
		InterpreterHeap heap = new IntHeap(256);
		int bytes = heap.mallocByteArray(10);
		int longs = heap.mallocLongArray(3);
		int block = heap.malloc(100); // more than a quarter of the heap
		// A null reference pops as 0, as the test of a bridged null field shows, so a zero pointer
		// would mean the allocation failed.
		assertNotEquals(0, bytes);
		for (int k = 0; k < 10; k++)
			heap.putArrayByte(bytes, k, (byte) -k);
		for (int k = 0; k < 3; k++)
			heap.putArrayLong(longs, k, -1L - k);
		heap.putInt(block, 5);
		heap.putInt(block + 96, 6);
		// The lengths and values are read only after all three blocks have been written, so an
		// allocation that overlapped another would show up as a wrong value here.
		assertEquals(10, heap.getArrayLength(bytes));
		assertEquals(3, heap.getArrayLength(longs));
		for (int k = 0; k < 10; k++)
			assertEquals(-k, heap.getArrayByte(bytes, k));
		for (int k = 0; k < 3; k++)
			assertEquals(-1L - k, heap.getArrayLong(longs, k));
		assertEquals(5 + 6, heap.getInt(block) + heap.getInt(block + 96));
	}

	@Test
	public void staticReferenceFieldReadsBack() throws Throwable {
		// The guest stores "abc" in a static String field and returns it; the popped value is a
		// heap reference that lookupObject maps back to the host string.
		assertEquals("abc", process.heap.lookupObject(run("statics").popReference()));
	}

	@Test
	public void narrowInstanceFieldsKeepTheirValues() throws Throwable {
		// A heap instance of the guest class is allocated and passed as the first argument, which
		// is the receiver of the instance method. Expected 426 = -2 + 300 + 120 for 'x' + 1 + 7.
		int self = process.heap.mallocInstance(process.lookupClass(InterpreterCornerCasesGuest.class));
		assertEquals(-2 + 300 + 'x' + 1 + 7, run("fields", self).popInt());
	}

	@Test
	public void arraylengthOfHostArray() throws Throwable {
		assertEquals(5, run("length", process.heap.putObject(new byte[5])).popInt());
	}

	@Test
	public void heapIOStoresByteAndLongArrays() {
		InterpreterHeap heap = new IntHeap(64);
		long[] longs = { -1, 1L << 40 };
		byte[] bytes = "bytes fit, ints do not".getBytes();
		int longPntr = InterpreterHeapIO.storeLongArray(heap, longs);
		int bytePntr = InterpreterHeapIO.storeByteArray(heap, bytes);
		assertArrayEquals(longs, InterpreterHeapIO.loadLongArray(heap, longPntr));
		assertArrayEquals(bytes, InterpreterHeapIO.loadByteArray(heap, bytePntr));
	}

	@Test
	public void bridgedHostFieldHoldingNull() throws Throwable {
		// The guest never assigns none, so the bridged host field holds null, which must reach the
		// guest as reference 0.
		InterpreterBridge.bridgeField(process.lookupClass(InterpreterCornerCasesGuest.class).findField("none"), InterpreterCornerCasesGuest.class);
		assertEquals(0, run("none").popReference());
	}

	@Test
	public void yieldOnTheLastAllowedStep() throws Throwable {
		// step 1 invokes Sys.yield, step 2 runs it
		assertTrue(stepper(InterpreterCornerCasesGuest.class, "yields").stepUntilYield(2));
	}

	@Test
	public void nanComparesFalseBothWays() throws Throwable {
		// The guest's 0/0 is NaN, so each of its four comparisons must be false. A nonzero result
		// tells which one failed: 1 for float greater, 2 for double greater, 4 for float less, 8
		// for double less.
		assertEquals(0, run("nanCompare").popInt());
	}

	@Test
	public void stepperRunsTheGivenOverloadWithBoxedArguments() throws Throwable {
		process.link();
		// getMethod with int.class picks the one-argument overload, and the boxed 4 becomes its
		// int argument, giving 5. The boxed 10L passed to half below also arrives as a long,
		// giving 5.
		MethodStepper stepper = new MethodStepper(process, InterpreterCornerCasesGuest.class.getMethod("overloaded", int.class), new Object[] { 4 });
		while (stepper.stepUntilYield()) {
		}
		assertEquals(5, stepper.getCurrentFrame().popInt());
		assertEquals(5L, run("half", 10L).popLong());
	}

	@Test
	public void heapKeepsMoreThan1023HostObjects() {
		int ref = 0;
		for (int k = 0; k < 1100; k++)
			ref = process.heap.putString("s" + k);
		assertEquals("s1099", process.heap.lookupString(ref));
	}

	@Test
	public void bridgedMethodReadsTheArgumentAfterALong() throws Throwable {
		InterpreterBridge.bridgeMethod(process.lookupClass(InterpreterCornerCasesGuest.class).findMethod("scaled"), InterpreterCornerCasesGuest.class);
		// The guest calls the bridged scaled with a long followed by an int, and 3 * 5 = 15 only
		// if the int is read from behind both slots of the long.
		assertEquals(15L, run("callsScaled").popLong());
	}

	@Test
	public void constantFieldsAndDeclarationsWithoutModifiers() throws Throwable {
		CompileHelper.compileBytecode(process, InterpreterCornerCasesDeclarations.class);
		BytecodeClass clazz = process.lookupClass(InterpreterCornerCasesDeclarations.class);
		assertEquals(int.class, clazz.findField("LIMIT").type);
		assertEquals(String.class, clazz.findField("TEXT").type);
		process.link();
		int self = process.heap.mallocInstance(clazz);
		// The heap instance is the receiver of the package-private limit method, which returns the
		// constant 4.
		MethodStepper stepper = new MethodStepper(process, InterpreterCornerCasesDeclarations.class.getDeclaredMethod("limit"), new Object[] { self });
		while (stepper.stepUntilYield()) {
		}
		assertEquals(4, stepper.getCurrentFrame().popInt());
	}

	@Test
	public void swapExchangesTheTopTwoValues() throws Throwable {
		CompileHelper.compileAssembler(process, "public class asm/Swap {\n  public static swapped()I\n    ICONST_5\n    ICONST_2\n    SWAP\n    ISUB\n    IRETURN\n    MAXSTACK = 2\n    MAXLOCALS = 0\n}");
		process.link();
		ExecutionThread thread = new ExecutionThread(process, "swap", 4);
		// The call-site frame is made before the method frame is pushed, so it sits below it and
		// catches the return value: 5 and 2 are pushed, SWAP puts 5 on top, and ISUB gives 2 - 5 =
		// -3.
		ExecutionFrame callsite = new ExecutionFrame(null, thread, 1);
		process.lookupClass("asm/Swap").findMethod("swapped").pushPreparedFrameOn(thread);
		while (thread.step()) {
		}
		assertEquals(2 - 5, callsite.popInt());
	}

	@Test(expected = IllegalStateException.class)
	public void narrowFieldOfAHostObjectIsRefused() throws Throwable {
		int ref;
		do {
			ref = process.heap.putObject(new Object());
		} while ((ref & 3) != 0); // one that would pass for a heap address
		// The receiver is a host object, not a heap instance, so the field write in set must be
		// refused with IllegalStateException even though the reference looks like an aligned
		// address.
		run("set", ref, 5);
	}

	@Test
	public void longShiftsTakeAnIntCount() throws Throwable {
		long v = -256;
		int n = 4;
		// -256 shifted left by 4 is -4096 and shifted right arithmetically is -16. The logical
		// shift gives 2^60 - 16, so all three results need the int count applied to the full long.
		assertEquals((v << n) + (v >> n) + (v >>> n), run("shifts").popLong());
	}
}
