package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * Details of an pending email registration in progress.
 */
public class IdPendingRegistration {
    /**
     * Constructor for this class .
     *
     * @param email            Email
     * @param registrationCode Registration verification
     * @param emailVerified    Whether is has been verified
     */
    public IdPendingRegistration(String email, String registrationCode, boolean emailVerified) {
    }
}
