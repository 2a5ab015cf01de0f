/*
 * Empty FragmentActivity subclass; all behavior comes from its base class.
 */
package com.path.activities;

import com.path.base.activities.FragmentActivity;

public class NoActionBarDividerActivity extends FragmentActivity { }
