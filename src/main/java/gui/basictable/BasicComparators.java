/*
 * Factory methods for the comparators used to sort table columns. Strings sort in natural
 * ascending order. The Boolean and numeric comparators sort in descending order: true before
 * false, and larger values first. None of them accepts null, since unboxing or compareTo throws
 * NullPointerException.
 */
package gui.basictable;

import java.util.Comparator;

@SuppressWarnings( { "unchecked", "varargs" })
public class BasicComparators
{
	// The first comparator with a non-zero result decides; later ones only break ties, and an
	// empty chain treats all elements as equal.
	public static <T> Comparator<T> createChain(final Comparator<T>... comps)
	{
		return new Comparator<T>()
		{
			@Override
			public int compare(T o1, T o2)
			{
				for (Comparator<T> comp : comps)
				{
					int result = comp.compare(o1, o2);
					
					if (result != 0)
						return result;
				}
				
				return 0;
			}
		};
	}
	
	public static Comparator<String> createStringComparator()
	{
		return new Comparator<String>()
		{
			@Override
			public int compare(String a, String b)
			{
				return a.compareTo(b);
			}
		};
	}
	
	public static Comparator<Boolean> createBooleanComparator()
	{
		return new Comparator<Boolean>()
		{
			@Override
			public int compare(Boolean a, Boolean b)
			{
				// For a = true and b = false the result is 0 - 1 = -1, so true sorts first.
				return (b ? 1 : 0) - (a ? 1 : 0);
			}
		};
	}
	
	public static Comparator<Byte> createByteComparator()
	{
		return new Comparator<Byte>()
		{
			@Override
			public int compare(Byte a, Byte b)
			{
				// Both operands widen to int, so the difference lies within -255..255 and cannot
				// overflow.
				return b - a;
			}
		};
	}
	
	public static Comparator<Short> createShortComparator()
	{
		return new Comparator<Short>()
		{
			@Override
			public int compare(Short a, Short b)
			{
				// Shorts widen to int, so b - a stays within int range.
				return b - a;
			}
		};
	}
	
	public static Comparator<Integer> createIntegerComparator()
	{
		return new Comparator<Integer>()
		{
			@Override
			public int compare(Integer a, Integer b)
			{
				// Integer.compare avoids the overflow that b - a would hit with values such as
				// Integer.MIN_VALUE.
				return Integer.compare(b, a);
			}
		};
	}
	
	public static Comparator<Long> createLongComparator()
	{
		return new Comparator<Long>()
		{
			@Override
			public int compare(Long a, Long b)
			{
				// Descending. Compared rather than subtracted, so far apart values do not overflow.
				return Long.compare(b, a);
			}
		};
	}
	
	public static Comparator<Float> createFloatComparator()
	{
		return new Comparator<Float>()
		{
			@Override
			public int compare(Float a, Float b)
			{
				// Only the sign of the difference is returned. With a = 1.5 and b = 2.0, diff is
				// 0.5, so the result is 1 and b sorts first.
				double diff = b - a;
				if (diff < 0)
					return -1;
				if (diff > 0)
					return 1;
					
				return 0;
			}
		};
	}
	
	public static Comparator<Double> createDoubleComparator()
	{
		return new Comparator<Double>()
		{
			@Override
			public int compare(Double a, Double b)
			{
				double diff = b - a;
				if (diff < 0)
					return -1;
				if (diff > 0)
					return 1;
					
				return 0;
			}
		};
	}
}
