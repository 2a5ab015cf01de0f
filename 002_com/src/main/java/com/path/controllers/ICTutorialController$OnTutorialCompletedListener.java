package com.path.controllers;

/**
 * Called when the tutorial completes or is skipped.
 */
public interface ICTutorialController$OnTutorialCompletedListener {
	void onTutorialCompleted();
}
