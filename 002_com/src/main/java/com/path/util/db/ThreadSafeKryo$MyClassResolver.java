package com.path.util.db;

import com.esotericsoftware.kryo.Registration;
import com.esotericsoftware.kryo.util.DefaultClassResolver;
import com.path.messagebase.util.Ln;

class ThreadSafeKryo$MyClassResolver extends DefaultClassResolver {
    private ThreadSafeKryo$MyClassResolver() {
        super();
    }

    private void logRegisteredClasses() {
        int i = 0;
        while  (i < nameIdToClass.size) {
            Ln.e(nameIdToClass.get(i).getCanonicalName() + " " + i);
            i += 1;
        }
    }

    /**
     * Delegates to the default resolver, then logs each registration at error level. Every call
     * also changes Ln's global logging level.
     */
    @Override
    public Registration register(Registration registration) {
        Registration registration1 = super.register(registration);
        Ln.getConfig().setLoggingLevel(3);
        Ln.e("REGISTRATION %s ", registration1.getType().getCanonicalName());
        return registration1;
    }
}
