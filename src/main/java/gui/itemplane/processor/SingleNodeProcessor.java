/*
 * Maps one node input value to one output value, possibly null.
 */
package gui.itemplane.processor;

public interface SingleNodeProcessor {

	Object process(Object obj);
}
