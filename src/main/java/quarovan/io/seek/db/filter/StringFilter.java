/*
 * Single-method predicate deciding whether a given String value is accepted.
 */
package quarovan.io.seek.db.filter;

public interface StringFilter
{
  boolean accept(String value);
}
