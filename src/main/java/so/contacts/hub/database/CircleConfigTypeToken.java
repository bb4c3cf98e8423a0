/*
 * Guava TypeToken subclass whose getType() yields CircleConfig, which readCircle passes to Gson to
 * parse the stored config JSON.
 */
package so.contacts.hub.database;

import com.google.common.reflect.TypeToken;

import so.contacts.hub.businessbean.CircleConfig;

class CircleConfigTypeToken extends TypeToken<CircleConfig> {
    final CircleDao dao;

    CircleConfigTypeToken(CircleDao circledao) {
        super();
        this.dao = circledao;
    }
}
