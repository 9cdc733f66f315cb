/*
 * The constructor is package-private, so callers build a User through Builder. Identifier and
 * email are fixed when the Builder is made; name can be set any time before build.
 */
package com.helpshift;

/**
 * A user for login: identifier, email and name.
 */
public class User {
    public final String identifier;
    public final String email;
    public final String name;

    User(String identifier, String email, String name) {
        this.identifier = identifier;
        this.email = email;
        this.name = name;
    }

    public static class Builder {
        final String identifier;
        final String email;
        public String name;

        public Builder(String identifier, String email) {
            this.identifier = identifier;
            this.email = email;
        }

        public User build() {
            // Each build makes a new User from the current name, so later builder changes don't
            // touch it.
            return new User(identifier, email, name);
        }
    }
}
