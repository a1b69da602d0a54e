/*
 * Single-method predicate deciding whether a given long value is accepted.
 */
package quarovan.io.seek.db.filter;

public interface LongFilter
{
  boolean accept(long value);
}
