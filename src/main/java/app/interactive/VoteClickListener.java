/*
 * Sends the vote when the vote button is tapped; submitVote decides whether anything is actually
 * sent.
 */
package app.interactive;

import android.view.View;

class VoteClickListener implements View.OnClickListener {
    final VoteView owner;

    VoteClickListener(VoteView voteView) {
        owner = voteView;
    }

    @Override
    public void onClick(View view) {
        owner.submitVote();
    }
}
