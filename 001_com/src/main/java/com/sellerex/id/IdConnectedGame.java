package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * Represents a game connected to the Supercell ID.
 */
public class IdConnectedGame {
}
