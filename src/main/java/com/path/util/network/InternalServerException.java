/*
 * An IOException subtype that declares no fields or constructors.
 */
package com.path.util.network;

import java.io.IOException;

public class InternalServerException extends IOException {
}
