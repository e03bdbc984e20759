/* Stand-in for ActiveAndroid (not served by any registry): starts a query that reads rows. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
