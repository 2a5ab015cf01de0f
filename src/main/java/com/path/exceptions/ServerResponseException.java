/*
 * IOException subtype with no added state, so IOException handlers also catch it.
 */
package com.path.exceptions;

import java.io.IOException;

public class ServerResponseException extends IOException {
}
