/*
 * Fetches an SNS user for the card and posts it to the activity's mainHandler as a message with
 * what 0. The platform is chosen by the URL suffix. Two platforms go through
 * Config.getUser().getWeibo with index 1 or 2, and the third reads the local SNS user DAO. For any
 * other suffix no message is sent, so the handler receives nothing.
 */
package so.contacts.hub.ui.person;

import android.os.Message;
import android.text.TextUtils;

import com.obvezo.core.bean.SnsUser;

import java.util.Iterator;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.core.Config;

/**
* Loads the SNS user of the given platform and passes it to the card's handler
* 
* 
*/
class LoadSnsUserRunnable implements Runnable
{
	final PersonCardActivity activity;

	LoadSnsUserRunnable(final PersonCardActivity activity,
			final String platformUrl, final String targetId)
	{
		this.activity = activity;
		this.platformUrl = platformUrl;
		this.targetId = targetId;
	}

	private final String platformUrl;
	private final String targetId;

	@Override
	public void run()
	{
		Message msg;
		if (platformUrl.endsWith("sina.hub.example://"))
		{
			SnsUser snsUser = Config.getUser().getWeibo(1)
					.getUser(targetId);
			msg = new Message();
			msg.what = 0;
			msg.obj = snsUser;
			activity.mainHandler.sendMessage(msg);
		}
		else if (platformUrl.endsWith("tencent.hub.example://"))
		{
			// The id is resolved by reverse lookup in ContactsApp.cache. The first key whose value
			// equals targetId is used. If there is no match, or the cache is null or empty,
			// targetId itself is used. For example, with cache {k1→t1}, target t1 gives k1 and
			// target t2 gives t2.
			String id = null;
			Map<String, String> map = ContactsApp.cache;
			if (map != null && !map.isEmpty())
			{
				// Use the key whose value matches the target id, if there is one
				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext())
				{
					String key = iterator.next();
					String value = map.get(key);
					if (!TextUtils.isEmpty(value) && value.equals(targetId))
					{
						id = key;
						break;
					}
				}
				if (TextUtils.isEmpty(id))
				{
					id = targetId;
				}
			}
			else
			{
				id = targetId;
			}
			SnsUser snsUser = Config.getUser().getWeibo(2)
					.getUser(id);
			msg = new Message();
			msg.what = 0;
			msg.obj = snsUser;
			activity.mainHandler.sendMessage(msg);
		}
		else if (platformUrl.endsWith("renren.hub.example://"))
		{
			SnsUser snsUser = Config.getDatabaseHelper().getSnsUserDao()
					.findSnsUser(3, targetId);
			// A missing row becomes an empty SnsUser, so on this path the handler always gets a
			// non-null object.
			if (snsUser == null)
			{
				snsUser = new SnsUser();
			}
			// An empty s_id, whether from a missing row or a stored one, gets a user-facing error
			// message instead of profile data.
			if (TextUtils.isEmpty(snsUser.s_id))
			{
				snsUser.errorMsg = "不能查看非好友的资料";
			}
			msg = new Message();
			msg.what = 0;
			msg.obj = snsUser;
			activity.mainHandler.sendMessage(msg);
		}
	}
}
