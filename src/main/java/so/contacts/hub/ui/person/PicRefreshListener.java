/*
 * On pull-down it requests photos from the fragment's current picId cursor, so items are replaced
 * only while picId is 0; onRefreshStart does nothing.
 */
package so.contacts.hub.ui.person;

import so.contacts.hub.widget.pull2refresh.PullRefreshHandler;

class PicRefreshListener extends PullRefreshHandler {

	final PicListFragment fragment;
	
	PicRefreshListener(PicListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		fragment.loadPic(fragment.picId);
	}

	@Override
	public void onRefreshStart() {
	}

}
