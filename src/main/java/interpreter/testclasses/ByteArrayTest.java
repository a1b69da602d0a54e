/*
 * Stores bytes into arrays and reads each back, executing throw null, which raises a
 * NullPointerException, when a value differs.
 */
package interpreter.testclasses;

public class ByteArrayTest {
	public static byte CONSTANT = 122;

	public static byte[] createByteArray(){
		byte[] dummy=new byte[1024];
		dummy[0]=13;
		// Narrowing wraps 242 to -14 (242 - 256), as the check below expects.
		dummy[1]= (byte)242;
		dummy[2]= 15;
		dummy[3]= (byte)240;
		dummy[4]= (byte)-CONSTANT;
		if (dummy[0]!=(byte)13) throw null;
		if (dummy[1]!=(byte)-14) throw null;
		if (dummy[2]!=(byte)15) throw null;
		if (dummy[3]!=(byte)-16) throw null;
		if (dummy[4]!=-CONSTANT) throw null;
		return dummy;
	}

	/**
	 * The array needs at least 14 elements.
	 */
	public static void modifyByteArray(byte array[]){
		array[0]=13;
		if (array[0]!=(byte)13) throw null;		
		array[13]=14;
		if (array[13]!=(byte)14) throw null;		
		
		array[4]=(byte)(array[0] + array[13]);
		if (array[4]!=(byte)(13+14)) throw null;		
	}

}
