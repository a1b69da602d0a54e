/*
 * Returns add plus i, then raises add by 10000 for later calls.
 */
package interpreter.testclasses;

public class InstanceTest {
	public int add;
	
	public int calc(int i){
		int result=add + i;
		add=add + 10000;
		return result;
	}
}
