/*
 * After a successful login in the popup, reloads the owner's page through initViews.
 */
package app.main;

import app.ui2.BaseWebPopup;

/**
 * Login popup opened by a web page; once signed in, the page is loaded again.
 */
class WebLoginPopup extends BaseWebPopup {

    final BaseWebFragment owner;

    WebLoginPopup(BaseWebFragment owner) {
        super(owner.getActivity());
        this.owner = owner;
    }

    @Override
    protected void onResult(boolean succeeded) {
        // isAdded keeps a late result from reloading a screen that has left; a failed login
        // changes nothing.
        if (succeeded && owner.isAdded())
            owner.initViews();
    }
}
