package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * The configuration the engine hands back.
 */
public class IdConfiguration {
}
