/*
 * Declares an abstract class and gives it no fields or methods.
 */
package com.path.views.moment;

public abstract class EmptyHolder {

}
