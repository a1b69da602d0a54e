/*
 * Single-method predicate deciding whether a given short value is accepted.
 */
package quarovan.io.seek.db.filter;

public interface ShortFilter
{
  boolean accept(short value);
}
