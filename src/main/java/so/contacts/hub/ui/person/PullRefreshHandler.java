/*
 * Drives the pull-to-refresh of CatmeMessageFragment's message list. refreshData clears the
 * fragment's message lists and fetches the first page of three Sina streams and one Tencent
 * stream, recording each stream's line, messages and has-more flag on the fragment.
 * onRefreshFinished merges and sorts those lists, shows the first ten and sets up the list
 * footers. onRefreshReset restores the footers and hasMore, and the lines stored here become the
 * paging cursors that MessageLoadMoreTask reads.
 */
package so.contacts.hub.ui.person;

import android.text.TextUtils;
import android.view.View;

import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.util.CatmeMessageComparator;
import com.obvezo.core.weibo.TencentWeiboApi;
import com.obvezo.core.weibo.WeiboClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.widget.pull2refresh.PullDownRefreshListener;

class PullRefreshHandler extends PullDownRefreshListener {

	final CatmeMessageFragment fragment;

	PullRefreshHandler(CatmeMessageFragment caller) {
		this.fragment = caller;
	}

	@Override
	public void refreshData() {
		fragment.allMessages = new ArrayList<CatmeMessage>();
		fragment.shownMessages = new ArrayList<CatmeMessage>();
        // pageIndex starts at 1 because the first ten are shown here, and the load-more task
        // windows onward from that page.
        fragment.pageIndex = 1;
		fragment.sinaFirstMessages = new ArrayList<CatmeMessage>();
		fragment.sinaSecondMessages = new ArrayList<CatmeMessage>();
		fragment. mentionMessages = new ArrayList<CatmeMessage>();
		fragment.tencentMessages = new ArrayList<CatmeMessage>();
		if (Config.getUser().isBindSina()) {
		  WeiboClient sinaMicroblog = (WeiboClient) Config.getUser().getWeibo(1);
		    if(sinaMicroblog != null)try {
		      // A cursor of 0 asks for the latest page; ten items per stream are requested.
		      fragment.sinaFirstLine = sinaMicroblog.getMentions(0, "10"); // get mentions status
				fragment.sinaSecondLine = sinaMicroblog.getCommentMentions(0, "10");
				fragment.sinaThirdLine = sinaMicroblog.getCommentsToMe(0, "10");
				
				// More than eight of ten counts as a full page and keeps the stream open; a
				// non-empty error_code closes the stream and leaves its list empty.
				if (TextUtils.isEmpty(fragment.sinaFirstLine.error_code)) {
					fragment.sinaFirstMessages = fragment.sinaFirstLine.messages;
					if (fragment.sinaFirstMessages.size() > 8) {
						fragment.sinaFirstHasMore = true;
					} else {
						fragment.sinaFirstHasMore = false;
					}
				} else {
					fragment.sinaFirstHasMore = false;
				}

				if (TextUtils.isEmpty(fragment.sinaSecondLine.error_code)) {
					fragment.sinaSecondMessages = fragment.sinaSecondLine.messages;
					if (fragment.sinaSecondMessages.size() > 8) {
						fragment.sinaSecondHasMore = true;
					} else {
						fragment.sinaSecondHasMore = false;
					}
				} else {
					fragment.sinaSecondHasMore = false;
				}
				
				if (TextUtils.isEmpty(fragment.sinaThirdLine.error_code)) {
					fragment.mentionMessages = fragment.sinaThirdLine.messages;
					if (fragment.mentionMessages.size() > 8) {
						fragment.sinaThirdHasMore = true;
					} else {
						fragment.sinaThirdHasMore = false;
					}
				} else {
					fragment.sinaThirdHasMore = false;
				}
		    } catch (Exception e) {
          // A failure in one Sina call skips the rest, leaving later streams with empty lists and
          // their earlier has-more flags.
          e.printStackTrace();
        }
			
		}
		if (Config.getUser().isBindTencent()) {
		    TencentWeiboApi tencentMicroblog = (TencentWeiboApi) Config.getUser().getWeibo(2);
		    if(tencentMicroblog != null){ 
		        // Page flag 0, id "0" and timestamp 0 request the first Tencent page; unlike the
		        // Sina block, exceptions here are not caught inside this method.
		        fragment.tencentLine = tencentMicroblog.getMentionMessages(0, "0",0, "10"); 
		        if (TextUtils.isEmpty(fragment.tencentLine.error_code)) {
		            fragment.tencentMessages = fragment.tencentLine.messages;
                    if (fragment.tencentMessages != null && fragment.tencentMessages.size() > 8) {
                        fragment.tencentHasMore = true;
                    } else {
                        fragment.tencentHasMore = false;
                    }
                } else {
                    fragment.tencentHasMore = false;
                }
		    } 
		}
	}

