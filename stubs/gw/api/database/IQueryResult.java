// Stand-in for the platform's query result.
package gw.api.database;

/** @param <R> the type of the result rows: beans of type T, or QueryRows of selected columns */
public interface IQueryResult<T, R> extends Iterable<R> {
}
