/*
 * Stand-in for Easemob 2.x's MessageBody (the SDK is served by no registry): the content of an
 * EMMessage.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
