/*
 * Single-method predicate deciding whether a given double value is accepted.
 */
package quarovan.io.seek.db.filter;

public interface DoubleFilter
{
  boolean accept(double value);
}
