/*
 * Holds a template id and a module id for the portal activity and, when run, passes them to
 * notifyMenuSelection. The ids are fixed at construction, so a posted instance reports the values
 * it was built with.
 */
package app.main;

/**
 * Opens the module that a finished screen asked for, through the home menu, once the activity is
 * back in front.
 */
class ScrollOffsetRunnable implements Runnable {

    final PortalActivity owner;
    final int templateId;
    final int moduleId;

    ScrollOffsetRunnable(PortalActivity owner, int templateId, int moduleId) {
        this.owner = owner;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void run() {
        owner.notifyMenuSelection(templateId, moduleId);
    }
}
