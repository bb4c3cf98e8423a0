/*
 * Loads the next page of CatmeMessageFragment's message list. In the background it pages back
 * through three Sina streams and one Tencent stream, using cursors taken from the lines already
 * held on the fragment. It stores the new lines, message lists and has-more flags back on the
 * fragment. onPostExecute then merges those lists into allMessages, re-sorts them, appends the
 * next window of ten to shownMessages, recomputes hasMore and advances pageIndex, so it expects a
 * prior refresh to have filled the lines and set pageIndex.
 */
package so.contacts.hub.ui.person;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.bean.CatmeMessageLine;
import com.obvezo.core.util.CatmeMessageComparator;
import com.obvezo.core.weibo.TencentWeiboApi;
import com.obvezo.core.weibo.WeiboClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import so.contacts.hub.core.Config;

class MessageLoadMoreTask extends AsyncTask<Integer, Void, String> {

	final CatmeMessageFragment fragment;

	MessageLoadMoreTask(CatmeMessageFragment caller) {
		fragment = caller;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String lastId = null; // 上一页最后的id
		
		if (Config.getUser().isBindSina()) {
		    WeiboClient sinaMicroblog = (WeiboClient) Config.getUser().getWeibo(1);
            if(sinaMicroblog != null)try {
            	if (Config.getUser().isBindSina()) {
            		// Each cursor is the last message's idstr minus one, e.g. "5000" gives 4999; a
            		// null list gives 0. An empty non-null list makes get(-1) throw, and the catch
            		// below ends the Sina fetch for this run.
            		long firstMaxId = fragment.sinaFirstLine.messages == null ? 0 : Long
            				.parseLong(fragment.sinaFirstLine.messages.get(fragment.sinaFirstLine.messages.size() - 1).idstr) - 1;
            		long secondMaxId = fragment.sinaSecondLine.messages == null ? 0 : Long
            				.parseLong(fragment.sinaSecondLine.messages.get(fragment.sinaSecondLine.messages.size() - 1).idstr) - 1;
            		long thirdMaxId = fragment.sinaThirdLine.messages == null ? 0 : Long
            				.parseLong(fragment.sinaThirdLine.messages.get(fragment.sinaThirdLine.messages.size() - 1).idstr) - 1;

            		// A zero cursor means there is nothing to page from, so that stream is marked
            		// finished.
            		if (firstMaxId == 0)
            			fragment.sinaFirstHasMore = false;
            		if (secondMaxId == 0)
            			fragment.sinaSecondHasMore = false;
            		if (thirdMaxId == 0)
            			fragment.sinaThirdHasMore = false;

            		// Lines and lists are replaced before fetching, so a stream that is skipped or
            		// fails adds nothing new in onPostExecute.
            		fragment.sinaFirstLine = new CatmeMessageLine();
            		fragment.sinaSecondLine = new CatmeMessageLine();
            		fragment.sinaThirdLine = new CatmeMessageLine();

            		fragment.sinaFirstMessages = new ArrayList<CatmeMessage>();
            		fragment.sinaSecondMessages = new ArrayList<CatmeMessage>();
            		fragment.mentionMessages = new ArrayList<CatmeMessage>();

            		// Ten items are requested per page; 9 or 10 returned keep the stream open and
            		// 8 or fewer close it. A non-empty error_code leaves the list empty and the
            		// flag unchanged.
            		if (fragment.sinaFirstHasMore && firstMaxId != 0) {
						fragment.sinaFirstLine = sinaMicroblog.getMentions(firstMaxId,
								"10"); // get mentions status
						if (TextUtils
								.isEmpty(fragment.sinaFirstLine.error_code)) {
							fragment.sinaFirstMessages = fragment.sinaFirstLine.messages;
							if (fragment.sinaFirstMessages.size() > 8) {
								fragment.sinaFirstHasMore = true;
							} else {
								fragment.sinaFirstHasMore = false;
							}
						}
					}

					if (fragment.sinaSecondHasMore && secondMaxId != 0) {
						fragment.sinaSecondLine = sinaMicroblog
								.getCommentMentions(secondMaxId, "10");
						if (TextUtils.isEmpty(fragment.sinaSecondLine.error_code)) {
							fragment.sinaSecondMessages = fragment.sinaSecondLine.messages;
							if (fragment.sinaSecondMessages.size() > 8) {
								fragment.sinaSecondHasMore = true;
							} else {
								fragment.sinaSecondHasMore = false;
							}
						}
					}

                    if (fragment.sinaThirdHasMore && thirdMaxId != 0) {
                        fragment.sinaThirdLine = sinaMicroblog.getCommentsToMe(
                                thirdMaxId, "10");
                        if (TextUtils.isEmpty(fragment.sinaThirdLine.error_code)) {
                            fragment.mentionMessages = fragment.sinaThirdLine.messages;
                            if (fragment.mentionMessages.size() > 8) {
                                fragment.sinaThirdHasMore = true;
                            } else {
                                fragment.sinaThirdHasMore = false;
                            }
                        }
                    }
            	}
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	
		// Tencent pages by the previous line's stored timestamp and id. When that line holds no
		// messages nothing is fetched and tencentMessages keeps its earlier value, and any
		// exception is discarded without logging.
		if (Config.getUser().isBindTencent()) {
		    TencentWeiboApi tencentMicroblog = (TencentWeiboApi) Config.getUser().getWeibo(2);
		    if(tencentMicroblog != null)try {
		    	if (fragment.tencentLine.messages != null
						&& fragment.tencentLine.messages.size() > 0) {
					CatmeMessage lastMessage = fragment.tencentLine.messages
							.get(fragment.tencentLine.messages.size() - 1);
					long lastTENimestamp = fragment.tencentLine.lastTimemap;
					lastId = fragment.tencentLine.lastIdr;

					fragment.tencentLine = new CatmeMessageLine();

					fragment.tencentMessages = new ArrayList<CatmeMessage>();
					if (lastMessage != null) {
						new SimpleDateFormat("yyyyMMddHHmmss");

						fragment.tencentLine = tencentMicroblog.getMentionMessages(1,
								lastId, lastTENimestamp, "10");
						if (TextUtils.isEmpty(fragment.tencentLine.error_code)) {
							fragment.tencentMessages = fragment.tencentLine.messages;
							if (fragment.tencentMessages.size() > 8) {
								fragment.tencentHasMore = true;
							} else {
								fragment.tencentHasMore = false;
							}
						}
					}
				}
		    } catch (Exception e) {
		    }
		}

        // The result is always null; all output travels through the fragment's fields.
        return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// containsAll stops a batch from being merged twice, for example a Tencent list that was
		// not refetched; a batch that only partly overlaps is still added whole.
		if (fragment.sinaFirstMessages != null && fragment.sinaFirstMessages.size() > 0
				&& !fragment.allMessages.containsAll(fragment.sinaFirstMessages)) {
			fragment.allMessages.addAll(fragment.sinaFirstMessages);
		}
		if (fragment.sinaSecondMessages != null && fragment.sinaSecondMessages.size() > 0
				&& !fragment.allMessages.containsAll(fragment.sinaSecondMessages)) {
			fragment.allMessages.addAll(fragment.sinaSecondMessages);
		}
		if (fragment.mentionMessages != null  && fragment.mentionMessages.size() > 0
		        && !fragment.allMessages.containsAll(fragment.mentionMessages)) {
		    fragment.allMessages.addAll(fragment.mentionMessages);
		}
		
		if (fragment.tencentMessages != null  && fragment.tencentMessages.size() > 0
		        && !fragment.allMessages.containsAll(fragment.tencentMessages)) {
		    fragment.allMessages.addAll(fragment.tencentMessages);
		}
		// Sorting after the merge interleaves all streams in the order CatmeMessageComparator
		// defines.
		Collections.sort(fragment.allMessages, new CatmeMessageComparator());

		int i = 0;
		Iterator<CatmeMessage> it = fragment.allMessages.iterator();
		while (it.hasNext()) {
			CatmeMessage message = it.next();
			// A message is taken when pageIndex*10 < i <= (pageIndex+1)*10: with pageIndex 1 that
			// is sorted positions 11 through 20, and the loop breaks at 20.
			if (i <= (fragment.pageIndex + 1) * 10) {
				if (i > fragment.pageIndex * 10) {
					fragment.shownMessages.add(message);
				}
			}

			if (i < (fragment.pageIndex + 1) * 10) {
			} else
				break;
			i++;
		}
		
		// Besides the stream flags, more remain while shownMessages trails allMessages by more
		// than two, e.g. 20 shown of 25 gives 20 < 23, true.
		fragment.hasMore = fragment.tencentHasMore || fragment.sinaFirstHasMore || fragment.sinaSecondHasMore
                || fragment.sinaThirdHasMore || fragment.shownMessages.size() < fragment.allMessages.size() - 2;
		
        if (! fragment.hasMore) {
        	Toast.makeText(fragment.getActivity(), "数据已全部加载完", Toast.LENGTH_SHORT).show();
        }
		
		fragment.messageAdapter.notifyDataSetChanged();
		// pageIndex advances after every load, so the next run takes the following window of ten.
		fragment.pageIndex = fragment.pageIndex + 1;
		fragment.loading = false;
	}
}
