/*
 * Supplies one lazily built DownloadUtil to an id-based injection framework, with class id 59 as
 * the only id it can build or member-inject. init keeps the DIMaster and, when the map is a
 * GeneratedIdBasedInjectorProvider, keeps that as well; inject59 reads map.group67, so init must
 * have been given such a provider before the first injection. injectViaId and injectMembersViaId
 * switch on the id and hand off to inject59 and injectMembers59. A latch and an atomic thread id
 * make sure exactly one thread creates the instance while the others wait.
 */
package com.path.base.util.network;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.InjectionAgent;
import com.path.di.library.util.IdBasedInjectorMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class GeneratedDIAgent
    implements IdBasedDIAgent, InjectionAgent
{

    /**
     * Ids reported to the framework; 59 matches the switch cases below that handle DownloadUtil.
     */
    private static final int injectableClassIds[] = {
        59
    };
    private static final int membersInjectableClassIds[] = {
        59
    };
    private DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;
    private com.path.base.util.network.DownloadUtil singleton59;
    /**
     * Counted down once singleton59 is fully set up; threads other than the creator block on it
     * until then.
     */
    private final CountDownLatch singletonLatch59 = new CountDownLatch(1);
    /**
     * Id of the thread that claimed creation of the singleton; -1 means no thread has claimed it
     * yet.
     */
    private final AtomicLong singletonThread59 = new AtomicLong(-1L);

    public IdBasedDIAgent init(DIMaster dimaster, IdBasedInjectorMap idbasedinjectormap)
    {
        diMaster = dimaster;
        // Any other map type leaves map unchanged, so inject59 can't reach group67 through it.
        if (idbasedinjectormap instanceof GeneratedIdBasedInjectorProvider)
        {
            map = (GeneratedIdBasedInjectorProvider)idbasedinjectormap;
        }
        return this;
    }

    public int[] getInjectableClassIds()
    {
        return injectableClassIds;
    }

    public int[] getMembersInjectableClassIds()
    {
        return membersInjectableClassIds;
    }

    public void injectViewsViaId(InjectViewProvider injectviewprovider, int i, Object obj)
    {
    }

    public void injectMembers59(DownloadUtil downloadutil)
    {
        // DownloadUtil queues its jobs through NormalJobManager itself, so no member is injected.
    }

    public void injectMembersViaId(int i, Object obj)
    {
        switch (i)
        {
        case 59:
            injectMembers59((DownloadUtil)obj);
            break;

        default:
            break;
        }
    }

    public DownloadUtil inject59()
    {
        // Once the latch is at zero, the instance exists and every call returns it without further
        // checks.
        if (singletonLatch59.getCount() != 0L)
        {
            long l = Thread.currentThread().getId();
            // Only one thread can swap -1 for its own id, so DownloadUtil.getInstance and member
            // injection run only once.
            if (singletonThread59.compareAndSet(-1L, l))
            {
                // The first thread creates the singleton, the others wait for it
                singleton59 = DownloadUtil.getInstance();
                map.group67.injectMembers59(singleton59);
                singletonLatch59.countDown();
            } else
            if (singletonThread59.get() != l)
            {
                try
                {
                    singletonLatch59.await();
                }
                catch (InterruptedException interruptedexception)
                {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }
        return singleton59;
    }

    public <T> T injectViaId(int i)
    {
        switch (i)
        {
        case 59:
            return (T)inject59();

        default:
            // Any id other than 59 is rejected, because this agent only knows how to build
            // DownloadUtil.
            throw new RuntimeException("called inject via id but I don't know how to do it :/");
        }
    }
}
