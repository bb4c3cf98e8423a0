/*
 * Guava TypeToken subclass whose getType() yields CircleConfig, which getAllCircles passes to Gson
 * for the config JSON.
 */
package so.contacts.hub.database;

import com.google.common.reflect.TypeToken;

import so.contacts.hub.businessbean.CircleConfig;

class CircleConfigToken extends TypeToken<CircleConfig> {
    final CircleDao dao;

    CircleConfigToken(CircleDao circledao) {
        super();
        this.dao = circledao;
    }
}
