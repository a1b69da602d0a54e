/*
 * Prints every prime from 2 to mx, found by trial division by 2 through n-1, yielding after each
 * one.
 */
package interpreter.testclasses;

public class YieldPrimesTest {
	
	public static void prime(int mx){
		int n=2;
		while (n<=mx){
			int k=2;
			boolean isPrime=true;
			while (k<n){
				if (n % k==0) {
					isPrime=false;
					break;
				}
				k++;
		    }
		    if (isPrime){
		    	Sys.print("prime=");
		    	Sys.print(n);
		    	Sys.println();
		    	Sys.yield();
		    }
		    n++;
		}
	}
	
}
