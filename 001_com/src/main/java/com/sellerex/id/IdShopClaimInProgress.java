package com.sellerex.id;

/**
 * Supercell ID
 * <p>
 * Represents a shop claim in progress.
 */
public class IdShopClaimInProgress {
}
