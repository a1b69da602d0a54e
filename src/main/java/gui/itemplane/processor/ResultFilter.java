/*
 * Decides whether one result value is accepted, true meaning keep it.
 */
package gui.itemplane.processor;

public interface ResultFilter {

	boolean accept(Object result);
}
