/*
 * One interactive session row, holding the parent module id, session id and status read in
 * loadSessions; it reports the parent module id with the fixed template 22.
 */
package app.ui;

import app.module.Identifiable;

class SessionItem implements Identifiable {
    public int parentModuleId;
    public int sessionId;
    public int status;

    final SessionListFragment2 owner;

    SessionItem(SessionListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public int getModuleId() {
        return parentModuleId;
    }

    @Override
    public int getTemplateId() {
        return 22;
    }
}
