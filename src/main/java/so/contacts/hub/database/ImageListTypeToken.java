/*
 * Captures the List<String> type through a Guava TypeToken subclass so that Gson can deserialize
 * img_list; dao is only stored.
 */
package so.contacts.hub.database;

import com.google.common.reflect.TypeToken;

import java.util.List;

/**
 * 
 * @ClassName: ImageListTypeToken
 * @Description: List<String> type
 * 
 */
class ImageListTypeToken extends TypeToken<List<String>>
{
	final ForcedAppDao dao;

	ImageListTypeToken(ForcedAppDao dao)
	{
		this.dao = dao;
	}

}
