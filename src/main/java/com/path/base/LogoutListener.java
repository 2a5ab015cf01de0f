/*
 * Declares an empty listener interface with no methods for types to implement.
 */
package com.path.base;

public interface LogoutListener {


}
