package app.ui;

import app.module.Identifiable;

/**
 * One interactive session of the session list: index is its template-22 session (parentModuleId),
 * month its interactive-session id and year its status.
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
        return index;
    }
}
