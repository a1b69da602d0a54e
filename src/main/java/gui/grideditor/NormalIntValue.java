/*
 * A plain mutable IntValue holding one int, 0 by default, which Cell's int setters use to wrap
 * fixed sizes.
 */
package gui.grideditor;

import quarovan.data.prim.IntValue;

public class NormalIntValue implements IntValue {
	private int val;
	
	public NormalIntValue() {
		this(0);
	}
	
	public NormalIntValue(int val) {
		this.set(val);
	}
	
	@Override public int get() { return this.val; }
	@Override public void set(int val) { this.val = val; }
}
