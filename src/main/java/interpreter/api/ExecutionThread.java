/*
 * Runs one interpreted thread as a fixed-size stack of frames whose top sits at frameIndex. step
 * runs the top frame's method: either a host implementation through impl.call, or one step of its
 * instruction stream. The typed return methods move a result from the callee's operand stack onto
 * the caller's. The bottom frame has no method, and reaching it ends the thread. yield sets a flag
 * that stepUntilYield consumes, so a caller can run until a yield point, the end, or a step
 * budget.
 */
package interpreter.api;

import interpreter.api.util.InterpreterYieldTimeout;

import java.io.PrintStream;
import java.util.NoSuchElementException;

public class ExecutionThread {
	public final InterpreterProcess process;
	public final String name;
	/**
	 * Fixed capacity: pushing more than maxDepth frames throws ArrayIndexOutOfBoundsException.
	 * Because frameIndex starts at -1, currentFrame fails until the first push.
	 */
	private final ExecutionFrame[] frames;
	private int frameIndex;
	
	public ExecutionThread(InterpreterProcess process, String name, int maxDepth) {
		this.process = process;
		this.name = name;
		
		frameIndex = -1;
		frames = new ExecutionFrame[maxDepth];
	}
	
	public void dump(PrintStream out) {
		out.println("Thread-dump in java-thread \"" + Thread.currentThread().getName() + "\" / step-thread \"" + name + "\"");
		out.println("   at " + currentFrame());
		
		for(int i = frameIndex - 1; i >= 0; i--)
			out.println("   at " + frames[i]);
	}
	
	/**
	 * True once only the bottom frame is left, or when find is on top. executeClassStaticBlocks
	 * steps a thread until this holds.
	 */
	public boolean reachedFrame(ExecutionFrame find) {
		if(frameIndex == 0)
			return true;
		if(currentFrame() == find)
			return true;
		return false;
	}
	
	/**
	 * Returns the frame just below the given one, checking the top frame first. Gives null when
	 * the frame is the bottom one, and throws NoSuchElementException when it is not on the stack.
	 */
	public ExecutionFrame findCallsite(ExecutionFrame frame) {
		if(currentFrame() == frame && frameIndex != 0)
			return frames[frameIndex - 1];
		
		for(int i = 0; i <= frameIndex; i++)
			if(frames[i] == frame) {
				if(i == 0)
					return null;
				return frames[i - 1];
			}
		throw new NoSuchElementException();
	}
	
	private boolean yielded = false;
	/**
	 * A second yield before stepUntilYield clears the flag throws IllegalStateException.
	 */
	public void yield() { 
		if(yielded)
			throw new IllegalStateException();
		yielded = true;
	}
	/**
	 * The flag is checked before each step and after the last one. A maxSteps of 0 throws
	 * InterpreterYieldTimeout without stepping.
	 */
	public boolean stepUntilYield(int maxSteps) throws Throwable {
		for(int i = 0; i <= maxSteps; i++) {
			if(yielded) {
				yielded = false;
				return true;
			}
			if(i < maxSteps && step() == false)
				return false;
		}
		throw new InterpreterYieldTimeout();
	}
	public boolean stepUntilYield() throws Throwable {
		while(true) {
			if(yielded) {
				yielded = false;
				return true;
			}
			if(step() == false)
				return false;
		}
	}
	
	// returns false once the step-thread has finished
	public boolean step() throws Throwable {
		final ExecutionFrame frame = currentFrame();
		// A frame with no method is the bottom frame. Reaching it ends the thread; it stays on top.
		if(frame.method == null) {
			return false;
		}
		if(frame.method.impl != null) {
			frame.method.impl.call(frame);
			return true;
		} else {
			if(frame.method.stream.step(frame))
				return true;
			// The stream reported false but frames remain below it, so the thread keeps going.
			if(frameIndex > 0)
				return true;
			return false;
		}
	}
	
	public void vreturn() {
		popFrame();
	}
	
	/**
	 * Pops the value from the callee first; popFrame then returns the caller, which receives it.
	 */
	public void ireturn() {
		final int value = currentFrame().popInt();
		popFrame().pushInt(value);
	}
	
	public void lreturn() {
		final long value = currentFrame().popLong();
		popFrame().pushLong(value);
	}
	
	public void freturn() {
		final float value = currentFrame().popFloat();
		popFrame().pushFloat(value);
	}
	
	public void dreturn() {
		final double value = currentFrame().popDouble();
		popFrame().pushDouble(value);
	}
	
	public void areturn() {
		final int value = currentFrame().popReference();
		popFrame().pushInt(value);
	}
	
	public void pushFrame(ExecutionFrame frame) {
		frames[++frameIndex] = frame;
	}
	
	public ExecutionFrame currentFrame() {
		return frames[frameIndex];
	}
	
	/**
	 * Returns the new top, which is the caller, not the removed frame.
	 */
	private ExecutionFrame popFrame() {
		return frames[--frameIndex];
	}
}
