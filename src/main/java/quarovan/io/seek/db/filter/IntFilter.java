/*
 * Single-method predicate deciding whether a given int value is accepted.
 */
package quarovan.io.seek.db.filter;

public interface IntFilter
{
  boolean accept(int value);
}
