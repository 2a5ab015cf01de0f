/*
 * Holds one new Purchase; the reference is set once, in the constructor, and has no setter.
 */
package com.path.base.events.purchase;

import com.path.server.path.model2.Purchase;

public class NewPurchaseEvent {
	private Purchase purchase;

	public NewPurchaseEvent(Purchase purchase) {
		this.purchase = purchase;
	}

	public Purchase getPurchase() {
		return purchase;
	}
}
