package app.map;

/**
 * Animation listener for the vote reveal; only the b callback does anything.
 */
class VoteAnimationListener implements a6.a_2 {

    final VotingFragment fragment;

    VoteAnimationListener(VotingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(a6.b_2 animator) {

    }

    @Override
    public void b(a6.b_2 animator) {
        // Clears the flag so animateReveal and the buttons accept input again.
        fragment.animating = false;
    }

    @Override
    public void c(a6.b_2 animator) {

    }

    @Override
    public void d(a6.b_2 animator) {

    }
}
