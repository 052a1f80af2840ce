// Stand-in for the LemonHello library's LemonHello: makes the dialog descriptions.
package net.lemonsoft.lemonhello;

public class LemonHello {

    public static LemonHelloInfo getWarningHello(String title, String content) {
        return new LemonHelloInfo(title, content);
    }
}
