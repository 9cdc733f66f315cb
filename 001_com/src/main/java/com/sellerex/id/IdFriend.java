package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * Represents the basic information for a friend.
 */
public class IdFriend {
}
