// Stand-in for the LemonHello library's LemonHelloInfo: what a dialog says (title, content,
// actions); show(context) puts it on screen.
package net.lemonsoft.lemonhello;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LemonHelloInfo {

    private final String title;
    private final String content;
    private final List<LemonHelloAction> actions = new ArrayList<LemonHelloAction>();

    public LemonHelloInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public LemonHelloInfo addAction(LemonHelloAction action) {
        actions.add(action);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<LemonHelloAction> getActions() {
        return actions;
    }

    public void show(Context context) {
        new LemonHelloView(context, this).show();
    }
}
