/*
 * Prints a unit's walk between two grid points, x first then y, one unit per step, yielding after
 * each printed position.
 */
package interpreter.testclasses;

public class UnitExample {

	public static void goTo(String who, int[] from, int[] where){
		int fromX= from[0];		
		int fromY= from[1];
		int dx= where[0]-fromX;
		int dy= where[1]-fromY;

		position(who,fromX,fromY);

		// step the remaining distance one unit towards zero
		while (dx!=0){
			// dx>>>31 is 1 for negative dx, so this adds +1 when dx is negative and -1 when it is
			// positive; for example, dx=-2 becomes -1.
			dx += ((dx>>>31)<<1) -1;
			position(who,where[0]-dx,where[1]-dy);
		}

		while (dy!=0){
			dy += ((dy>>>31)<<1) -1;
			position(who,where[0]-dx,where[1]-dy);
		}

		position(who,where[0],where[1]);
	}			

	public static void position(String who,int x, int y){
		Sys.print("[");
		Sys.print(who);
		Sys.print("] position: (");
		Sys.print(x);
		Sys.print(",");
		Sys.print(y);
		Sys.print(")");
		Sys.println();
		Sys.yield();
	}
	
	public static void p(int x,int y) {
		Sys.print(x);
		Sys.print(",");
		Sys.print(y);
		Sys.println();
		Sys.yield();
	}


}
