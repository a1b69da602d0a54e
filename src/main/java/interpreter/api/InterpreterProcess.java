package interpreter.api;

import interpreter.internals.compiletime.ClassBuilder;
import interpreter.internals.compiletime.FieldBuilder;
import interpreter.internals.compiletime.MethodBuilder;
import interpreter.internals.runtime.GetField;
import interpreter.internals.runtime.GetStatic;
import interpreter.internals.runtime.InvokeInterface;
import interpreter.internals.runtime.InvokeSpecial;
import interpreter.internals.runtime.InvokeStatic;
import interpreter.internals.runtime.InvokeVirtual;
import interpreter.internals.runtime.New;
import interpreter.internals.runtime.PutField;
import interpreter.internals.runtime.PutStatic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This is the core class which keeps all the bytecode-classes, lookups and the heap 
 */
public class InterpreterProcess {
	/**
	 * Keys are slash-separated names such as java/lang/Object.
	 */
	private final Map<String, BytecodeClass> nameToClass;
	public final InterpreterHeap heap;
	
	public InterpreterProcess(int maxMemorySize) {
		heap = new IntHeap(maxMemorySize);
		nameToClass = new HashMap<>();
	}
	
	public BytecodeClass lookupClass(Class<?> clazz) {
		// Class java.lang.Object becomes java/lang/Object.
		return lookupClass(clazz.getName().replace('.', '/'));
	}
	/** returns the bytecode-class with the given name. Eg: java/lang/Object
	 * @param name the fully-qualified class-name
	 * @return the bytecode-class with the given name
	 */
	public BytecodeClass lookupClass(String name) {
		final BytecodeClass cc = nameToClass.get(name);
		if(cc == null)
			throw new NoSuchElementException("class: " + name);
		return cc;
	}
	
	/**
	 * removes the bytecode-class with the given name from this process
	 * @param name the fully-qualified class-name
	 */
	public void removeClass(String name) {
		if(nameToClass.remove(name) == null)
			throw new NoSuchElementException("class: " + name);
	}
	
	private int classCounter = 0;
	
	/** builds a bytecode-class from the given class-builder and<br>
	 * registers it so it can be used for linking and executing
	 * @param clazz the class-builder
	 * @return the resulting bytecode-class
	 */
	public BytecodeClass registerClass(ClassBuilder clazz) {
		// Duplicates are rejected before any building, so no class id is used up.
		if(nameToClass.containsKey(clazz.getName()))
			throw new IllegalStateException("class already registered: " + clazz.getName());
		
		// Byte 0 of an instance holds the class id, so fields start at 4. Fields follow in
		// declaration order, each narrow one in a whole int as GetField and PutField access it: a
		// byte then an int get offsets 4 and 8 and a size of 12.
		int instanceSizeOf = 4;
		final BytecodeField[] fields = new BytecodeField[clazz.fieldBuilders.size()];
		int i = 0;
		for(FieldBuilder builder : clazz.fieldBuilders) {
			int instanceByteOffset;
			
			if(builder.isStatic)
				instanceByteOffset = -1;
			else {
				instanceByteOffset = instanceSizeOf;
				
				if(builder.type == boolean.class)
					instanceSizeOf += 4;
				else if(builder.type == byte.class)
					instanceSizeOf += 4;
				else if(builder.type == short.class)
					instanceSizeOf += 4;
				else if(builder.type == char.class)
					instanceSizeOf += 4;
				else if(builder.type == int.class)
					instanceSizeOf += 4;
				else if(builder.type == float.class)
					instanceSizeOf += 4;
				else if(builder.type == long.class)
					instanceSizeOf += 8;
				else if(builder.type == double.class)
					instanceSizeOf += 8;
				else // references
					instanceSizeOf += 4;
			}
			fields[i++] = new BytecodeField(builder.name, builder.type, instanceByteOffset);
		}
		
		final BytecodeMethod[] methods = new BytecodeMethod[clazz.methodBuilders.size()];
		int ix = 0;
		for(MethodBuilder builder : clazz.methodBuilders) {
			final String[] labels = builder.fetchLabels();
			final String[] instr = builder.fetchInstructions();
			methods[ix++] = new BytecodeMethod(builder.name, builder.parameterTypes, builder.returnType, builder.isStatic, labels, instr, builder.maxLocals, builder.maxStack);
		}
		
		// Ids count up from 0 in registration order. removeClass does not give them back.
		final BytecodeClass cc = new BytecodeClass(this, classCounter++, clazz.getName(), instanceSizeOf, fields, methods);
		for(BytecodeField cf : cc.fields)
			cf.clazz = cc;
		for(BytecodeMethod cm : cc.methods)
			cm.clazz = cc;
		
		// Needs InterpreterContext.setup on this thread; otherwise feedback() is null and this
		// throws. The class is stored only after the callback returns.
		InterpreterContext.feedback().compiled(cc);
		nameToClass.put(cc.name, cc);
		return cc;
	}
	
