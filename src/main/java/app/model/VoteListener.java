/*
 * Callback interface; implementers receive the id of the question whose vote went through.
 */
package app.model;

/**
 * Told when a vote for a question has been accepted by the server.
 */
public interface VoteListener {
    void onVoteSubmitted(int questionId);
}
