/*
 * Single-method predicate deciding whether a given byte value is accepted.
 */
package quarovan.io.seek.db.filter;

public interface ByteFilter
{
  boolean accept(byte value);
}
