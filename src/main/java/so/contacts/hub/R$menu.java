/*
 * Maps the two menu names to fixed int ids, which are consecutive and in name order.
 */
package so.contacts.hub;

public final class R$menu {
    public static final int dial_menu = 2131492864;
    public static final int menu = 2131492865;

    public R$menu() {
    }
}
