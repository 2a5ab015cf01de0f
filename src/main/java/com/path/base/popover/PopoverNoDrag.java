package com.path.base.popover;

/**
 * Marks a popover card that closes without taking its state off the onboarding stack.
 */
public interface PopoverNoDrag {
}
