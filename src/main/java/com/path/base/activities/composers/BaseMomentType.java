/*
 * Kinds of moment that can be composed; the book and movie fragments set BOOK and MOVIE.
 */
package com.path.base.activities.composers;

public enum BaseMomentType implements MomentTypeStub {
    PHOTO,
    VIDEO,
    MUSIC,
    BOOK,
    MOVIE,
    TV,
    PLACE
}
