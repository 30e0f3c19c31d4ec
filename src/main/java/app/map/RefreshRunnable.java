/*
 * Runnable that calls reload on the held MessagingFragment when run.
 */
package app.map;

class RefreshRunnable implements Runnable {

	RefreshRunnable(MessagingFragment outer) {
		this.outer = outer;
	}

	final MessagingFragment outer;

	@Override
	public void run() {
		outer.reload();
	}

}
