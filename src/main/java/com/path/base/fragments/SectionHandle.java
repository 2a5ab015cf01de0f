/*
 * Empty marker interface; SectionAdapter stores one and returns it from getSection.
 */
package com.path.base.fragments;

public interface SectionHandle {
}
