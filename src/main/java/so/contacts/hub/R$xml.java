/*
 * Maps the single xml resource name to its fixed int id.
 */
package so.contacts.hub;

public final class R$xml {
    public static final int searchable = 2131034112;

    public R$xml() {
    }
}