	@Override
	public void onRefreshFinished() {
		// Nothing is touched when the fragment is detached or its activity is finishing.
		if (!(fragment.getActivity() == null || (fragment.getActivity() != null && fragment
				.getActivity().isFinishing()))) {
			if (fragment.messageAdapter != null) {
				fragment.messageAdapter.clearAnimatedPositions();
			}

			// Unlike load-more, hasMore here comes only from the per-stream flags.
			fragment.hasMore = fragment.tencentHasMore || fragment.sinaFirstHasMore
					|| fragment.sinaSecondHasMore || fragment.sinaThirdHasMore;

			// allMessages was emptied in refreshData, so these batches are merged without a
			// duplicate check.
			if (fragment.sinaFirstMessages != null && fragment.sinaFirstMessages.size() > 0) {
				fragment.allMessages.addAll(fragment.sinaFirstMessages);
			}
			if (fragment.sinaSecondMessages != null && fragment.sinaSecondMessages.size() > 0) {
				fragment.allMessages.addAll(fragment.sinaSecondMessages);
			}
			if (fragment.mentionMessages != null && fragment.mentionMessages.size() > 0) {
				fragment.allMessages.addAll(fragment.mentionMessages);
			}
			if (fragment.tencentMessages != null && fragment.tencentMessages.size() > 0) {
				fragment.allMessages.addAll(fragment.tencentMessages);
			}
			Collections.sort(fragment.allMessages, new CatmeMessageComparator());

			int i = 0;
			Iterator<CatmeMessage> it = fragment.allMessages.iterator();
			while (it.hasNext()) {
				CatmeMessage message = it.next();
				// Only sorted positions 0 through 9 are shown; the loop stops at the eleventh
				// message.
				if (i <= 9) {
					fragment.shownMessages.add(message);
				} else
					break;
				i++;
			}
			fragment.clearUnread();
			fragment.loading = false;

			if (!fragment.hasMore) { // no more read
				fragment.messageAdapter.setMessages(fragment.shownMessages); // show
				// With no more data, an empty result while online shows the empty footer and an
				// offline result shows the end footer; removing each footer before adding it keeps
				// only one copy in the list.
				if (ContactActions.isNetworkAvailable(fragment.getActivity())) {
					if (fragment.messageAdapter.getCount() == 0) {
						fragment.emptyFooter.setVisibility(View.VISIBLE);
						fragment.listView.removeFooterView(fragment.emptyFooter);
						fragment.listView.addFooterView(fragment.emptyFooter);
					}

				} else {
					fragment.listView.removeFooterView(fragment.endFooter);
					fragment.listView.addFooterView(fragment.endFooter);
				}

			} else {
				fragment.messageAdapter.setMessages(fragment.shownMessages); // show		
			}
			// endFooter and loadingFooter always take opposite visibility, chosen by hasMore.
			fragment.endFooter.setVisibility(fragment.hasMore ? View.GONE
					: View.VISIBLE);
			fragment.loadingFooter
					.setVisibility(fragment.hasMore == true ? View.VISIBLE
							: View.GONE);
		}
	}

	@Override
	public void onRefreshReset() {
		// hasMore goes back to true until the next refresh recomputes it.
		fragment.resetFooters();
		fragment.hasMore = true;
	}
}
