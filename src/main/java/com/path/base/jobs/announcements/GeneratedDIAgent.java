/*
 * Member injection for four announcement job classes, chosen by class id. Each inject method sets
 * that job's own fields from group54 and then calls group63.injectJobDependencies to fill the
 * fields shared by all jobs. No instances are provided by id, so injectViaId always throws. init
 * must run first, because each method dereferences map.
 */
package com.path.base.jobs.announcements;

import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;

public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector {
    /**
     * Every listed id is member-injectable, but none of them can be provided by injectViaId.
     */
    private static final int[] injectableClassIds = new int[] { 220, 3, 13, 16};
    private static final int[] membersInjectableClassIds = new int[] { 220, 3, 13, 16};
    private com.path.di.library.DIMaster diMaster;
    GeneratedIdBasedInjectorProvider map;

    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
        return this;
    }
    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }
    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }
    @Override
    public void injectViewsViaId(InjectViewProvider viewProvider, int classId, Object object) {
    }
    public void injectFetchAnnouncementAssetsJob(com.path.base.jobs.announcements.FetchAnnouncementAssetsJob target) {
        // Job-specific fields are set first; the shared job fields follow through group63.
        target.objectCacheModel = this.map.group54.getObjectCacheModel();
        target.httpDiskCache = this.map.group54.getHttpDiskCache();
        this.map.group63.injectJobDependencies(target);
    }
    public void injectMarkAnnouncementReadJob(com.path.base.jobs.announcements.MarkAnnouncementReadJob target) {
        target.objectCacheModel = this.map.group54.getObjectCacheModel();
        target.announcementController = this.map.group54.getAnnouncementController();
        this.map.group63.injectJobDependencies(target);
    }
    public void injectFetchAnnouncementsJob(com.path.base.jobs.announcements.FetchAnnouncementsJob target) {
        // Only this job also receives a job manager, taken from group54.
        target.jobManager = this.map.group54.getJobManager();
        target.objectCacheModel = this.map.group54.getObjectCacheModel();
        target.announcementController = this.map.group54.getAnnouncementController();
        this.map.group63.injectJobDependencies(target);
    }
    public void injectClearAnnouncementsJob(com.path.base.jobs.announcements.ClearAnnouncementsJob target) {
        target.objectCacheModel = this.map.group54.getObjectCacheModel();
        this.map.group63.injectJobDependencies(target);
    }
    @Override
    public void injectMembersViaId(int classId, Object object) {
        {
            // Ids not handled here are ignored without error.
            switch (classId) {
                case 220: this.injectFetchAnnouncementAssetsJob((com.path.base.jobs.announcements.FetchAnnouncementAssetsJob) object);
                break;
                case 3: this.injectMarkAnnouncementReadJob((com.path.base.jobs.announcements.MarkAnnouncementReadJob) object);
                break;
                case 13: this.injectFetchAnnouncementsJob((com.path.base.jobs.announcements.FetchAnnouncementsJob) object);
                break;
                case 16: this.injectClearAnnouncementsJob((com.path.base.jobs.announcements.ClearAnnouncementsJob) object);
                break;
            }
        }
    }
    @Override
    public <T> T injectViaId(int classId) {
        // Thrown for every id, because this agent only fills members of objects that already
        // exist.
        throw new RuntimeException("called inject via id but I don't know how to do it :/");
    }
}
