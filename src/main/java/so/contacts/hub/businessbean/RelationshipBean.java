/*
 * Holds one SNS relationship record, filled from an SnsUser, a RelationInfo or a Recommend, each
 * of which supplies the account id, name, network type and avatar. Records sort through compareTo,
 * which shares Recommend.compareNames for names. isEmpty gates equality: only a record with an id,
 * a name, a nonzero type and, except for type 2, an avatar can equal another.
 */
package so.contacts.hub.businessbean;

import android.text.TextUtils;

import com.obvezo.core.bean.RelationInfo;
import com.obvezo.core.bean.SnsUser;

import java.io.Serializable;
import java.util.List;

public class RelationshipBean implements Serializable,Comparable<RelationshipBean>{

	/**
	 * Naming shifts here: sns_id holds the account id (s_id in the source beans) and sns_type
	 * holds the network number (their sns_id).
	 */
	public String sns_id;
	public String last_status;
	public String jid;
	public int sns_type;
	public String mobile;
	public String sns_name;
	public String sns_avatar_url;
	public String mobile_summary;
	public String sns_about;
	public int feeds_count;
	public int fans_count;
	public int follows_count;
	public int has_new_msg;
	public int isverified;
	public int is_special;
	public int status;
	public int is_register;
	/** Row kind in the list of the add-SNS screen (0 empty, 1 relationship), and whether the row heads its section. */
	public int viewType;
	public boolean isTop;
	public RelationshipBean(){
		
	}
	public RelationshipBean(SnsUser snsUser){
		this.sns_id = snsUser.s_id;
		this.sns_name = snsUser.getName();
		this.sns_type = snsUser.sns_id;
		this.sns_avatar_url = snsUser.profile_image_url;
	}
	public RelationshipBean(RelationInfo relationInfo){
		this.sns_id = relationInfo.s_id;
		this.sns_name = relationInfo.sns_name;
		this.sns_type = relationInfo.sns_id;
		this.sns_avatar_url = relationInfo.avatar_img_url;
	}
	/**
	 * Only this constructor sets mobile_summary and sets status to 1; the other constructors leave
	 * status at 0.
	 */
	public RelationshipBean(Recommend recommend){
		this.mobile_summary = recommend.mobile_summary;
		this.status = 1;
		this.sns_id = recommend.s_id;
		this.sns_type = recommend.sns_id;
		this.sns_name = recommend.sns_name;
		this.sns_avatar_url = recommend.avatar_url;
	}
	/**
	 * Orders by sns_type, then by sns_name. Within one type, records with an empty sns_name sort
	 * after named ones.
	 */
	@Override
	public int compareTo(RelationshipBean another) {
		// The default of 1 covers a null argument and a higher sns_type, for example type 3
		// against type 1 gives 1, while type 1 against type 3 gives -1.
		int result = 1;
		if (another != null) {
			if (sns_type < another.sns_type) {
				result = -1;
			} else if (sns_type == another.sns_type) {
				// Within one type, "Bob" against an empty name gives -1, so the named record comes
				// first; two empty names give 0.
				result = Recommend.compareNames(sns_name, another.sns_name);
			}
		}
		return result;
	}
	
	public List<RelationshipBean> getAllRelationshipFromDB(){
		return null;
		
	}
	
	public void saveNetRelationshipToDB(List<RelationshipBean> mRelationships){
		
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof RelationshipBean) {
			RelationshipBean pRecommend = (RelationshipBean) o;
			if(!isEmpty()){
				// Reached only when this record is not empty, so sns_id and sns_name are non-null
				// here; avatars go through TextUtils.equals, so a null avatar matches only null.
				if(sns_id.equals(pRecommend.sns_id)
					&& sns_name.equals(pRecommend.sns_name)
					&& sns_type == pRecommend.sns_type
					&& TextUtils.equals(sns_avatar_url, pRecommend.sns_avatar_url)){
					equals = true;
				}
			}
		}
		return equals;
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		// TextUtils.isEmpty maps both null and "" to 0, so records that are equal always hash
		// alike.
		result = 37 * result + (TextUtils.isEmpty(sns_id) ? 0 :sns_id.hashCode());
		result = 37 * result + (TextUtils.isEmpty(sns_name) ? 0 :sns_name.hashCode());
		result = 37 * result + sns_type;
		result = 37 * result + (TextUtils.isEmpty(sns_avatar_url) ? 0 :sns_avatar_url.hashCode());
		return result;
	}
	
	public boolean isEmpty() {

		// Only type 2 may lack an avatar: id "a" and name "b" with no avatar count as empty for
		// type 1 but not for type 2.
		return TextUtils.isEmpty(sns_id)
				|| TextUtils.isEmpty(sns_name)
				|| sns_type == 0
				|| sns_type != 2 && TextUtils.isEmpty(sns_avatar_url);
	}
}
