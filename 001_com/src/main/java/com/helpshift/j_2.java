package com.helpshift;

/**
 * A user for login: identifier (a), email (b) and name (c).
 */
public class j_2 {
    public final String a;
    public final String b;
    public final String c;

    j_2(String identifier, String email, String name) {
        this.a = identifier;
        this.b = email;
        this.c = name;
    }

    public static class a_2 {
        final String a;
        final String b;
        public String c;

        public a_2(String identifier, String email) {
            this.a = identifier;
            this.b = email;
        }

        public j_2 a() {
            return new j_2(a, b, c);
        }
    }
}
