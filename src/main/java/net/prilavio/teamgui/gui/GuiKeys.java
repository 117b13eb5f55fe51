/*
 * Holds five string constants naming the team GUI screens; the private constructor keeps the class
 * from being instantiated.
 */
package net.prilavio.teamgui.gui;

public final class GuiKeys {

    private GuiKeys() { }

    public static final String CREATE  = "TEAMGUI_CREATE";
    public static final String MAIN    = "TEAMGUI_MAIN";
    public static final String MEMBERS = "TEAMGUI_MEMBERS";
    public static final String MEMBER_ACTIONS = "TEAMGUI_MEMBER_ACTIONS";
    public static final String ALLY    = "TEAMGUI_ALLY";
}
