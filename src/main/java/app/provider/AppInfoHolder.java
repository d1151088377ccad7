package app.provider;

/**
 * What a DataProvider supplies. No class in the tree or in the libraries matches it, and nothing
 * implements it yet.
 */
public interface AppInfoHolder {
}
