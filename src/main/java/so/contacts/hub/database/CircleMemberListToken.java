/*
 * Guava TypeToken subclass whose getType() yields List<CircleMember>, which getAllCircles passes
 * to Gson to parse the members JSON.
 */
package so.contacts.hub.database;

import com.google.common.reflect.TypeToken;

import java.util.List;

import so.contacts.hub.businessbean.CircleInfo.CircleMember;

class CircleMemberListToken extends TypeToken<List<CircleMember>> {
    final CircleDao dao;

    CircleMemberListToken(CircleDao circledao) {
        super();
        this.dao = circledao;
    }
}