	/**
	 * links all methods and lookups<br>
	 * to be called after all classes have been registered
	 */
	public void link() {
		// Methods are linked first, then every shared lookup entry. Entries resolve against the
		// registered classes, so call this only after all registrations.
		for(BytecodeClass clazz : nameToClass.values())
			for(BytecodeMethod method : clazz.methods)
				method.link();
		
		for(InvokeStatic invokeStatic : invokeStaticLookup.objects)
			invokeStatic.link(this);
		for(InvokeVirtual invokeVirtual : invokeVirtualLookup.objects)
			invokeVirtual.link(this);
		for(InvokeSpecial invokeSpecial : invokeSpecialLookup.objects)
			invokeSpecial.link(this);
		for(InvokeInterface invokeInterface : invokeInterfaceLookup.objects)
			invokeInterface.link(this);
		for(GetStatic getStatic : getStaticLookup.objects)
			getStatic.link(this);
		for(PutStatic putStatic : putStaticLookup.objects)
			putStatic.link(this);
		for(GetField getField : getFieldLookup.objects)
			getField.link(this);
		for(PutField putField : putFieldLookup.objects)
			putField.link(this);
		for(New newOp : newLookup.objects)
			newOp.link(this);
	}
	
	public void executeClassStaticBlocks(int maxStackDepth) throws Throwable {
		// HashMap order, so the static blocks run in no defined order.
		for(BytecodeClass clazz : nameToClass.values()) {
			final BytecodeMethod mthd;
			try {
				mthd = clazz.findMethod("<clinit>");
			} catch(NoSuchElementException e) {
				continue; // class has no static block
			}
			
			// dummy bottom frame for the static block to return into
			final ExecutionThread thread = new ExecutionThread(this, null, maxStackDepth);
			new ExecutionFrame(null, thread, 2);
			mthd.pushPreparedFrameOn(thread);
			// Steps until the bottom frame is on top again, so that frame's missing method is
			// never run.
			while(thread.reachedFrame(null) == false)
				thread.step();
		}
	}
	
	/**
	 * Negative values are object-table references; zero and positive values are heap pointers.
	 */
	public static boolean isJavaReference(int ref) {
		if(ref < 0)
			return true;
		
		return false;
	}
	
	public final ObjectLookup<InvokeStatic> invokeStaticLookup = new ObjectLookup<>();
	public final ObjectLookup<InvokeVirtual> invokeVirtualLookup = new ObjectLookup<>();
	public final ObjectLookup<InvokeSpecial> invokeSpecialLookup = new ObjectLookup<>();
	public final ObjectLookup<InvokeInterface> invokeInterfaceLookup = new ObjectLookup<>();
	public final ObjectLookup<GetField> getFieldLookup = new ObjectLookup<>();
	public final ObjectLookup<PutField> putFieldLookup = new ObjectLookup<>();
	public final ObjectLookup<GetStatic> getStaticLookup = new ObjectLookup<>();
	public final ObjectLookup<PutStatic> putStaticLookup = new ObjectLookup<>();
	public final ObjectLookup<String> stringLookup = new ObjectLookup<>();
	public final ObjectLookup<New> newLookup = new ObjectLookup<>();
	
	/**
	 * Maps each distinct value (by equals/hashCode) to a dense index 0, 1, 2... in first-seen
	 * order. getAt(i) returns the value with index i.
	 */
	public static class ObjectLookup<T> {
		public final Map<T, Integer> objectToIndex = new HashMap<>();
		public final List<T> objects = new ArrayList<>();
		
		public T getAt(int offset) {  return objects.get(offset); }
		public int ensure(T object) {
			Integer index = objectToIndex.get(object);
			if(index == null) {
				// The map and the list always grow together, so the new index is the list
				// position.
				index = objectToIndex.size();
				objectToIndex.put(object, index);
				objects.add(object);
			}
			return index;
		}
	}
}
