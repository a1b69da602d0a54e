/*
 * Holds one parsed field declaration: its owning ClassBuilder, name, resolved type and static
 * flag.
 */
package interpreter.internals.compiletime;

public class FieldBuilder {

	public final ClassBuilder clazz;
	
	public final String name;
	public final Class<?> type;
	
	public final boolean isStatic;

	public FieldBuilder(ClassBuilder clazz, String name, Class<?> type, boolean isStatic) {
		this.clazz = clazz;
		this.name = name;
		this.type = type;
		this.isStatic = isStatic;
	}
}
