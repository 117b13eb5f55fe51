/*
 * Member ranks; TeamService lets LEADER and CO_LEADER manage members.
 */
package net.prilavio.teamgui.model;

public enum TeamRole { LEADER, CO_LEADER, ELDER, MEMBER }
