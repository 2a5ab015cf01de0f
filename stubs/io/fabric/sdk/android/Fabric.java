// Stand-in for the Fabric SDK (crash reporting; not served here): holds the kits it was built with, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;
    private final boolean debuggable;

    Fabric(List<Kit> kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
        }
        return singleton;
    }

    public Collection<Kit> getKits() {
        return kits;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public static class Builder {
        private final List<Kit> kits = new ArrayList<>();
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}
