/*
 * A Function0 that defers AccountShareView.setMemberEnabled. It captures the view, the state
 * object, the parameter map and the flag at construction, so the call can run later, for example
 * after ShareTask receives it. It always returns Unit.
 */
package app.ui;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class SaveMapTask implements ud.a_2 {
    public final boolean flag;
    public final Object params;
    public final AccountShareView owner;
    public final JSONObject json;

    public SaveMapTask(AccountShareView accountShare, JSONObject state, Map map, boolean z) {
        this.owner = accountShare;
        this.json = state;
        this.params = map;
        this.flag = z;
    }

    @Override
    public final Object c() {
        Object obj = this.params;
        boolean z = this.flag;
        AccountShareView.setMemberEnabled(this.owner, this.json, (Map) obj, z);
        return Unit.INSTANCE;
    }
}
