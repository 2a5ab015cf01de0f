/*
 * Abstract BaseActivity whose subclasses report whether their feed is mixed.
 */
package com.path.activities;

public abstract class BaseFeedActivity extends BaseActivity {
	
	public abstract boolean isMixedFeed();
	
}
