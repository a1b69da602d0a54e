/*
 * Single-method predicate deciding whether a given byte array value is accepted.
 */
package quarovan.io.seek.db.filter;

public interface BinaryFilter
{
  boolean accept(byte[] value);
}
