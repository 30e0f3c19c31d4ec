/*
 * Holds one live-voting session parsed from a server reply; fromJson fills it and its
 * SessionQuestion with QuestionOption entries.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A live-voting session: its id, its current question and whether voting is open.
 */
public class InteractiveSession {
    public int sessionId;
    public SessionQuestion question;
    public boolean votingOpen;

    /** The id of the current question, or 0 without one. */
    public int getQuestionId() {
        // Reached only for a hand-built instance: fromJson never leaves question null.
        return question == null ? 0 : question.id;
    }

    /**
     * Reads the "session" of an InteractiveSession/Update reply: sessionId, votingOpen and the
     * question (questionId, type, text, options of id, text and votes). Null without a session.
     */
    public static InteractiveSession fromJson(JSONObject json) {
        JSONObject s = json == null ? null : json.optJSONObject("session");
        if (s == null)
            return null;
        InteractiveSession session = new InteractiveSession();
        // Missing fields read as 0 and false through optInt and optBoolean.
        session.sessionId = s.optInt("sessionId");
        session.votingOpen = s.optBoolean("votingOpen");
        JSONObject q = s.optJSONObject("question");
        // The question is created before the check for a question object, so a session without one
        // has an empty question whose id is 0 and whose options list is empty.
        session.question = new SessionQuestion();
        if (q == null)
            return session;
        session.question.id = q.optInt("questionId");
        session.question.type = q.optInt("type");
        session.question.text = q.optString("text");
        JSONArray options = q.optJSONArray("options");
        // A missing options array leaves the list empty.
        for (int i = 0; options != null && i < options.length(); i++) {
            QuestionOption option = new QuestionOption();
            option.id = options.optJSONObject(i).optInt("id");
            option.text = options.optJSONObject(i).optString("text");
            option.votes = options.optJSONObject(i).optInt("votes");
            session.question.options.add(option);
        }
        return session;
    }
}
