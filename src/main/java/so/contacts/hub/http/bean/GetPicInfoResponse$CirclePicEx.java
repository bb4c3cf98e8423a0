package so.contacts.hub.http.bean;

import java.util.List;

/**
 * Adds a list of like entries, cpld_list, to CirclePic.
 */
public class GetPicInfoResponse$CirclePicEx extends CirclePic {
    
	public List<GetPicInfoResponse$CirclePicLike> cpld_list;
}
