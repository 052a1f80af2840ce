// Stand-in for the LemonHello library's LemonHelloAction: one button of the dialog (title, text
// colour, delegate).
package net.lemonsoft.lemonhello;

import android.graphics.Color;

import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

public class LemonHelloAction {

    private final String title;
    private final int titleColor;
    private final LemonHelloActionDelegate delegate;

    public LemonHelloAction(String title, LemonHelloActionDelegate delegate) {
        this(title, Color.parseColor("#007AFF"), delegate);
    }

    public LemonHelloAction(String title, int titleColor, LemonHelloActionDelegate delegate) {
        this.title = title;
        this.titleColor = titleColor;
        this.delegate = delegate;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public LemonHelloActionDelegate getDelegate() {
        return delegate;
    }
}
