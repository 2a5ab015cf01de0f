package com.path.jobs.moment;

/**
 * Signals an edit whose moment was deleted by the user; never retried.
 */
class EditMomentJob$UserDeletedMomentException extends Exception {
}
