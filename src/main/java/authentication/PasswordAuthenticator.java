/*
 * Answers every java.net.Authenticator credential request with the one username and password given
 * at construction, and rejects a null for either value there.
 */
package authentication;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import kotlin.jvm.internal.Intrinsics;

/**
 * A simple authenticator that uses username + password credentials.
 */
public final class PasswordAuthenticator extends Authenticator {

    private final String username;
    private final String password;

    public PasswordAuthenticator(String username, String password) {
        super();

        Intrinsics.checkNotNullParameter(username, "");
        Intrinsics.checkNotNullParameter(password, "");
        this.username = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // toCharArray builds a new array on each call, so wiping the array from one request leaves
        // later requests unaffected.
        return new PasswordAuthentication(this.username, this.password.toCharArray());
    }
}
