package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * Represents a product in the Supercell ID shop.
 */
public class IdShopProduct {
}
