/*
 * Offers two generic factories, one for activity events and one for fragment events; each passes
 * the given lifecycle stream, together with a fixed static function, to `f.a`.
 */
package com.trello.rxlifecycle2.android;

import com.trello.rxlifecycle2.f;

import io.reactivex.b.e;
import io.reactivex.d_2;

public class a_2 {
    public static <T> com.trello.rxlifecycle2.e<T> a(d_2<ActivityEvent> lifecycle) {
        return f.a(lifecycle, a);
    }

    private static final e<ActivityEvent, ActivityEvent> a =
            new b();

    public static <T> com.trello.rxlifecycle2.e<T> b(d_2<FragmentEvent> lifecycle) {
        return f.a(lifecycle, b);
    }

    private static final e<FragmentEvent, FragmentEvent> b =
            new c();
}
