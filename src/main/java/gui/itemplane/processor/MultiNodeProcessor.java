/*
 * Combines several node inputs, given as an iterable, into one result.
 */
package gui.itemplane.processor;

public interface MultiNodeProcessor {

	Object process(Iterable<Object> obj);
}
