package app.model;

/**
 * A live-voting session: its id, its current question and whether voting is open.
 */
public class InteractiveSession {
    public int sessionId;
    public SessionQuestion question;
    public boolean votingOpen;

    /** The id of the current question, or 0 without one. */
    public int getQuestionId() {
        return question == null ? 0 : question.id;
    }
}
