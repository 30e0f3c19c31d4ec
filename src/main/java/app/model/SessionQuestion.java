/*
 * Data holder for a session's question; fromJson fills its fields and appends its options.
 */
package app.model;

import java.util.ArrayList;

/**
 * The question of a live-voting session: its answer type (1 stars, 2 yes/no, 3 list), text and
 * options.
 */
public class SessionQuestion {
    public int id;
    public int type;
    public String text;
    public ArrayList<QuestionOption> options = new ArrayList<QuestionOption>();

    /** The sum of the options' votes. */
    public int getTotalVotes() {
        // Summed afresh on each call; an empty list gives 0, and votes of 3, 5 and 0 give 8.
        int total = 0;
        for (QuestionOption option : options) {
            total += option.votes;
        }
        return total;
    }
}
