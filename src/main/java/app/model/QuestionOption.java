/*
 * Plain data holder filled by InteractiveSession.fromJson; votes default to 0.
 */
package app.model;

/**
 * One answer option of a live-voting question and its vote count.
 */
public class QuestionOption {
    public int id;
    public String text;
    public int votes;
}
