package com.path.server.path.model2;

/**
 * Parsed by name via parser.getEnum, so constant names must match the JSON values.
 */
public enum Ambient$Icon {
	driving,
	flying
}
