/*
 * Stand-in for Easemob 2.x's CmdMessageBody (the SDK is served by no registry): the action of a
 * CMD (pass-through) message. No such message reaches the app here (nothing sends one), so nothing
 * creates this body; the app only reads its action.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;
}
