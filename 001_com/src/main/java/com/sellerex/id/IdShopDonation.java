package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * Represents a shop donation.
 */
public class IdShopDonation {
}
