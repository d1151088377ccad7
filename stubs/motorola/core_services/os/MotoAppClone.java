/*
 * Stand-in for the maker's app-clone service, which exists only on its devices. There is no
 * app-clone user here, so no user is one.
 */
package motorola.core_services.os;

public class MotoAppClone {
    public static boolean isAppCloneUser(int userId) {
        return false;
    }
}
