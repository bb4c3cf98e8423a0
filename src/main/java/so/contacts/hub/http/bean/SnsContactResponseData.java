/*
 * Reply holding a list of social-network contact entries, each with flags and relations. The
 * isBind, isReg and isLinked checks feed needChange, which compares two entries.
 */
package so.contacts.hub.http.bean;

import com.obvezo.core.bean.RelationInfo;

import java.util.List;

public class SnsContactResponseData extends BaseResponseData {
	public List<SnsContactInfo> sns_contact_list;
	
	public static class SnsContactInfo {
		final SnsContactResponseData data;
		public SnsContactInfo(SnsContactResponseData data) {
	        super();
	        this.data = data;
        }

		public int relation_type;
		public String sns_name;
		public int is_reg;  //是否注册; 1=注册
		public int is_binding_self;   //是否绑定自己
		public String s_id;
		public List<RelationInfo> relations;
		public int sns_id;
		public String mobile_summary;
		public long birthday_l;
		public String avatar_img_url;
		public int is_enshrine;
		
		/**
		 * True only when relations has at least one item; a null or empty list both give false.
		 */
		public boolean isLinked() {
		    return relations != null && relations.size() > 0;
		}

		public boolean isReg() {
			return this.is_reg == 1;
		}
		public boolean isBind() {
		    return this.is_binding_self == 1;
		}
		/**
		 * Ranks entries bind over reg-and-linked over reg over linked over none, and returns true
		 * only when the other entry ranks strictly higher. For example, this entry with is_reg=1
		 * and no relations, against another with is_reg=1 and one relation, gives true.
		 */
		public boolean needChange(SnsContactInfo snsContactInfo) {
		    if (isBind()) {			  
			    return false;
		    } else if (isReg() && isLinked()) {
			    return snsContactInfo.isBind();
		    } else if (isReg()) {			  
			    return snsContactInfo.isBind() || (snsContactInfo.isReg() && snsContactInfo.isLinked());
		    } else if (isLinked()) {			  
			    return snsContactInfo.isBind() || snsContactInfo.isReg();
		    } else {
			    return snsContactInfo.isBind() || snsContactInfo.isLinked() || snsContactInfo.isReg();
		    }
		}
	}
}
