package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * Login details.
 */
public class IdLoginDetails {
    /**
     * Constructor for this class .
     *
     * @param email         Email
     * @param password      Password
     * @param emailVerified Whether the email has been verified
     * @param rememberMe    Whether to remember next time
     */
    public IdLoginDetails(String email, String password, boolean emailVerified, boolean rememberMe) {
    }
}
