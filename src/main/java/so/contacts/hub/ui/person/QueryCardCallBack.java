/*
 * Handles the reply to a query for a circle member's card. On success it picks the number to show,
 * updates the activity's circleMember and calls setupCircleCard. A failed response or an error
 * shows any message as a toast and falls back to the stranger card.
 */
package so.contacts.hub.ui.person;

import android.text.TextUtils;
import android.widget.Toast;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.QueryCardByCircleRequest;
import so.contacts.hub.http.bean.QueryCardByCircleResponse;

class QueryCardCallBack implements Config.CallBack
{
	final PersonCardActivity activity;

	QueryCardCallBack(final PersonCardActivity activity,
			final QueryCardByCircleRequest request, final String number)
	{
		this.activity = activity;
		this.request = request;
		this.phone = number;
	}

	private final QueryCardByCircleRequest request;
	private final String phone;

	@Override
	public void onSuccess(String content)
	{
		QueryCardByCircleResponse response = request.getObject(content);
		if (response.isSuccess())
		{
			String number = null;
			// The number is chosen in order. First choice is the first returned mobile, which also
			// replaces the member's list. If none were returned but a stored list exists, the
			// stored first mobile is used when can_save is 1, otherwise the phone given at
			// construction. With neither, the number is null.
			if (response.mobiles != null && response.mobiles.size() > 0)
			{
				number = response.mobiles.get(0);
				activity.circleMember.mobiles = response.mobiles;
			}
			else
			{
				if (activity.circleMember.mobiles != null && activity.circleMember.mobiles.size() > 0)
				{
					number = response.can_save == 1 ? activity.circleMember.mobiles.get(0)
							: phone;
				}
			}
			activity.circleMember.user_name = response.name;
			activity.setupCircleCard(number, response.can_save, response.relation_list,response.ei);
		}
		else
		{
			// A failed response goes down the same path as an error, with its error_remark as the
			// message.
			onFail(response.error_remark);
		}
	}

	@Override
	public void onFail(String result)
	{
		if (!TextUtils.isEmpty(result))
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		activity.showStrangerCard(false);
	}

	@Override
	public void onFinish(Object object)
	{
	}

}
