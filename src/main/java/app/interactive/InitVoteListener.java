/*
 * Builds the owning VoteView's vote button on the first answer input only.
 */
package app.interactive;

class InitVoteListener implements AnswerInputListener {
    final VoteView owner;

    InitVoteListener(VoteView voteView) {
        owner = voteView;
    }

    @Override
    public void onInput() {
        if (owner.needsBuild) owner.buildViews();
    }
}
