package com.path.base.controllers;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Controller the photo viewer (BasePhotoDialogFragment) is injected with. The viewer loads and
 * shares its photo through the image utils and caches, so no call of its own goes through here.
 */
@Singleton
public class ImageController extends BaseController {
    @Inject
    public ImageController() {
    }
}
