/*
 * Stand-in for Easemob 2.x's CmdMessageBody (the SDK is served by no registry): the action of a
 * CMD (pass-through) message.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
