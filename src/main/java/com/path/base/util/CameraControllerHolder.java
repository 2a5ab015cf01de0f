/*
 * Holds one CameraController, created when this class is first initialized.
 */
package com.path.base.util;

class CameraControllerHolder {
	static final CameraController controller = new CameraController();
}
