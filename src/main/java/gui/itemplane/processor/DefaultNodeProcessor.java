/*
 * Passes each input through unchanged, so its node relays values as they are.
 */
package gui.itemplane.processor;

public class DefaultNodeProcessor implements SingleNodeProcessor {

	@Override
	public Object process(Object obj) {
		return obj;
	}

}
