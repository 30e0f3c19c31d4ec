package app.ui;

import app.module.Identifiable;

/**
 * Identifies a month page of the session list; the month doubles as the module id under template
 * 22.
 */
class PageInfo implements Identifiable {

    public int index;
    public int year;
    public int month;
    final SessionListFragment owner;

    PageInfo(SessionListFragment fragment) {
        owner = fragment;
    }

    @Override
    public int getTemplateId() {
        return 22;
    }

    @Override
    public int getModuleId() {
        return month;
    }
}
