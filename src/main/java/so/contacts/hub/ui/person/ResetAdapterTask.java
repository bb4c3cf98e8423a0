/*
 * Clears the status adapter by setting its statuses to null; statusAdapter must already exist.
 */
package so.contacts.hub.ui.person;

class ResetAdapterTask implements Runnable {

	final PersonCardFragment fragment;
	
	ResetAdapterTask(PersonCardFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.statusAdapter.setStatuses(null);
	}
	
}
