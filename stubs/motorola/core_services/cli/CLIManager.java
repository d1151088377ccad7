/*
 * Stand-in for the maker's CLI (cover/external display) service, which exists only on its devices.
 * No CLI display is supported.
 */
package motorola.core_services.cli;

public class CLIManager {
    private CLIManager() {
    }

    public static boolean isCLISupported() {
        return false;
    }
}
