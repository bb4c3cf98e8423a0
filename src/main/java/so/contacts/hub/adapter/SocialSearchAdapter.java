/*
 * Lists social-network users found by a search and colors the parts of each name that match the
 * keyword. getView binds a recycled UserViewHolder, loads the avatar, attaches a UserClickListener
 * and sets the follower line; highlightKeyword asks findMatchIndices for character positions and
 * spans each one. Matching tries pinyin initials, then full pinyin, then the raw name, and stops
 * at the first that contains the keyword.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.helper.PinyinConverter;
import so.contacts.hub.ui.person.SocialSearchActivity;

public class SocialSearchAdapter extends BaseAdapter {
	
	private List<SnsUser> users;
	
	private LayoutInflater inflater;
	private ImageCache imageLoader;
	private String keyword = "";
	Context context;

	public SocialSearchAdapter(SocialSearchActivity activity,String keyword) {
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = activity.imageLoader;
		this.context = activity;
		this.keyword = keyword;
	}
	
	/**
	 * 查找 关键字在整个名字中的位置
	 * 
	 * @param wholeName
	 *            全部是 名字的字符串
	 * @param match
	 *            关键字
	 * @return 匹配字符的位置列表，关键字为空时返回 null
	 */
	private List<Integer> findMatchIndices(String wholeName, String match) 
	{
		// Callers must handle null here; highlightKeyword already returns early on an empty key.
		if (match.length() == 0)
			return null;
		List<Integer> matchIndices = new ArrayList<Integer>();
		List<String> singleNameList = new ArrayList<String>();
		List<String> pinyinNameList = new ArrayList<String>();

		String[] pinyinArray = PinyinConverter.getInstance().getPinyinArray(wholeName);
		String toPinyinStrings = "";// 首字母字符串

		String toPinyinWithSpacing = "";// 全拼字符串

		// One string per character, so in the raw-name step each list position equals a character
		// position.
		for (int w = 0; w < wholeName.length(); w++) { 
			String name = wholeName.substring(w, w + 1);
			singleNameList.add(name);
		}

		// 跳过没有拼音的项
		for (int p = 0; p < pinyinArray.length; p++) {
			// Each entry loses its first character and keeps only the text before the first comma;
			// entries left empty with no comma are skipped and add nothing to either pinyin
			// string.
			String englishName = pinyinArray[p].substring(1);

			int policy = englishName.indexOf(",");// 有多个读音时只取第一个
			if (policy >= 0) {
				englishName = englishName.substring(0, policy);
			}

			if (policy < 0 && englishName.length() == 0) {

				continue;
			}
			pinyinNameList.add(englishName);

			/* 拼音首字母 */
			toPinyinStrings = toPinyinStrings + englishName.substring(0, 1);

			/* 全拼字符串 */
			toPinyinWithSpacing = toPinyinWithSpacing + englishName;
		}

		// 第一步
		// 拼音首字母。
		if (toPinyinStrings.contains(match)) {
			// Positions here are offsets in the initials string, one per keyword letter: initials
			// "zs" and keyword "zs" give [0, 1].
			int index = toPinyinStrings.indexOf(match);
			for (int s = 0; s < match.length(); s++) {
				int searchIndex = index + s;
				matchIndices.add(searchIndex);
			}
			return matchIndices; // 效率所需，返回
			// 到此，这种情况结束。
		}

		// 第二步
		// 拼音全拼。
		if (toPinyinWithSpacing.contains(match)) {
			// Maps the offset in the joined pinyin to the syllable holding it by summing syllable
			// lengths: for "zhang","san" and keyword "san", offset 5 first falls below the running
			// total 10 at syllable 1.
			int index = toPinyinWithSpacing.indexOf(match);
			int spaceCount = 0;
			for (int s = 0; s < pinyinNameList.size(); s++) {
				spaceCount = spaceCount + pinyinNameList.get(s).length();
				if (spaceCount > index) {
					index = s; // 位置
					break;
				}
			}

			// Adds one syllable per step until the keyword length is covered; "san" adds only 1,
			// and "angs" adds only 0 because the first syllable's 5 letters already reach its 4.
			for (int m = 0; m < match.length();) {
				matchIndices.add(index);
				int pinyinLength = pinyinNameList.get(index).length();
				m = m + pinyinLength;
				index = index + 1;
			}

			return matchIndices; // 效率所需，返回

		}

		// 第三步
		// 直接在名字原文中搜索。如：搜索狮子，内容石狮子，则会发生匹配。
		if (wholeName.contains(match)) {

			// Every entry is one character, so the offset found is kept and the loop marks each
			// character the keyword spans.
			int index = wholeName.indexOf(match);
			int singleNameCount = 0;
			for (int i = 0; i < singleNameList.size(); i++) {
				singleNameCount = singleNameCount + singleNameList.get(i).length();
				if (singleNameCount > index) {
					index = i;
					break;
				}
			}

			for (int m = 0; m < match.length();) {
				matchIndices.add(index);
				int pinyinLength = singleNameList.get(index).length();
				m = m + pinyinLength;
				index = index + 1;
			}
		}

		return matchIndices;
	}
	
	/***
	 * 标记色 及匹配关键字 如果关键词是名字
	 * 
	 * @param wholeName
	 *            名字全称
	 * @param key
	 *            关键词
	 */
	public SpannableStringBuilder  highlightKeyword( String wholeName, String key) {
		SpannableStringBuilder ssb =new SpannableStringBuilder (wholeName);
		
		if (key.length() == 0) {
			return ssb;
		}

		List<Integer> indexArray = findMatchIndices(wholeName, key);
		if (indexArray != null) {
			int sizeLength = indexArray.size();
			for (int z = 0; z < sizeLength; z++) {
				// Each returned index colors exactly one character, from index to index+1.
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(
						R.color.search_list_highlight_color)), indexArray.get(z), indexArray.get(z) + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}
	
	public void setUsers(List<SnsUser> users) {
		this.users = users;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (users != null && users.size() > 0) {
			return users.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (users != null && users.size() > 0) {
			return users.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (users != null && users.size() > 0) {
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		UserViewHolder userViewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.social_search_item, null);
			userViewHolder = new UserViewHolder(this, view);
			view.setTag(userViewHolder);
		} else {
			userViewHolder = (UserViewHolder) view.getTag();
		}

		// Resets the avatar to the default icon first so a recycled row does not show the previous
		// user's picture while the new one loads.
		userViewHolder.avatar.setImageResource(R.drawable.head_icon);
		if (users != null && users.size() > 0) {
			final SnsUser user = users.get(position);
			int sns_id = user.sns_id;
			String url = user.profile_image_url;
			switch (sns_id) {
			// For sns_id 2 the URL gets "/50" appended; other ids use profile_image_url unchanged.
			case 2:
				url += "/50";
				break;
			default:
				break;
			}

			imageLoader.loadImage(url, userViewHolder.avatar);

			userViewHolder.avatar.setOnClickListener(new UserClickListener(this, user));
			if (!TextUtils.isEmpty(user.getName()))
				userViewHolder.nameView.setText(highlightKeyword(user.getName(), keyword));
			else
				userViewHolder.nameView.setText(null);

			userViewHolder.verifiedIcon.setVisibility(user.verified ? View.VISIBLE : View.GONE);

			// A zero or negative follower count hides the line instead of showing 0.
			if (user.followers_count <= 0) {
				userViewHolder.followersView.setVisibility(View.GONE);
			} else {
				userViewHolder.followersView.setVisibility(View.VISIBLE);
				userViewHolder.followersView.setText(context.getString(R.string.search_result_user_fans) + " "
						+ user.followers_count);
			}
		}
		return view;
	}

	
}
