/*
 * Declares an empty interface that moment type values such as BaseMomentType implement.
 */
package com.path.base.activities.composers;

import com.path.common.IgnoreProguard;

@IgnoreProguard
public interface MomentTypeStub {
}
