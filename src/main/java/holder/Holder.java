/*
 * Provides one shared instance; the private constructor blocks creating any others.
 */
package holder;

public final class Holder {

    public static final Holder INSTANCE = new Holder();

    private Holder() {
    }
}
