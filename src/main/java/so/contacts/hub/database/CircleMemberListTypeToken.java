/*
 * Guava TypeToken subclass whose getType() yields List<CircleMember>; readCircle passes it to Gson
 * to rebuild the typed member list from JSON.
 */
package so.contacts.hub.database;

import com.google.common.reflect.TypeToken;

import java.util.List;

import so.contacts.hub.businessbean.CircleInfo.CircleMember;

class CircleMemberListTypeToken extends TypeToken<List<CircleMember>> {
    final CircleDao dao;
    
    CircleMemberListTypeToken(CircleDao circledao) {
        super();
        this.dao = circledao;
    }
}
