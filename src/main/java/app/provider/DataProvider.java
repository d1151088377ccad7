/*
 * Lets a caller obtain an AppInfoHolder through a single getter.
 */
package app.provider;

public interface DataProvider {
    AppInfoHolder getData();
}
