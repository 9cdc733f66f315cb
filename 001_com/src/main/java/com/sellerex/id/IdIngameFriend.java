package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * Represents basic information for an in-game friend.
 */
public class IdIngameFriend {
}
