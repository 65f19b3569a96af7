package com.syvelor.doctor.bean;

/**
 * An outgoing chat message before it reaches the server: built by the chat screens, handed to the
 * senders and, as Handler Message.obj, to the Qiniu upload. Never parsed from JSON.
 */
public class ChatMessage {

	/**
	 * Text, or the title of a notice/article.
	 */
	private String content;
	/**
	 * "1" voice, "2" text, "3" picture, "5" notice, "7" article.
	 */
	private String contentType;
	/**
	 * Local file of a voice or picture message.
	 */
	private String path;
	/**
	 * link_url of a notice/article.
	 */
	private String url;
	/**
	 * "1" when sent to many patients at once; a single chat never sets it.
	 */
	private String groupSend = "0";
	/**
	 * Index of the message's row in the chat list.
	 */
	private int pos;
	/**
	 * Voice length in seconds.
	 */
	private int length;
	/**
	 * Row type of the message in the chat list: 4 voice, 6 picture, 7 notice/article. Text
	 * messages never set it, so it starts as 3, the doctor's text row.
	 */
	private int itemViewType = 3;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGroupSend() {
		return groupSend;
	}

	public void setGroupSend(String groupSend) {
		this.groupSend = groupSend;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getItemViewType() {
		return itemViewType;
	}

	public void setItemViewType(int itemViewType) {
		this.itemViewType = itemViewType;
	}
}
