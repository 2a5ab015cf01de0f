package com.path.base;

/**
 * Marks a screen that belongs to the new-user flow (onboarding).
 */
public interface NuxActivity {
}
