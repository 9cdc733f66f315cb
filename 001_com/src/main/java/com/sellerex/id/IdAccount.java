package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * The data object that encapsulates the information about the account.
 */
public class IdAccount {
    /**
     * Constructor for this class .
     *
     * @param supercellId supercell ID 
     * @param accessToken token
     * @param name        name
     * @param email       email
     * @param country     country
     * @param locale      locale
     * @param emailLinked whether email linked
     */
    public IdAccount(String supercellId, String accessToken, String name, String email,
                     String country, String locale, boolean emailLinked) {
    }
}
