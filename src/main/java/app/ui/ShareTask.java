/*
 * A Function0 that defers AccountShareView.showLeaveDialog. It captures the view, the state
 * object, two strings, the mode, a SaveMapTask and a ShareCallback at construction. The last two
 * are passed on unchanged, and invoke always returns Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import account.RemoveMemberAction;

public final class ShareTask implements ud.a_2 {
    public final RemoveMemberAction callback;
    public final String name;
    public final int mode;
    public final SaveMapTask listener;
    public final String value;
    public final JSONObject json;
    public final AccountShareView owner;

    public ShareTask(AccountShareView accountShare, JSONObject state, String str, String str2, int i, SaveMapTask saveMapTask, RemoveMemberAction shareCallback) {
        this.owner = accountShare;
        this.json = state;
        this.name = str;
        this.value = str2;
        this.mode = i;
        this.listener = saveMapTask;
        this.callback = shareCallback;
    }

    @Override
    public final Object c() {
        AccountShareView.showMemberActions(this.owner, this.json, this.name, this.value, this.mode, this.listener, this.callback);
        return Unit.INSTANCE;
    }
}
