/*
 * Single-method predicate deciding whether a given float value is accepted.
 */
package quarovan.io.seek.db.filter;

public interface FloatFilter
{
  boolean accept(float value);
}
